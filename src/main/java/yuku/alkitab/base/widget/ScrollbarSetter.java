package yuku.alkitab.base.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ScrollbarSetter {
	/**
	 * Sets the thumb of the vertical scroll bar, where the platform allows it (API 29 on).
	 */
	public static void setVerticalThumb(View view, Drawable thumb) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			view.setVerticalScrollbarThumbDrawable(thumb);
		}
	}
}
