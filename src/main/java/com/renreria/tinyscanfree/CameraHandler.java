/*
 * Runs the camera screen's UI work on the handler's thread, one message code per task. Code 0
 * turns the capture and flash buttons to follow the device orientation. Codes 2 and 3 put focus
 * back to continuous mode. Code 4 builds the preview, or releases the camera if a release was
 * requested. Codes 5, 6 and 101 run after ImageProcessTask and other capture work, and reach
 * shared fields on Activity_PadCamera such as savedPaths, processThread and the thumbnail views.
 * Every branch runs inside one try block, so an exception is printed and the rest of that branch
 * is skipped.
 */
package com.renreria.tinyscanfree;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;
import com.easyinc.scanner.R;
import com.renreria.views.FocusView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// 相机界面消息处理：方向旋转>>对焦>>初始化预览>>显示拍照结果
class CameraHandler extends Handler {
	final Activity_PadCamera camera;
	CameraHandler(Activity_PadCamera i)
	{
		camera=i;
	}
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
		
			case 0: // 重力感应
				float degree = 0;
				// The old value is kept before it is overwritten because the rotation delta below
				// needs both orientations.
				camera.previousOrientation = camera.currentOrientation;
				// Only -1, -2 and -3 are wrapped, by adding 4. For example, deviceOrientation 0
				// with orientationOffset 1 gives -1, which becomes 3.
				camera.currentOrientation = camera.deviceOrientation - camera.orientationOffset;
				if (camera.currentOrientation == -1) {
					camera.currentOrientation = 3;
				} else if (camera.currentOrientation == -2) {
					camera.currentOrientation = 2;
				} else if (camera.currentOrientation == -3) {
					camera.currentOrientation = 1;
				}
				// The general rule is the current rotation minus (previous - current) * 90. Going
				// from 1 to 2 gives rotation - (1 - 2) * 90, which is rotation + 90.
				if (camera.currentOrientation == 0) { // 手机竖直
					// Going from 3 to 0, the general rule would add (3 - 0) * 90 = 270 degrees the
					// other way. Adding 90 reaches the same facing with the short turn.
					if (camera.previousOrientation == 3) { // 由横转竖
						degree = camera.captureButton.getRotation() + 90;
					} else {
						degree = camera.captureButton.getRotation()
								- (camera.previousOrientation - camera.currentOrientation) * 90;
					}
				} else if (camera.currentOrientation == 1) {
					degree = camera.captureButton.getRotation()
							- (camera.previousOrientation - camera.currentOrientation) * 90;
				} else if (camera.currentOrientation == 2) {
					degree = camera.captureButton.getRotation()
							- (camera.previousOrientation - camera.currentOrientation) * 90;
				} else if (camera.currentOrientation == 3) {
					// Going from 0 to 3, the general rule would give +270. Subtracting 90 reaches
					// the same facing with the short turn.
					if (camera.previousOrientation == 0) { // 由竖转横！
						degree = camera.captureButton.getRotation() - 90;
					} else {
						degree = camera.captureButton.getRotation()
								- (camera.previousOrientation - camera.currentOrientation) * 90;
					}
				}
				// Both animators start from the capture button's rotation and end at the same
				// degree, so the two buttons finish at the same angle.
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(
						camera.captureButton, "rotation", camera.captureButton.getRotation(),
						degree);
				ObjectAnimator animator2 = ObjectAnimator.ofFloat(
						camera.flashButton, "rotation",
						camera.captureButton.getRotation(), degree);
				if (animator1 != null && animator2 != null) {
					AnimatorSet animatorSet = new AnimatorSet();
					// The set plays the two animators together.
					animatorSet.play(animator1).with(animator2);
					animatorSet.start();
				}
				break;
	
