package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapHolder;
import com.renreria.views.FocusView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tablet camera: the same single and batch capture as Activity_CameraPreview on a landscape
 * screen. A single shot is processed by ImageProcessTask and opens Activity_Detect; batch pages go
 * to Activity_MoreProcess or ExcessiveActivity.
 */
public class Activity_PadCamera extends BaseActivity implements SensorEventListener {

	Context context;
	MyApplication app;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Handler handler;
	SensorManager sensorManager;
	BroadcastReceiver closeReceiver;

	/** Stored as "current_singlemode"; true saves every shot as a batch page. */
	boolean batchMode;
	boolean flashOn;
	ImageView flashButton, captureButton, singleModeIcon, batchModeIcon;
	View finishGroup, progressView;
	TextView countLabel;
	ImageView thumbView;
	Bitmap thumbBitmap;
	RelativeLayout previewContainer;
	PreviewSurface cameraPreview;
	FocusView focusView;

	ImageView previewImage, selectedThumb;
	LinearLayout thumbStrip;
	HorizontalScrollView scrollView;
	int selectedThumbIndex, currentIndex, screenWidth;
	boolean isLocked;

	Camera camera;
	Camera.PreviewCallback previewCallback;
	Camera.PictureCallback pictureCallback;
	int focusAttempts;
	boolean isFocusing;
	List<Camera.AutoFocusCallback> pendingFocusCallbacks = new ArrayList<>();
	boolean releaseRequested;
	Thread saveThread;
	byte[] pictureData;
	Thread processThread;
	List<String> savedPaths = new ArrayList<>();
	File tempDirectory;

	/** The pixel budget of a picture is memoryFraction times the large memory class, over 8. */
	int memoryFraction = 130000;
	Bitmap capturedBitmap, resizedBitmap, firstFilteredBitmap, secondFilteredBitmap, finalBitmap;
	BitmapHolder imageDisplay;

