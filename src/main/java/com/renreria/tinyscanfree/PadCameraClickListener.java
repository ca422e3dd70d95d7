/*
 * Handles the camera screen's capture, flash and finish-batch buttons. The flash button flips the
 * owner's flashOn flag, stores it under "isflashon", swaps the icon (a tablet variant when the app
 * reports a tablet) and, if a camera is open, applies the matching flash mode. The finish button
 * stops the preview, passes the saved paths to the app as page names and opens the next screen,
 * chosen by a preference.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.easyinc.scanner.R;

import java.util.List;

class PadCameraClickListener implements View.OnClickListener {
    final Activity_PadCamera owner;

    PadCameraClickListener(Activity_PadCamera camera) {
        owner = camera;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takepicture: {
                try {
                    // Any exception from takePicture is printed and swallowed, leaving the screen
                    // as it was.
                    owner.takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.id.light: {
                if (owner.flashOn) {
                    if (owner.app.isTablet()) {
                        owner.flashButton.setImageResource(R.drawable.flash3_t);
                    } else {
                        owner.flashButton.setImageResource(R.drawable.flash3);
                    }
                    // The new flash state is committed before the camera is touched, so it is
                    // stored even when no camera is open.
                    owner.editor.putBoolean("isflashon", false);
                    owner.editor.commit();

                    owner.flashOn = false;
                } else {
                    if (owner.app.isTablet()) {
                        owner.flashButton.setImageResource(R.drawable.flash_t);
                    } else {
                        owner.flashButton.setImageResource(R.drawable.flash);
                    }
                    owner.editor.putBoolean("isflashon", true);
                    owner.editor.commit();

                    owner.flashOn = true;
                }

                // With no open camera, only the flag, the icon and the stored preference change.
                if (owner.camera != null) {
                    Camera.Parameters p = owner.camera.getParameters();
                    List<String> flashModes = p.getSupportedFlashModes();
                    // getSupportedFlashModes returns null on a camera without flash, and then no
                    // parameters are set.
                    if (flashModes != null) {
                        if (owner.flashOn) {
                            // A mode is set only if the device lists it; otherwise the camera
                            // parameters are left unchanged.
                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                owner.camera.setParameters(p);
                            }
                        } else {
                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                owner.camera.setParameters(p);
                            }
                        }
                    }
                }
                break;
            }

            case R.id.batch_saveiamgeview: {
                if (owner.camera != null) {
                    // The preview is stopped only when a camera is open; the screen switch below
                    // happens either way.
                    owner.camera.stopPreview();
                }

                owner.app.setPageNames(owner.savedPaths);
                // The preference defaults to true when it is absent. True opens
                // Activity_MoreProcess with FLAG_ACTIVITY_CLEAR_TOP; false opens
                // ExcessiveActivity.
                if (owner.prefs.getBoolean("setting_bacth_borderdete", true)) {
                    Intent intent = new Intent(owner.context, Activity_MoreProcess.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(owner.context, ExcessiveActivity.class);
                    owner.startActivity(intent);
                }
                break;
            }
        }
    }
}
