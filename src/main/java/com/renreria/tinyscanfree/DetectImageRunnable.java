package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.LibImgFun;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Background job that loads the source image, caps its pixel count, rotates it, and runs corner
 * detection on a filtered, shrunk copy. It always ends by posting message 0 to the handler, even
 * when interrupted or failed, unless it returned early with message 2.
 */
class DetectImageRunnable implements Runnable {
	final Activity_Detect detectActivity;
	
	DetectImageRunnable(Activity_Detect activity) {
		this.detectActivity = activity;
	}
    @Override
    @SuppressLint("SimpleDateFormat")
    public void run() {

        // Make sure the process wasn't interrupted before showing the crop view
        if (detectActivity.worker != null
                && !detectActivity.worker.isInterrupted()) {
            try {
                // Check if the user captured the image with the camera
                if (detectActivity.app.isFromCamera()) {
                    // Determine an acceptable maximum image size based on memory class
                    int photopadMaxSize = ((ActivityManager) detectActivity.context
                            .getSystemService(Context.ACTIVITY_SERVICE))
                            .getLargeMemoryClass() * Activity_Detect.memoryFactor / 8;
                    // Don't allow the maximum size to be bigger than the max
                    // size allowed by the processing libraries.
                    if (photopadMaxSize > detectActivity.app.getMaxPixels()) {
                        photopadMaxSize = detectActivity.app.getMaxPixels();
                    }

                    // Get the bytes of the image taken with the camera, and decode
                    // to a bitmap
                    detectActivity.originBitmap = BitmapFactory.decodeByteArray(detectActivity.app.getImageData(),
                            0, detectActivity.app.getImageData().length);

                    // If the pixel count reaches the max size, scale the image
                    // down to about the max size; always rotate it
                    float totalPixelCount = detectActivity.originBitmap.getWidth() * detectActivity.originBitmap.getHeight();

                    // Both branches rotate by detectActivity.rotation, as the Uri path does; the
                    // hasRotation / portrait step that follows may turn the image further.
                    if (totalPixelCount < photopadMaxSize) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(detectActivity.rotation);
                        detectActivity.originBitmap = Bitmap.createBitmap(detectActivity.originBitmap, 0, 0,
                                detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
                                matrix, true);
                    } else {
                        // Scale is the square root of the pixel ratio because both axes shrink.
                        // For example, a 4000x3000 image (12,000,000 pixels) with a cap of
                        // 3,000,000 gives a ratio of sqrt(0.25) = 0.5, so 2000x1500.
                        float ratio = (float) Math.sqrt(photopadMaxSize / totalPixelCount);
                        Matrix scaleRotateMatrix = new Matrix();
                        scaleRotateMatrix.postScale(ratio, ratio);
                        scaleRotateMatrix.postRotate(detectActivity.rotation);
                        detectActivity.originBitmap = Bitmap.createBitmap(detectActivity.originBitmap, 0, 0,
                                detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
                                scaleRotateMatrix, true);
                    }
                    // Check to see if the image needs to be rotated,
                    // if necessary then rotate the bitmap so the
                    // image is the correct orientation
                    if (detectActivity.app.hasRotation()) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(detectActivity.app.getRotationDegrees());
                        detectActivity.originBitmap = Bitmap.createBitmap(detectActivity.originBitmap, 0, 0,
                                detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
                                matrix, true);
                    } else if (detectActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // In portrait with no rotation metadata, a landscape-shaped bitmap is
                        // turned 90 degrees so it is taller than wide.
                        if (detectActivity.originBitmap.getWidth() > detectActivity.originBitmap.getHeight()) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            detectActivity.originBitmap = Bitmap.createBitmap(detectActivity.originBitmap, 0, 0,
                                    detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
                                    matrix, true);
                        }
                    }
                } else {
                    // Check to see if another part of the app passed us a path to load or a Uri
                    if (detectActivity.app.getImagePath() != null) {
                        // Check to see if the path actually exists to a file on disk
                        File imageFile = new File(detectActivity.app.getImagePath());
                        // A path that does not exist on disk falls through to the Uri branch.
                        // getImageUri must then be non-null, otherwise the catch below reports
                        // message 2.
                        if (imageFile.exists()) {
                            // Load the file from the mounted filesystem and
                            // load a preview image into the UI
                            detectActivity.readExifOrientation(detectActivity.app.getImagePath());
                            Bitmap previewBitmap = BitmapUtils.decodeSampledFile(
                                    detectActivity.app.getImagePath(), 300, 400);
                            // The preview is decoded here only to prove the file is readable, then
                            // freed at once. The handler decodes its own copy on message 1010.
                            // originBitmap stays unset when this returns null, which leads to an
                            // exception below.
                            if (previewBitmap != null) {
                                if (!previewBitmap.isRecycled()) {
                                    previewBitmap.recycle();
                                }
                                Message showpictemp = new Message();
                                showpictemp.what = 1010;
                                detectActivity.handler.sendMessage(showpictemp);
                                // The full-resolution decode happens only after the preview
                                // message is queued, so the preview can appear while this decode
                                // runs.
                                InputStream fileStream = new FileInputStream(
                                        new File(detectActivity.app.getImagePath()));
                                detectActivity.originBitmap = BitmapFactory.decodeStream(fileStream);
                                fileStream.close();
                            }
                        } else {
                            // Otherwise load the image from the Uri
                            try {
                                Uri uri = detectActivity.app.getImageUri();
                                detectActivity.readOrientation(uri);

                                InputStream fis = null;
                                // getScheme() returns null for a relative Uri, which throws here
                                // and is reported as message 2. The "https" test is already
                                // covered by startsWith("http").
                                if (uri.getScheme().startsWith("http")
                                        || uri.getScheme().startsWith("https")) {
                                    fis = new URL(uri.toString()).openStream();
                                } else {
                                    fis = detectActivity.context.getContentResolver().openInputStream(uri);
                                }

                                // Decode the bytes to a bitmap
                                detectActivity.originBitmap = BitmapFactory.decodeStream(fis);
                                if (fis != null) {
                                    fis.close();
                                }
                                // Message 1011 builds the preview from originBitmap at the moment
                                // the handler runs, which may be before the capping and rotation
                                // below replace it.
                                Message showpictemp = new Message();
                                showpictemp.what = 1011;
                                detectActivity.handler.sendMessage(showpictemp);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message incorrect = new Message();
                                incorrect.what = 2;
                                detectActivity.handler.sendMessage(incorrect);
                                return;
                            }
                        }

                        // Determine an acceptable maximum image size based on
                        // memory class
                        int photopadMaxSize = ((ActivityManager) detectActivity.context
                                .getSystemService(Context.ACTIVITY_SERVICE))
                                .getLargeMemoryClass() * Activity_Detect.memoryFactor / 8;
                        // Don't allow the maximum size to be bigger than the max
                        // size allowed by the processing libraries.
                        if (photopadMaxSize > 16843062) {
                            photopadMaxSize = 16843062;
                        }

                        // If the pixel count reaches the max size, scale the
                        // image down to about the max size; always rotate it
                        float totalPixelCount = detectActivity.originBitmap.getWidth() * detectActivity.originBitmap.getHeight();
                        if (totalPixelCount < photopadMaxSize) {

                            Matrix matrix = new Matrix();
                            matrix.postRotate(detectActivity.rotation);

                            detectActivity.originBitmap = Bitmap.createBitmap(detectActivity.originBitmap, 0, 0,
                                    detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
                                    matrix, true);
                        } else {
                            float ratio = (float) Math.sqrt(photopadMaxSize / totalPixelCount);
                            Matrix scaleRotateMatrix = new Matrix();
                            scaleRotateMatrix.postScale(ratio, ratio);
                            // Rotation is applied after the scale. Both are then baked into one
                            // createBitmap call.
                            scaleRotateMatrix.postRotate(detectActivity.rotation);
                            detectActivity.originBitmap = Bitmap.createBitmap(detectActivity.originBitmap, 0, 0,
                                    detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
                                    scaleRotateMatrix, true);
                        }
                    }
                    else {
                        Message incorrect = new Message();
                        incorrect.what = 2;
                        detectActivity.handler.sendMessage(incorrect);
                        return;
                    }
                }

