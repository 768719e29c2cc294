/*
 * Tracks touches on a TextView to press and release LinkSpans, and records where the last touch
 * landed so a tooltip can be placed. Each touch point is mapped to a text offset through the
 * view's layout. A down event presses and selects the span there, and moving off it releases it.
 * An up or any other action releases the span and passes the event to the link movement method,
 * which fires the click on a finger lift. The last touch's screen x and its line's bottom on
 * screen are kept for the getters.
 */
package app.guessinput;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TooltipMovementMethod extends LinkMovementMethod {
    /**
     * The span pressed by the current gesture, or null when the touch began off a link or has slid
     * off it.
     */
    private LinkSpan activeSpan;
    private int lineBottomY;
    private int rawX;

    private LinkSpan findSpanAt(final TextView textView, final Spannable textBuffer, final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Removes the padding and adds the scroll to turn the view-relative touch point into
        // layout coordinates.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        final Layout layout = textView.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);

        int[] textViewLocation = new int[2];
        textView.getLocationOnScreen(textViewLocation);

        // Both position fields are updated on every lookup, even when no span is found.
        rawX = (int) event.getRawX();
        // Adds the view's screen y to the bottom of the touched line, giving a screen y just under
        // that line for placing a tooltip.
        lineBottomY = layout.getLineBottom(line) + textViewLocation[1];

        final LinkSpan[] link = textBuffer.getSpans(off, off, LinkSpan.class);
        if (link.length > 0) {
            // Only the first span found at the offset is used when several overlap.
            return link[0];
        }
        return null;
    }

    public int getRawX() {
        return rawX;
    }

    public int getLineBottomY() {
        return lineBottomY;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable textBuffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activeSpan = findSpanAt(textView, textBuffer, event);

            // Press down the link span - change its style.
            if (activeSpan != null) {
                activeSpan.setPressed(true);
                Selection.setSelection(textBuffer, textBuffer.getSpanStart(activeSpan), textBuffer.getSpanEnd(activeSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            LinkSpan span = findSpanAt(textView, textBuffer, event);

            // The link we were holding down, but the touch has moved off of it.
            if ((activeSpan != null) && (span != activeSpan)) {
                activeSpan.setPressed(false);
                activeSpan = null;
                Selection.removeSelection(textBuffer);
            }
        } else {
            // Handle unpress/touch up.
            if (activeSpan != null) {
                activeSpan.setPressed(false);
                // The superclass only sees the release of a span held since the down event, so a
                // tap that slid off the link does not fire.
                super.onTouchEvent(textView, textBuffer, event);
            }
            activeSpan = null;
            Selection.removeSelection(textBuffer);
        }

        // Always consumes the event, even when the touch is nowhere near a link.
        return true;
    }
}
