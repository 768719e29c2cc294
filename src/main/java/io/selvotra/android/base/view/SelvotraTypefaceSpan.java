/*
 * Text span that sets a Typefaces font-weight typeface on both the draw paint and the measure
 * paint, so measured widths match the drawn glyphs. The typeface is resolved once in the
 * constructor. If it resolves to null, both paints are left unchanged. getFontFamily exposes the
 * weight the span was created with.
 */
package io.selvotra.android.base.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import app.util.Typefaces;

public class SelvotraTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private final Typefaces.FontWeight fontFamily;

    public SelvotraTypefaceSpan(Typefaces.FontWeight fontFamily) {
        super("");
        this.typeface = Typefaces.typefaceForStyle(fontFamily);
        this.fontFamily = fontFamily;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        paint.setTypeface(tf);
    }

    public Typefaces.FontWeight getFontFamily() {
        return fontFamily;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null != typeface) {
            applyTypeface(ds, typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (null != typeface) {
            applyTypeface(paint, typeface);
        }
    }
}
