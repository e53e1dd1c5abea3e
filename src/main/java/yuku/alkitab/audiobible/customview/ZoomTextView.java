package yuku.alkitab.audiobible.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

/**
 * A TextView whose text size follows a pinch, between 10 and 60 px.
 */
public class ZoomTextView extends TextView {
    private final ScaleGestureDetector scaleDetector;

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float size = Math.max(10, Math.min(60, getTextSize() * detector.getScaleFactor()));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || event.getPointerCount() > 1;
    }
}
