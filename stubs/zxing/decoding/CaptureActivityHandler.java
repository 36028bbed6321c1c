// Stand-in for the scanner's CaptureActivityHandler: on the main thread it starts the preview,
// takes camera frames and decodes them with zxing core; a found code goes with its frame to
// CaptureActivity.handleDecode, a frame without one is followed by the next frame a second later.
package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.o2o.android.view.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;

import zxing.camera.CameraManager;

public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1;
	private static final long FRAME_INTERVAL_MS = 1000;
	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();

	public CaptureActivityHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(this, DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		Bitmap frame = (Bitmap) message.obj;
		if (message.what != DECODE || frame == null) {
			return;
		}
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// Decoding runs here on the main thread, unlike the scanner's real handler, which
			// hands each frame to a separate decode thread.
			Result result = reader.decodeWithState(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
			activity.handleDecode(result, frame);
		} catch (ReaderException e) {
			// After a failed decode, the next frame is requested only after one second, where the
			// real handler asks for it at once.
			postDelayed(this::requestFrame, FRAME_INTERVAL_MS);
		} finally {
			reader.reset();
		}
	}

	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		removeCallbacksAndMessages(null);
	}
}
