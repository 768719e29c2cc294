/*
 * Edit field that takes its font from FontManager based on layout attributes and can switch to a
 * different size and font while it is empty. Only the constructors given an AttributeSet call
 * applyAttributes(); the one-argument constructor keeps the default font. Each attribute is read
 * through its own obtainStyledAttributes call and recycled straight away.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import io.selvotra.android.ViewAttributes;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.FontManager;

public class SelvotraEditText extends AppCompatEditText {
    private Logger log;

    public SelvotraEditText(Context context) {
        super(context);
        this.log = new Logger(getClass().getSimpleName());
    }

    public SelvotraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.log = new Logger(getClass().getSimpleName());
        applyAttributes(attrs);
    }

    public SelvotraEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.log = new Logger(getClass().getSimpleName());
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        int fontType = readFontType(attrs);
        boolean useStyleFlag = readFontFlag(attrs);
        Typeface typeface = FontManager.getInstance().getTypeface(fontType, useStyleFlag);
        if (typeface != null) {
            setTypeface(typeface);
        }
        // 128 is Paint.SUBPIXEL_TEXT_FLAG, added on top of the existing flags.
        setPaintFlags(getPaintFlags() | 128);
        CharSequence text = getText();
        if (text.length() > 0) {
            setText(text);
        }
        int alternateTextSize = readAlternateTextSize(attrs);
        int alternateFontType = readAlternateFontType(attrs);
        Typeface alternateTypeface = null;
        if (alternateFontType > 0) {
            alternateTypeface = FontManager.getInstance().getTypeface(alternateFontType, useStyleFlag);
        }
        // A listener is added only when an alternate size or font was configured; an alternate
        // font type of 0 means none.
        if (alternateTextSize > 0 || alternateTypeface != null) {
            // The normal size and font are captured here, before the empty-state values below are
            // applied, so the listener can restore them once text is typed.
            final int textSize = (int) getTextSize();
            final Typeface alternate = alternateTypeface;
            final Typeface normal = getTypeface();
            // Use the alternate size and font while the field is empty
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (alternateTextSize > 0) {
                        if (charSequence.length() > 0) {
                            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values
                            // captured here and read from the attributes.
                            SelvotraEditText.this.setTextSize(0, textSize);
                        } else {
                            SelvotraEditText.this.setTextSize(0, alternateTextSize);
                        }
                    }
                    if (alternate != null) {
                        if (charSequence.length() > 0) {
                            SelvotraEditText.this.setTypeface(normal);
                        } else {
                            SelvotraEditText.this.setTypeface(alternate);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // The listener fires only on changes, so a field that starts empty gets its
            // empty-state size and font applied here directly.
            if (getText().length() == 0) {
                if (alternateTextSize > 0) {
                    setTextSize(0, alternateTextSize);
                }
                if (alternateTypeface != null) {
                    setTypeface(alternateTypeface);
                }
            }
        }
    }

    /**
     * Font type from attribute index 8, defaulting to 1.
     */
    private int readFontType(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int fontType = a.getInt(8, 1);
        a.recycle();
        return fontType;
    }

    private boolean readFontFlag(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        boolean fontFlag = a.getBoolean(1, false);
        a.recycle();
        return fontFlag;
    }

    /**
     * Pixel size from index 5; it is 0 when absent, which disables the size switch.
     */
    private int readAlternateTextSize(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int size = a.getDimensionPixelSize(5, 0);
        a.recycle();
        return size;
    }

    /**
     * Alternate font type from index 6; 0 when absent means no alternate font.
     */
    private int readAlternateFontType(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int type = a.getInt(6, 0);
        a.recycle();
        return type;
    }
}