                // Reset the image source
                detectActivity.app.resetState();

                Timestamp tstamp = new Timestamp(System.currentTimeMillis());
                // The file name has one-second resolution, so two runs within the same second
                // would share a temp file.
                String tstampstamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(tstamp);
                File tempFile = new File(detectActivity.outputFile.getPath() + "/" + tstampstamp + ".temp");
                OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile));

                // Create a shrunken image for use during processing
                detectActivity.scaledBitmap = BitmapUtils.shrinkToMaxSize(detectActivity.originBitmap);

                // Filter the shrunken image before corner detection
                detectActivity.thumbBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.closeDarkDetail(detectActivity.context, 4, detectActivity.scaledBitmap);
                detectActivity.rotatedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blur(detectActivity.context, 4.0F, detectActivity.thumbBitmap);
                detectActivity.resultBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.stretchContrast(detectActivity.context, detectActivity.rotatedBitmap);

                // Write out the filtered image to the temp file
                detectActivity.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                os.flush();
                os.close();
                String path = tempFile.getPath();

                // Detect the corners in the temp image
                detectActivity.pointsArray = LibImgFun.ImgFunInt(path);

                // Clean up the temp file and bitmaps
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                // Intermediate bitmaps are recycled and nulled. Only originBitmap and pointsArray
                // are kept for the handler.
                detectActivity.scaledBitmap.recycle();
                detectActivity.scaledBitmap = null;

                detectActivity.thumbBitmap.recycle();
                detectActivity.thumbBitmap = null;

                detectActivity.rotatedBitmap.recycle();
                detectActivity.rotatedBitmap = null;

                detectActivity.resultBitmap.recycle();
                detectActivity.resultBitmap = null;

            } catch (Error e) {
                e.printStackTrace();
                detectActivity.finish();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                detectActivity.finish();
            }
        }

        Message message = new Message();
        message.what = 0;
        detectActivity.handler.sendMessage(message);

    }
}
