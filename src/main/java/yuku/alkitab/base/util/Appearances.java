package yuku.alkitab.base.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import yuku.alkitab.base.S;

public class Appearances {
	/**
	 * A caption: the applied text colour, bold, a fifth larger than the verses.
	 */
	public static void applyMarkerTitleTextAppearance(TextView t, float textSizeMult) {
		t.setTextColor(S.applied.fontColor);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, S.applied.fontSize2dp * textSizeMult * 1.2f);
	}
}
