/*
 * A barcode-scanning screen that opens the camera once its preview surface exists and lets
 * CaptureActivityHandler deliver decoded results to handleDecode. handleDecode beeps and vibrates,
 * sorts the scanned text into an event link or a shop link, and pulls numeric ids out of it with
 * regexes. It then opens EventViewActivity or ShopViewActivity and finishes, or shows a retry
 * dialog when nothing matches. The hasSurface flag lets onResume and surfaceCreated agree on which
 * one opens the camera, and onPause stops the handler and closes the camera driver.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.Result;
import com.o2o.android.R;
import com.o2o.android.core.StringUtils;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zxing.camera.CameraManager;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Created in initCamera and set back to null in onPause, so each resume builds a new handler.
	 */
	CaptureActivityHandler handler;
	
	private ViewfinderView viewfinderView;

	private boolean hasSurface;

	private Vector decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;

	private boolean playBeep;

	private boolean vibrate;

	TextView resultView;
	
	private Button backButton ;
	String eventId = "";
	String shopId = "";
	String userId = "";
	String productId = "";
	/**
	 * Set by parseResult and read right after it in handleDecode.
	 */
	int resultType = 0;// 结果类型0：表示未成功获得地址，1：event/index,2:shop/index
	    
	/**
	 * Returns capture group 1 of the first match, or "" if there is none; for example
	 * ".../eid-12/sid-3" with "eid-(\\d+)" gives "12". The regex must contain at least one group.
	 */
	private String extractGroup(String url, String regex) {
		final Pattern p = Pattern.compile(regex);
		final Matcher m = p.matcher(url);
		if (m.find()) {
			return m.group(1);
		} else {
			return "";
		}
	}

	SurfaceHolder holder;

	/**
	 * If openDriver throws, the method returns with no handler created, so no decoding starts. An
	 * existing handler is kept, which is why onPause nulls it.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			holder=surfaceHolder;
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * indexOf must be greater than 0, so a match at the very start of the text does not count.
	 * "event/index" is checked first, so text containing both markers counts as an event. The ids
	 * are only overwritten when a type was found.
	 */
	private void parseResult(String url) {

		resultType = 0;
		if (url.indexOf("event/index") > 0) {
			resultType = 1;
		} else if (url.indexOf("shop/index") > 0) {
			resultType = 2;
		}

		if (resultType != 0) {
			eventId = extractGroup(url, "eid-(\\d+)");
			shopId = extractGroup(url, "sid-(\\d+)");
			userId = extractGroup(url, "uid-(\\d+)");
			productId = extractGroup(url, "pid-(\\d+)");
		}
	}

	/**
	 * Builds the player at most once, and only while beeping is on. If setDataSource or prepare
	 * throws, mediaPlayer stays null and playBeepAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file
						.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new CaptureCompletionListener(
			this);

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * The format:text line is shown first and is replaced by the no-match message if parsing finds
	 * nothing. A type-1 result needs an eid, and sid falls back to "0". A type-2 result needs an
	 * sid, and pid falls back to "0". pid is passed as a String, while eid and sid are parsed to
	 * int.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {

		inactivityTimer.onActivity();
		playBeepAndVibrate();
		resultView.setText(rawResult.getBarcodeFormat().toString() + ":"
				+ rawResult.getText());

		parseResult(rawResult.getText());

		if (resultType == 0) {
			resultView.setText("未找到匹配项！");
			showRetryDialog();
		}

		if (1 == resultType) {
			if (StringUtils.isNotEmpty(eventId)) {
				Intent intent = new Intent();
				intent.setClass(this, EventViewActivity.class);
				intent.putExtra("eid", Integer.parseInt(eventId));
				if (StringUtils.isEmpty(shopId)) {
					shopId = "0";
				}
				intent.putExtra("sid", Integer.parseInt(shopId));
				this.startActivity(intent);
				finish();
			} else {
				resultView.setText("未找到匹配项！");
				showRetryDialog();
			}

		} else if (2 == resultType) {
			if (StringUtils.isNotEmpty(shopId)) {
				Intent intent = new Intent();
				intent.setClass(this, ShopViewActivity.class);
				if (StringUtils.isEmpty(productId)) {
					productId = "0";
				}
				intent.putExtra("pid", productId);
				intent.putExtra("sid", Integer.parseInt(shopId));
				this.startActivity(intent);
				finish();
			} else {
				resultView.setText("未找到匹配项！");
				showRetryDialog();
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * The OK button gets CaptureResetDialogListener and the Cancel button gets
	 * CaptureDismissListener, each built with this activity.
	 */
	protected void showRetryDialog() {
		new AlertDialog.Builder(this).setTitle("未找到匹配项！").setMessage("从新扫描？")
				.setIcon(R.drawable.xk).setPositiveButton("确定",
						new CaptureResetDialogListener(this)).setNegativeButton(
						"取消", new CaptureDismissListener(this)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing);
		// Runs before any CameraManager.get() call in onResume, initCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		resultView = (TextView) findViewById(R.id.txtResult);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(new CaptureCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		resultView.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now. Otherwise surfaceCreated opens
		// it once the callback fires.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode turns the beep off for this resume. Vibration is always
		// turned on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes sure the camera is opened only once per surface lifetime.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated before opening the camera.
		hasSurface = false;

	}
}
