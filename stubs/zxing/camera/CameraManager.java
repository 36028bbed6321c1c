// Stand-in for the scanner's CameraManager (camera driver): opens no device; while previewing, a
// requested frame is the picture in the image file named by the system property "scan.image",
// handed to the asking Handler as a Bitmap (null when there is no such file).
package zxing.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
	private static CameraManager cameraManager;
	private boolean open;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opening an open driver again is allowed and changes nothing. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		previewing = false;
		open = false;
	}

	public void startPreview() {
		previewing = open;
	}

	public void stopPreview() {
		previewing = false;
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (previewing) {
			String path = System.getProperty("scan.image");
			handler.obtainMessage(message, path == null ? null : BitmapFactory.decodeFile(path)).sendToTarget();
		}
	}
}
