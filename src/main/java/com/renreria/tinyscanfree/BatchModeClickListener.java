/*
 * Switches the camera preview into batch mode when it is not already in it, updating shared
 * preferences, the two capture-mode button icons and a short toast. Clicks while batch mode is
 * already on do nothing.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

class BatchModeClickListener implements View.OnClickListener {
  final private Activity_CameraPreview cameraPreview;
  BatchModeClickListener(Activity_CameraPreview cameraPreview){
    this.cameraPreview=cameraPreview;
  }

  @Override
  public void onClick(View v) {
    if(!cameraPreview.batchMode){
      cameraPreview.batchMode=true;
      // The tips flag defaults to true and is cleared and committed before the tips show, so they
      // appear only on the first switch.
      if(cameraPreview.prefs.getBoolean("tips_batchMode1", true)){
        cameraPreview.editor.putBoolean("tips_batchMode1", false);
        cameraPreview.editor.commit();
        cameraPreview.showBatchModeTips();
      }
      cameraPreview.editor.putBoolean("current_singlemode", true);
      cameraPreview.editor.commit();
      cameraPreview.singleModeButton.setImageResource(R.drawable.ic_capture_single_off);
      cameraPreview.batchModeButton.setImageResource(R.drawable.ic_capture_batch_on);
      Toast.makeText(cameraPreview.context, cameraPreview.getResources().getString(R.string.batchmodel), Toast.LENGTH_SHORT).show();
    }
  } 
}
