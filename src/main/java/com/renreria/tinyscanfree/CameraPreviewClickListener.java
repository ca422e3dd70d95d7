/*
 * Routes clicks on the camera preview screen into state held by its activity. The flash flag, the
 * preference editor, the saved-file list and the camera are all read or changed here directly.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

import com.easyinc.scanner.R;

/**
 *Handles clicks on the camera preview's flash, batch-save and shutter buttons.
 */
class CameraPreviewClickListener implements View.OnClickListener{
	final Activity_CameraPreview preview;
	CameraPreviewClickListener(Activity_CameraPreview preview)
	{
		this.preview=preview;
	}
    /**
     * Below set several button click event.
     *  
     * @param v --the clicked button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light:
                // The in-memory flashOn flag picks the direction of the toggle. The icon, the
                // stored "isflashon" preference and the flag are updated together so they stay in
                // step, and tablets get their own icon variants.
                if (preview.flashOn)
                {
                	if (preview.app.isTablet()) 
                	{
						preview.flashButton.setImageResource(R.drawable.flash3_t);
		                    
					}
                	else {
                    preview.flashButton.setImageResource(R.drawable.flash3);
					}
                    preview.editor.putBoolean("isflashon", false);
                    // commit writes synchronously, so the stored flash state is saved before the
                    // flag changes.
                    preview.editor.commit();
                    preview.flashOn = false;
                } else                 	
                {
                	if (preview.app.isTablet()) 
                	{
                		preview.flashButton.setImageResource(R.drawable.flash_t);              
					}
                	else {
                    preview.flashButton.setImageResource(R.drawable.flash);
					}
                    preview.editor.putBoolean("isflashon", true);
                    preview.editor.commit();
                    preview.flashOn = true;
                }
                break;
            case R.id.takepicture:
                // Capture errors are printed and swallowed, so a failed shot leaves the screen
                // running.
                try {
                    preview.takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.batch_saveiamgeview:
                // The camera may not be open yet, so the preview is stopped only when one exists.
                if (preview.camera != null) {
                    preview.camera.stopPreview();
                }
                preview.app.setPageNames(preview.savedFiles);
                // Batch border detection defaults to on when unset, which opens
                // Activity_MoreProcess with CLEAR_TOP so a running instance is reused and screens
                // above it close. When it is off, ExcessiveActivity opens instead.
                if (preview.prefs.getBoolean("setting_bacth_borderdete", true)) {
					Intent intent = new Intent(preview.context,
							Activity_MoreProcess.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					preview.startActivity(intent);
				} else {
					Intent intent=new Intent();
					intent.setClass(preview.context,ExcessiveActivity.class);
					preview.startActivity(intent);
				}
                break;
           
        }
    }
}