			case 2: // 恢复连续对焦
				// Hides the focus indicator and switches to continuous-picture focus if the camera
				// supports it. setParameters is still called when the mode is unsupported.
				if (null != camera.focusView) {
					camera.focusView.setVisibility(View.INVISIBLE);
				}
				if (null != camera.camera) {
					Camera.Parameters cP = camera.camera.getParameters();
					if (cP.getSupportedFocusModes().contains(
							Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						cP.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					}
					camera.camera.setParameters(cP);
				}
	
				break;
	
			case 3: // 对焦回调完成
				// Each finished focus callback removes the oldest pending entry. Capture comes
				// back only when the list is empty, so overlapping tap-to-focus requests keep the
				// button disabled until the last one completes.
				if (null != camera.pendingFocusCallbacks) {
					camera.pendingFocusCallbacks.remove(0);
					if (camera.pendingFocusCallbacks.isEmpty()) {
						// 允许拍照
						camera.captureButton.setEnabled(true);
						if (null != camera.focusView) {
							camera.focusView.setVisibility(View.INVISIBLE);
						}
						if (null != camera.camera) {
							Camera.Parameters cP = camera.camera
									.getParameters();
							if (cP.getSupportedFocusModes()
									.contains(
											Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
								cP.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
							}
							camera.camera.setParameters(cP);
						}

						camera.isFocusing = false;
					}
				}
				break;
	
			// 初始化界面
			case 4:
				if (null != camera.camera) {
					// If a release was requested before this message arrived, the camera is torn
					// down instead of getting a preview.
					if (!camera.releaseRequested) {

						// The preview surface is added before the focus view, so the focus view
						// sits on top of it in the container.
						camera.cameraPreview = camera.new PreviewSurface(camera.context, camera.camera, camera.previewCallback);
						camera.previewContainer.addView(camera.cameraPreview);
						camera.focusView = new FocusView(camera.context);
						camera.previewContainer.addView(camera.focusView);
						camera.focusView.setVisibility(View.INVISIBLE);

						// 支持自动对焦时开启点击对焦
						Camera.Parameters cP = camera.camera.getParameters();
						// Tap-to-focus is installed only when FOCUS_MODE_AUTO is supported;
						// otherwise the preview gets no click listener.
						if (cP.getSupportedFocusModes().contains(
								Camera.Parameters.FOCUS_MODE_AUTO)) {
							cP.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
							camera.camera.setParameters(cP);
							camera.cameraPreview
									.setOnClickListener(new TapToFocusListener(this));
						}


						// 清空缓存
						File dir = camera.getExternalCacheDir();
						// Without a readable cache directory there is nothing to clear, and capture
						// is still enabled below.
						File[] files = dir == null ? null : dir.listFiles();
						// Each preview setup deletes every file left in the external cache
						// directory.
						if (files != null) {
							for (File file : files) {
								file.delete();
							}
						}
	
						camera.captureButton.setEnabled(true);
					} else {
						// The preview is stopped, the callback detached, and the camera released
						// in that order. The field is then nulled so the null checks elsewhere see
						// the camera as gone.
						camera.camera.stopPreview();
						camera.camera.setPreviewCallback(null);
						camera.camera.release();
						camera.camera = null; // 销毁摄像头引用
					}
				}
				break;
	
			// 保存临时图片>>处理图像
			case 5:
				// This runs after ImageProcessTask finishes a shot. It hides the progress view,
				// drops the processThread reference and opens Activity_Detect with CLEAR_TOP.
				camera.progressView.setVisibility(View.GONE);
				camera.processThread = null;

				// 跳转
				Intent intent = new Intent(camera.context, Activity_Detect.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				camera.startActivity(intent);
			
				break;

			// 保存临时图片>>更新照片列表>>处理完成
			case 6:
				camera.progressView.setVisibility(View.GONE);
				camera.processThread = null;

				// 更新照片列表视图
				camera.countLabel.setVisibility(View.VISIBLE);
				// The count label shows how many paths are in savedPaths.
				camera.countLabel.setText(camera.savedPaths.size() + "");
				camera.thumbView.setVisibility(View.VISIBLE);
				if (camera.savedPaths.size() > 0) {
					// The previous thumbnail bitmap is recycled before being replaced. The newest
					// saved path is then decoded, rotated, at a 100 x 100 target.
					if (camera.thumbBitmap != null && !camera.thumbBitmap.isRecycled()){
						camera.thumbBitmap.recycle();
					}
					camera.thumbBitmap = null;
					camera.thumbBitmap = BitmapUtils.decodeSampledFileRotated(
							camera.savedPaths.get(camera.savedPaths.size() - 1),
							100, 100);
					camera.thumbView.setImageBitmap(camera.thumbBitmap);
				}

				camera.singleModeIcon.setVisibility(View.GONE);
				camera.batchModeIcon.setVisibility(View.GONE);
				camera.finishGroup.setVisibility(View.VISIBLE);
				// 启动预览
				camera.camera.startPreview();
				camera.captureButton.setEnabled(true);
				break;

			case 101:

				// currentIndex - 1 is the savedPaths index shown here. A cached drawable is
				// reused; otherwise the file is decoded at 600 x 800 and cached under its path. If
				// the file is missing, bitD stays null and the preview image is cleared.
				camera.progressView.setVisibility(View.GONE);
				camera.processThread = null;
				BitmapDrawable bitD = camera.app
						.getCachedBitmap(camera.savedPaths
								.get(camera.currentIndex - 1));
				if (null == bitD) {
					if (new File(camera.savedPaths
									.get(camera.currentIndex - 1)).exists()) {
						Bitmap bit = BitmapUtils
								.decodeSampledFile(
										camera.savedPaths
												.get(camera.currentIndex - 1),
										600, 800);
	
						// Honeycomb and later get a plain BitmapDrawable; older versions get
						// RecyclingBitmapDrawable.
						if (AppUtils.isHoneycombOrLater()) {
							bitD = new BitmapDrawable(
									camera.context.getResources(), bit);
						} else {
							bitD = new RecyclingBitmapDrawable(
									camera.context.getResources(), bit);
						}
						camera.app
								.cacheBitmap(camera.savedPaths
										.get(camera.currentIndex - 1),
										bitD);
					}
				}
				camera.previewImage.setVisibility(View.VISIBLE);
				camera.previewImage.setImageDrawable(bitD);
	
				// 增加大图索引图
				View view3 = camera.getLayoutInflater()
						.inflate(R.layout.pictureitem, null);
				ImageView show_image1 = (ImageView) view3
						.findViewById(R.id.mycamera_item_image);
				// The tag holds the savedPaths index, which ThumbnailClickListener reads back on a
				// tap.
				show_image1.setTag(camera.currentIndex - 1);
				camera.selectedThumbIndex = camera.currentIndex - 1;
				try {
					show_image1
							.setImageBitmap(camera
									.loadThumbnail(camera.savedPaths
											.get(camera.currentIndex - 1)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				camera.selectedThumb = show_image1;
				// The new thumbnail becomes the selected one and gets the red background.
				show_image1.setBackgroundResource(R.drawable.bgred);
				show_image1.setOnClickListener(new ThumbnailClickListener(this));
				// The thumbnail size comes from the screen width. A 1100 px screen gives 1100 / 11
				// = 100 wide and 1100 * 3 / 44 = 75 high, a 4:3 box, plus a 10 px left margin.
				LinearLayout.LayoutParams Param = new LinearLayout.LayoutParams(
						camera.screenWidth / 11, camera.screenWidth * 3 / 44);
				Param.setMargins(10, 0, 0, 0);
				camera.thumbStrip.addView(show_image1, Param);
				// Posting the scroll task makes it run after this message, once the new thumbnail
				// is in the strip.
				camera.handler.post(new ScrollToTopTask(this));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
