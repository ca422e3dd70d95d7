/*
 * Handles the process screen's toolbar: save, rotate and six mode buttons. The mode buttons set
 * one of four filter flags, or none for photo and gray. They move the text color and underline
 * highlight to the chosen button and set modeIndex, which the save tasks use to find the filtered
 * bitmap at cacheKeys[modeIndex - 1]. The four filter buttons start on the third ring and call
 * applyFilter; photo rebuilds the unfiltered image from baseBitmap, and gray calls
 * processGrayscale. Save and rotate run their work on new threads.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

import jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize;

class ProcessToolbarClickListener implements View.OnClickListener {
    final Activity_Process owner;

    ProcessToolbarClickListener(Activity_Process process) {
        owner = process;
    }

    @Override
    public void onClick(View v) {
        // A click on the view whose id equals the owner's ignoredViewId returns before any other
        // work.
        if (v.getId() == owner.ignoredViewId) {
            return;
        }
        switch (v.getId()) {
            case R.id.process_save: {
                // The mode is committed under "process" before the isLoading check, so it is
                // stored even when no save starts; in that case the progress bar is still shown.
                owner.prefsEditor.putInt("process", owner.modeIndex);
                owner.prefsEditor.commit();
                owner.progressBar.setVisibility(View.VISIBLE);

                if (!owner.isLoading) {
                    // whereFlag picks the path: true writes the page as a numbered JPEG into the
                    // work directory, and false passes the image to Activity_SavePhoto.
                    if (owner.whereFlag) {
                        if (owner.isExternalStorageMounted()) {
                            // saveThread is assigned before start() because both save tasks begin
                            // by checking that field and do nothing when it is null or
                            // interrupted.
                            owner.saveThread = new Thread(new SaveImageFileTask(this));
                            owner.saveThread.start();
                        } else {
                            // Without mounted storage a toast is shown and the progress bar is
                            // hidden again.
                            Toast t = Toast.makeText(owner.context, owner.getResources()
                                    .getString(R.string.sdcardnotready), Toast.LENGTH_SHORT);
                            t.show();
                            owner.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Same ordering as above, since OpenSaveActivityTask reads saveThread
                        // first.
                        owner.saveThread = new Thread(new OpenSaveActivityTask(this));
                        owner.saveThread.start();
                    }
                }
                break;
            }

            case R.id.process_rotate: {
                // Rotation has no isLoading check. Its thread turns the thumbnail by 90 degrees,
                // rebuilds the cache and sends message 12.
                new Thread(new RotateImageTask(this)).start();
                break;
            }
            case R.id.process_bw1: {
                // While isLoading is set, no mode button changes anything.
                if (owner.isLoading) {
                    break;
                }
                // The other three filter flags are cleared first, so at most one of the four is
                // set after this click.
                owner.isBw2Mode = false;
                owner.isColor1Mode = false;
                owner.isColor2Mode = false;
                // Clicking the active mode again changes nothing further: ring, highlight and
                // filter stay as they are.
                if (!owner.isBw1Mode) {
                    // The display matrix is read before the drawable is reset and passed back in
                    // that reset, keeping the user's zoom and pan.
                    Matrix matrix = owner.imageViewTouch.getDisplayMatrix();

                    // The ring row is shown for every filter mode and hidden for photo and gray.
                    owner.bwLayout.setVisibility(View.VISIBLE);
                    owner.isBw1Mode = true;

                    // ringIndex must be 0 to 4 before it indexes ringDrawableIds; outside that
                    // range the previous ring keeps its image.
                    if (owner.ringIndex >= 0 && owner.ringIndex < 5) {
                        owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);

                    }

                    // Every filter mode starts on the third ring, which is index 2 in
                    // highlightedRingDrawableIds.
                    owner.bw3Image.setImageResource(owner.highlightedRingDrawableIds[2]);
                    owner.selectedRingImage = owner.bw3Image;

                    // The previous radio returns to white and the new one turns dragclick. The
                    // underline texts swap between dragclick and actionbarcolor the same way.
                    owner.selectedRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.white));
                    owner.bwRadio1.setTextColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedRadio = owner.bwRadio1;

                    owner.line4Text.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedLineText.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.actionbarcolor));
                    owner.selectedLineText = owner.line4Text;

                    owner.ringIndex = 2;
                    // 3 is the third ring's position plus bw1's offset of 0.
                    // FilterButtonClickListener gives that ring the same value in this mode, so
                    // both listeners reach the same cacheKeys entry.
                    owner.modeIndex = 3;

                    owner.imageViewTouch.setImageDrawable(owner
                            .imageViewTouch.getDrawable(), matrix, -1, -1);

                    // BLURSIZE_BASE matches what the third ring applies in bw1 mode.
                    owner.applyFilter(BlurSize.BLURSIZE_BASE);
                }
                break;
            }

            case R.id.process_bw2: {
                if (owner.isLoading) {
                    break;
                }
                owner.isColor1Mode = false;
                owner.isColor2Mode = false;
                owner.isBw1Mode = false;

                if (!owner.isBw2Mode) {
                    Matrix matrix = owner.imageViewTouch.getDisplayMatrix();

                    owner.bwLayout.setVisibility(View.VISIBLE);
                    owner.isBw2Mode = true;

                    if (owner.ringIndex >= 0 && owner.ringIndex < 5) {
                        owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                    }
                    owner.bw3Image.setImageResource(owner.highlightedRingDrawableIds[2]);
                    owner.selectedRingImage = owner.bw3Image;

                    owner.selectedRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.white));
                    owner.bwRadio2.setTextColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedRadio = owner.bwRadio2;

                    owner.line5Text.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedLineText.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.actionbarcolor));
                    owner.selectedLineText = owner.line5Text;
                    owner.ringIndex = 2;
                    // 15 is 3 plus the bw2 offset of 12, matching the third ring in this mode.
                    owner.modeIndex = 15;

                    owner.imageViewTouch.setImageDrawable(owner
                            .imageViewTouch.getDrawable(), matrix, -1, -1);

                    // bw2 uses the Y blur sizes, as the rings do in this mode.
                    owner.applyFilter(BlurSize.BLURSIZE_BASEY);
                }
                break;
            }
            case R.id.process_color1: {
                if (owner.isLoading) {
                    break;
                }
                owner.isBw2Mode = false;
                owner.isColor2Mode = false;
                owner.isBw1Mode = false;

                if (!owner.isColor1Mode) {
                    Matrix matrix = owner.imageViewTouch.getDisplayMatrix();

                    owner.bwLayout.setVisibility(View.VISIBLE);
                    owner.isColor1Mode = true;

                    if (owner.ringIndex >= 0 && owner.ringIndex < 5) {
                        owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                    }
                    owner.bw3Image.setImageResource(owner.highlightedRingDrawableIds[2]);
                    owner.selectedRingImage = owner.bw3Image;

                    owner.selectedRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.white));
                    owner.colorRadio1.setTextColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedRadio = owner.colorRadio1;

                    owner.line1Text.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedLineText.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.actionbarcolor));
                    owner.selectedLineText = owner.line1Text;
                    owner.ringIndex = 2;
                    // 9 is 3 plus the color1 offset of 6.
                    owner.modeIndex = 9;

                    owner.imageViewTouch.setImageDrawable(owner
                            .imageViewTouch.getDrawable(), matrix, -1, -1);

                    owner.applyFilter(BlurSize.BLURSIZE_BASE);
                }
                break;
            }

            case R.id.process_color2: {
                if (owner.isLoading) {
                    break;
                }
                owner.isColor1Mode = false;
                owner.isBw2Mode = false;
                owner.isBw1Mode = false;

                if (!owner.isColor2Mode) {
                    Matrix matrix = owner.imageViewTouch.getDisplayMatrix();

                    owner.bwLayout.setVisibility(View.VISIBLE);
                    owner.isColor2Mode = true;

                    if (owner.ringIndex >= 0 && owner.ringIndex < 5) {
                        owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                    }
                    owner.bw3Image.setImageResource(owner.highlightedRingDrawableIds[2]);
                    owner.selectedRingImage = owner.bw3Image;

                    owner.selectedRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.white));
                    owner.colorRadio2.setTextColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedRadio = owner.colorRadio2;

                    owner.line6Text.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                    owner.selectedLineText.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.actionbarcolor));
                    owner.selectedLineText = owner.line6Text;
                    owner.ringIndex = 2;
                    // 21 is 3 plus the color2 offset of 18.
                    owner.modeIndex = 21;

                    owner.imageViewTouch.setImageDrawable(owner
                            .imageViewTouch.getDrawable(), matrix, -1, -1);

                    owner.applyFilter(BlurSize.BLURSIZE_BASEY);
                }
                break;
            }

            case R.id.process_photo: {
                if (owner.isLoading) {
                    break;
                }
                owner.isBw1Mode = false;
                owner.isBw2Mode = false;
                owner.isColor1Mode = false;
                owner.isColor2Mode = false;

                // Photo mode hides the rings and uses modeIndex 0, so both save tasks skip the
                // cache wait and use thumbBitmap or displayBitmap as they are.
                owner.bwLayout.setVisibility(View.INVISIBLE);
                owner.modeIndex = 0;

                Matrix matrix2 = new Matrix();
                // The unfiltered image is rebuilt from baseBitmap turned by the accumulated
                // rotation; for example, after three rotate clicks rotation is 270 and the copy is
                // turned 270 degrees.
                matrix2.postRotate(owner.rotation);

                owner.sourceBitmap = Bitmap.createBitmap(owner.baseBitmap, 0, 0,
                        owner.baseBitmap.getWidth(), owner.baseBitmap.getHeight(),
                        matrix2, true);

                owner.selectedRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.white));
                owner.photoRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                owner.selectedRadio = owner.photoRadio;

                owner.line3Text.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                owner.selectedLineText.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.actionbarcolor));
                owner.selectedLineText = owner.line3Text;

                Matrix matrix = owner.imageViewTouch.getDisplayMatrix();
                // thumbBitmap and displayBitmap both point to this one bitmap, so a later rotate
                // or save in photo mode works on it.
                owner.thumbBitmap = owner.sourceBitmap;
                owner.displayBitmap = owner.sourceBitmap;

                owner.imageViewTouch.setImageDrawable(owner.toDrawable(owner.sourceBitmap), matrix, -1,
                        -1);
                break;
            }

            case R.id.process_gray: {
                if (owner.isLoading) {
                    break;
                }
                owner.isBw1Mode = false;
                owner.isBw2Mode = false;
                owner.isColor1Mode = false;
                owner.isColor2Mode = false;

                // Gray, like photo, hides the rings and leaves ringIndex and selectedRingImage
                // unchanged.
                owner.bwLayout.setVisibility(View.INVISIBLE);
                owner.selectedRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.white));
                owner.grayRadio.setTextColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                owner.selectedRadio = owner.grayRadio;

                owner.line2Text.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.dragclick));
                owner.selectedLineText.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.actionbarcolor));
                owner.selectedLineText = owner.line2Text;
                // 6 lies between the bw1 values 1 to 5 and the color1 values 7 to 11, so it has
                // its own cacheKeys entry at index 5.
                owner.modeIndex = 6;

                owner.processGrayscale();

                break;
            }
        }

    }
}
