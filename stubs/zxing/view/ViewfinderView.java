// Stand-in for the scanner's ViewfinderView: the view over the camera preview that frames the
// scan area; drawViewfinder redraws it.
package zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
