package io.selvotra.android.base.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A link movement method that remembers where on the screen the last touch was, so a clicked
 * span can anchor a tooltip there.
 */
public class TooltipTouchMovementMethod extends LinkMovementMethod {
    private int touchX;
    private int touchY;

    /** Screen x of the last touch. */
    public int getTouchX() {
        return touchX;
    }

    /** Screen y of the last touch. */
    public int getTouchY() {
        return touchY;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Stored before the link's onClick runs on ACTION_UP.
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();
        return super.onTouchEvent(widget, buffer, event);
    }
}
