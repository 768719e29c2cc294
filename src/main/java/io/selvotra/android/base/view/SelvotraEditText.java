/*
 * Edit text that can show its hint in a different size and typeface from entered text. Two
 * optional attributes supply the hint size and a typeface code. While the field is empty those are
 * applied. A TextWatcher switches back to the regular size and typeface as soon as text exists,
 * and to the hint values again when the field is emptied. The regular typeface is captured after
 * the custom typeface has been applied, so restoring it keeps that font.
 */
package io.selvotra.android.base.view;

import app.resources.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import app.logging2.ErrorReporter;
import app.util.Typefaces;
import app.util.UiUtilsK;

public class SelvotraEditText extends AppCompatEditText {
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    public SelvotraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Returns -1 when the attribute is absent, which disables the hint typeface.
     */
    private int readTypefaceIndex(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.textAttributes);
        int res = a.getInt(StyleableRes.hintFontStyle, -1);
        a.recycle();
        return res;
    }

    /**
     * Returns 0 when absent; only positive sizes enable hint sizing.
     */
    private int readTextSizeAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.textAttributes);
        int res = a.getDimensionPixelSize(StyleableRes.hintTextSize, 0);
        a.recycle();
        return res;
    }

    private void applyAttributes(AttributeSet attrs) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        CharSequence txt = getText();
        if (txt.length() > 0) {
            setText(txt);
        }

        final int textSize = readTextSizeAttr(attrs);
        final int fontScale = readTypefaceIndex(attrs);

        final Typeface typeface;
        if (fontScale != -1) {
            typeface = Typefaces.typefaceByCode(fontScale);
        } else {
            typeface = null;
        }

        // The custom typeface is the regular one: it is applied and captured before any hint
        // typeface is applied, so it can be restored.
        UiUtilsK.applyCustomTypeface(this, attrs);
        final Typeface initial = getTypeface();

        if (textSize > 0 || typeface != null) {
            // Captured before any hint size is applied, so this is the regular text size that is
            // restored once the user types.
            final int smallTextSize = (int) getTextSize();
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // For example, with hintTextSize 20 px and a regular size of 14 px, typing "a"
                    // switches to 14 px and deleting it returns to 20 px.
                    if (textSize > 0) {
                        if (s.length() > 0) {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        } else {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        }
                    }
                    if (typeface != null) {
                        if (s.length() > 0) {
                            setTypeface(initial);
                        } else {
                            setTypeface(typeface);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The watcher only reacts to later changes, so the hint styling is applied here for a
            // field that starts empty.
            if (getText().length() == 0) {
                if (textSize > 0) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }
        }
        UiUtilsK.applyGravityAlignment(this, attrs);
    }
}
