/*
 * Span that applies a FontManager typeface to text, resolving the typeface once when the span is
 * created.
 */
package io.selvotra.android.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import io.selvotra.android.utils.FontManager;

public class SelvotraTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public SelvotraTypefaceSpan(int fontType, boolean ltrCurrent) {
        // The family name passed to the superclass is unused, since both state hooks are
        // overridden.
        super("");
        this.typeface = FontManager.getInstance().getTypeface(fontType, ltrCurrent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The typeface is applied for drawing and for measuring alike, so measured widths match
        // the drawn glyphs; a null typeface leaves the paint unchanged.
        if (this.typeface != null) {
            applyTypeface(ds, this.typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (this.typeface != null) {
            applyTypeface(paint, this.typeface);
        }
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        paint.setTypeface(tf);
    }
}
