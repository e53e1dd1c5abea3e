package yuku.afw;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the cast left to the caller's type.
 */
public class V {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}
}