	/** Quarter turns of the tablet from upright, counter-clockwise, as the sensor last saw them. */
	int deviceOrientation;
	int currentOrientation, previousOrientation, orientationOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		MyApplication.activities.add(this);
		app = MyApplication.from(context);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_pad_camera);

		prefs = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
		editor = prefs.edit();
		flashOn = prefs.getBoolean("isflashon", false);
		batchMode = prefs.getBoolean("current_singlemode", false);
		tempDirectory = AppUtils.getTempPictureDir(prefs, app, this);
		imageDisplay = BitmapHolder.getInstance();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		handler = new CameraHandler(this);
		pictureCallback = new PadCameraPictureCallback(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		previewContainer = (RelativeLayout) findViewById(R.id.camera_preview_layout);
		progressView = findViewById(R.id.camera_progress);
		countLabel = (TextView) findViewById(R.id.camera_count);
		thumbView = (ImageView) findViewById(R.id.camera_thumbnail);
		previewImage = (ImageView) findViewById(R.id.camera_preview_image);
		scrollView = (HorizontalScrollView) findViewById(R.id.camera_thumb_scroll);
		thumbStrip = (LinearLayout) findViewById(R.id.camera_thumb_strip);
		flashButton = (ImageView) findViewById(R.id.light);
		captureButton = (ImageView) findViewById(R.id.takepicture);
		finishGroup = findViewById(R.id.batch_saveiamgeview);
		singleModeIcon = (ImageView) findViewById(R.id.camera_single);
		batchModeIcon = (ImageView) findViewById(R.id.camera_batch);
		flashButton.setOnClickListener(new PadCameraClickListener(this));
		captureButton.setOnClickListener(new PadCameraClickListener(this));
		finishGroup.setOnClickListener(new PadCameraClickListener(this));
		batchModeIcon.setOnClickListener(new PadBatchModeClickListener(this));
		singleModeIcon.setOnClickListener(new PadSingleModeClickListener(this));
		if (flashOn) {
			flashButton.setImageResource(R.drawable.flash_t);
		}
		if (batchMode) {
			singleModeIcon.setImageResource(R.drawable.ic_capture_single_off);
			batchModeIcon.setImageResource(R.drawable.ic_capture_batch_on);
		}

		closeReceiver = new PadCameraFinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(closeReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so that a camera opened by this resume is kept.
		releaseRequested = false;
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		// The camera is opened off the main thread, since Camera.open can take a while to return.
		new Thread(new CameraOpenTask(this)).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Message 4 releases a camera that opens after this.
		releaseRequested = true;
		sensorManager.unregisterListener(this);
		// The preview is stopped and the callback cleared before release, so no frame reaches a
		// released camera; release also frees the camera for other apps and the next resume.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		// Drops the PreviewSurface, which holds the camera just released.
		previewContainer.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(closeReceiver);
		// An interrupted task posts no message, so no screen opens after this one is gone.
		if (processThread != null) {
			processThread.interrupt();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Gravity along the screen's x axis means the tablet stands on its side, along -y that it
		// is upside down. Message 0 turns the buttons when the quarter turn changes.
		float x = event.values[0];
		float y = event.values[1];
		// For example, x = 9.8 and y = 0.3 gives 1, x = -9.8 gives 3, and y = -9.8 gives 2.
		int turns = Math.abs(x) > Math.abs(y) ? (x > 0 ? 1 : 3) : (y > 0 ? 0 : 2);
		// Only a change sends a message, so the handler is not called at the sensor's rate.
		if (turns != deviceOrientation) {
			deviceOrientation = turns;
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** Opened on CameraOpenTask's thread; result code 1 makes Activity_Main say the camera is not ready. */
	Camera openCamera() {
		Camera opened = null;
		try {
			opened = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Camera.open returns null when there is no back-facing camera, so callers must handle a
		// null return.
		if (opened == null) {
			setResult(1);
			finish();
		}
		return opened;
	}

	void showBatchTip() {
		new AlertDialog.Builder(context).setTitle(R.string.tips).setMessage(R.string.batchmodel)
				.setPositiveButton(R.string.igotit, new CancelClickListener(this)).show();
	}

	/**
	 * Focuses, then PadCameraAutoFocusCallback takes the picture. The capture's rotation starts from
	 * the landscape preview's 0; the page loaders turn batch pages by the quarter turns.
	 */
	void takePicture() {
		// Disabled so that a second tap cannot start another focus and capture while this one
		// runs.
		captureButton.setEnabled(false);
		app.resetState();
		app.setRotationSteps(currentOrientation);
		camera.autoFocus(new PadCameraAutoFocusCallback(this));
	}

	/** A single shot: ImageProcessTask processes pictureData on processThread and posts message 5. */
	void processPicture() {
		progressView.setVisibility(View.VISIBLE);
		processThread = new Thread(new ImageProcessTask(this));
		processThread.start();
	}

	/** A batch page at an eighth of its size, for the thumbnail strip. */
	Bitmap loadThumbnail(String path) throws FileNotFoundException, IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes one pixel in eight each way; a 4000 x 3000 page becomes 500 x 375, a 64th of its
		// pixels.
		options.inSampleSize = 8;
		FileInputStream in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/** Picks the camera's largest size. */
	static class PreviewSizeHelper {
		@SuppressWarnings("unchecked")
		Camera.Size largest(List<Camera.Size> sizes) {
			// Sorts the given list in place, smallest first, so the last entry is the largest.
			Collections.sort(sizes, new PadCameraSizeComparator(this));
			return sizes.get(sizes.size() - 1);
		}
	}

	/** The preview of the opened camera, at its largest picture size and with the stored flash. */
	class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {
		final Camera previewCamera;
		final Camera.PreviewCallback callback;

		PreviewSurface(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
			super(context);
			previewCamera = camera;
			callback = previewCallback;
			getHolder().addCallback(this);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				previewCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Camera.Parameters parameters = previewCamera.getParameters();
			// The largest supported picture size is used, not a preview size; the preview keeps
			// the camera's default.
			Camera.Size size = new PreviewSizeHelper().largest(parameters.getSupportedPictureSizes());
			parameters.setPictureSize(size.width, size.height);
			List<String> flashModes = parameters.getSupportedFlashModes();
			// getSupportedFlashModes is null on a camera without flash, and setParameters rejects
			// a mode the camera does not list, so the stored mode is applied only when supported.
			if (flashModes != null && flashModes.contains(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
			}
			// Parameters must be set before startPreview.
			previewCamera.setParameters(parameters);
			previewCamera.setPreviewCallback(callback);
			previewCamera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
}
