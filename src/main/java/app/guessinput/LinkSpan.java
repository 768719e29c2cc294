/*
 * Clickable text span whose text color, background color and underline switch between a normal set
 * and a pressed set, following the flag set by setPressed. A null color leaves in place whatever
 * the default link styling set. Subclasses supply the click action and can react to press changes
 * by overriding onPressedChanged.
 */
package app.guessinput;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkSpan extends ClickableSpan {
    private boolean pressed;
    private boolean underlined;

    private Integer normalBackgroundColor;
    private Integer normalTextColor;
    private Integer pressedBackgroundColor;
    private Integer pressedTextColor;

    /**
     * Null values will be ignored and we'll try to keep the old color.
     */
    public LinkSpan(Integer normalBackgroundColor, Integer normalTextColor, Integer pressedBackgroundColor, Integer pressedTextColor, boolean underlined) {
        this.normalBackgroundColor = normalBackgroundColor;
        this.normalTextColor = normalTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.pressedTextColor = pressedTextColor;
        this.underlined = underlined;
    }

    /**
     * The new look only appears on the next redraw, because updateDrawState reads the flag when
     * the text is drawn.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        onPressedChanged(pressed);
    }

    @Override
    public void updateDrawState(final TextPaint paint) {
        // The superclass styling is applied first, so unset colors fall back to it; the underline
        // is then always set from the flag.
        super.updateDrawState(paint);

        Integer color = (pressed ? pressedTextColor : normalTextColor);
        if (color != null) {
            paint.setColor(color);
        }

        Integer backgroundColor = (pressed ? pressedBackgroundColor : normalBackgroundColor);
        if (backgroundColor != null) {
            paint.bgColor = backgroundColor;
        }

        paint.setUnderlineText(underlined);
    }

    /**
     * Hook run after every setPressed call; does nothing by default.
     */
    public void onPressedChanged(boolean pressed) {

    }
}
