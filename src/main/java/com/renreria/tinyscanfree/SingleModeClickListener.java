/*
 * Handles taps on the single-capture button: it clears Activity_CameraPreview's batchMode, saves
 * the preference, swaps both mode icons and shows a toast.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

/**
 * Switches the camera back to single capture; a tap while single mode is already on does nothing.
 */
class SingleModeClickListener implements View.OnClickListener {
  final private Activity_CameraPreview cameraPreview;
  SingleModeClickListener(Activity_CameraPreview cameraPreview){
    this.cameraPreview=cameraPreview;
  }

  @Override
  public void onClick(View v) {
    // The guard means a repeated tap neither rewrites the preference nor toasts again.
    if(cameraPreview.batchMode){
      cameraPreview.batchMode=false;
      cameraPreview.editor.putBoolean("current_singlemode", false);
      // commit stores the change synchronously before the icons change.
      cameraPreview.editor.commit();
      cameraPreview.singleModeButton.setImageResource(R.drawable.ic_capture_single_on);
      cameraPreview.batchModeButton.setImageResource(R.drawable.ic_capture_batch_off);
      Toast.makeText(cameraPreview.context, cameraPreview.getResources().getString(R.string.singlemodel), Toast.LENGTH_SHORT).show();
    }
  }
}
