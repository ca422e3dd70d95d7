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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapHolder;
import com.renreria.views.FocusView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone camera: a preview with flash, tap-to-focus and single or batch capture. A single shot
 * is processed by PhotoSaveTask and opens Activity_Detect; batch pages are saved one by one and go
 * to Activity_MoreProcess or ExcessiveActivity.
 */
public class Activity_CameraPreview extends BaseActivity implements SensorEventListener {

	/** The camera screen in front; SavePhotoHandler finishes it once the document is saved. */
	static Activity_CameraPreview instance = null;
	/** The pixel budget of a picture is memoryFactor times the large memory class, over 8. */
	static int memoryFactor = 130000;

	Context context;
	MyApplication app;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Handler handler;
	SensorManager sensorManager;
	BroadcastReceiver finishReceiver;

	/** Stored as "current_singlemode"; true saves every shot as a batch page. */
	boolean batchMode;
	boolean flashOn;
	ImageView flashButton, captureButton, singleModeButton, batchModeButton;
	View actionBar, progressView;
	TextView pageCountView;
	ImageView thumbnailView;
	Bitmap thumbnail;
	RelativeLayout previewContainer;
	PreviewSurface previewView;
	FocusView focusView;

	Camera camera;
	Camera.PictureCallback pictureCallback;
	List<Camera.AutoFocusCallback> pendingFocusCallbacks = new ArrayList<>();
	boolean focusing;
	boolean released;
	boolean fromGallery;
	Thread saveThread;

	String fileTimestamp;
	File saveDirectory;
	List<String> savedFiles = new ArrayList<>();

	/** Quarter turns of the phone from upright, counter-clockwise, as the sensor last saw them. */
	int deviceOrientation;
	int orientation, previousOrientation, orientationOffset;

	Bitmap photoBitmap, smallBitmap, filteredBitmap, refinedBitmap, resultBitmap;
	BitmapHolder photoStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		MyApplication.activities.add(this);
		instance = this;
		app = MyApplication.from(context);
		// Locked to portrait; the phone's turns come from the accelerometer, not from
		// configuration changes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_camera_preview);

		prefs = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Applied to the camera in surfaceChanged, and shown on the button below.
		flashOn = prefs.getBoolean("isflashon", false);
		batchMode = prefs.getBoolean("current_singlemode", false);
		saveDirectory = AppUtils.getTempPictureDir(prefs, app, this);
		photoStore = BitmapHolder.getInstance();
		handler = new CameraPreviewHandler(this);
		pictureCallback = new CapturePictureCallback(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		previewContainer = (RelativeLayout) findViewById(R.id.camera_preview_layout);
		progressView = findViewById(R.id.camera_progress);
		pageCountView = (TextView) findViewById(R.id.camera_count);
		thumbnailView = (ImageView) findViewById(R.id.camera_thumbnail);
		flashButton = (ImageView) findViewById(R.id.light);
		captureButton = (ImageView) findViewById(R.id.takepicture);
		actionBar = findViewById(R.id.batch_saveiamgeview);
		singleModeButton = (ImageView) findViewById(R.id.camera_single);
		batchModeButton = (ImageView) findViewById(R.id.camera_batch);
		flashButton.setOnClickListener(new CameraPreviewClickListener(this));
		captureButton.setOnClickListener(new CameraPreviewClickListener(this));
		actionBar.setOnClickListener(new CameraPreviewClickListener(this));
		batchModeButton.setOnClickListener(new BatchModeClickListener(this));
		singleModeButton.setOnClickListener(new SingleModeClickListener(this));
		if (flashOn) {
			flashButton.setImageResource(R.drawable.flash);
		}
		if (batchMode) {
			singleModeButton.setImageResource(R.drawable.ic_capture_single_off);
			batchModeButton.setImageResource(R.drawable.ic_capture_batch_on);
		}

		finishReceiver = new CameraFinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the camera opens, so message 4 sets up the preview instead of releasing
		// the camera.
		released = false;
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		try {
			// Opens the first back-facing camera; it returns null on a device without one and
			// throws when the camera is in use.
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Activity_Main shows "camera not ready" for result code 1.
		if (camera == null) {
			setResult(1);
			finish();
			return;
		}
		// The preview is built from the handler, after onResume returns.
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Message 4 releases a camera that opens after this.
		released = true;
		sensorManager.unregisterListener(this);
		if (camera != null) {
			// Released while hidden, so other apps can use the camera; onResume opens it again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The preview view goes together with the camera it showed.
		previewContainer.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		// An interrupted save posts no message, so no screen opens after this one is gone.
		if (saveThread != null) {
			saveThread.interrupt();
		}
		instance = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Gravity along the screen's x axis means the phone lies on its side, along -y that it is
		// upside down. Message 0 turns the buttons when the quarter turn changes.
		float x = event.values[0];
		float y = event.values[1];
		// e.g. x 9.8 and y 0 give 1; x 0 and y -9.8 give 2. Equal magnitudes fall to the y test.
		int turns = Math.abs(x) > Math.abs(y) ? (x > 0 ? 1 : 3) : (y > 0 ? 0 : 2);
		// Only a change posts, so the handler is not flooded at the sensor rate.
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

	void showBatchModeTips() {
		new AlertDialog.Builder(context).setTitle(R.string.tips).setMessage(R.string.batchmodel)
				.setPositiveButton(R.string.igotit, new CameraPreviewDialogListener(this)).show();
	}

	/** Focuses, then CaptureAutoFocusCallback takes the picture; the page loaders turn it upright. */
	void takePicture() {
		// Disabled first, so a second tap cannot start another focus and shot.
		captureButton.setEnabled(false);
		app.setUpsideDown(orientation == 2);
		camera.autoFocus(new CaptureAutoFocusCallback(this));
	}

	/** A single shot: PhotoSaveTask processes it on saveThread and posts message 5. */
	void saveImage(byte[] data) {
		progressView.setVisibility(View.VISIBLE);
		// Kept in saveThread so onDestroy can interrupt it.
		saveThread = new Thread(new PhotoSaveTask(this, data));
		saveThread.start();
	}

	/** Decodes at half size, for a picture that does not decode at full size. */
	Bitmap decodeBitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Halves each side, a quarter of the pixels, e.g. 4000x3000 decodes to 2000x1500.
		options.inSampleSize = 2;
		// decodeByteArray returns null for data it cannot decode.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The preview of the opened camera, at its largest picture size and with the stored flash. */
	class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

		/**
		 * camera must already be open before the surface is created, since both callbacks use it
		 * directly.
		 */
		PreviewSurface(Context context) {
			super(context);
			getHolder().addCallback(this);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// A failure here is only logged; surfaceChanged still starts the preview.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			// After sorting by CameraSizeComparator, the last entry is taken as the largest
			// picture size.
			Collections.sort(sizes, new CameraSizeComparator(Activity_CameraPreview.this));
			parameters.setPictureSize(sizes.get(sizes.size() - 1).width, sizes.get(sizes.size() - 1).height);
			List<String> flashModes = parameters.getSupportedFlashModes();
			// getSupportedFlashModes returns null on a camera without flash; the mode is set only
			// when it is listed.
			if (flashModes != null && flashModes.contains(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
			}
			camera.setParameters(parameters);
			// The back camera's sensor lies across the portrait screen.
			camera.setDisplayOrientation(90);
			// Started only after the parameters are applied, since the picture size is set before
			// the preview runs.
			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
}
