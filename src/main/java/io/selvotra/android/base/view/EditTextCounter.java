/*
 * Shows a live character count for the EditText named by its editTextId attribute, adding the
 * field's maximum when a length filter is set. On attach it finds that field, subscribes a
 * TextWatcher and draws the count once. On detach it unsubscribes, so attach and detach must pair
 * up. With no matching field the counter hides itself.
 */
package io.selvotra.android.base.view;

import app.logging2.ErrorReporter;
import app.resources.StyleableRes;
import app.util.UiUtilsK;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * {@link TextView} which displays length & max (if limit set with android:maxLength on {@link EditText}) of {@link EditText}
 */
public class EditTextCounter extends SelvotraTextView {

    private ErrorReporter logger2 = new ErrorReporter(getClass().getSimpleName());

    private int editTextId;

    private EditText watchedEditText;
    private TextWatcher textWatcher;

    public EditTextCounter(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableRes.EditTextCounter);

        // Defaults to 0 when the attribute is absent from the layout.
        editTextId = ta.getResourceId(StyleableRes.EditTextCounter_editTextId, 0);

        ta.recycle();

        // Fixed to left-to-right so text such as 12/50 keeps its order inside right-to-left
        // layouts.
        setTextDirection(View.TEXT_DIRECTION_LTR);
    }

    private void updateCounterText(EditText editText) {
        StringBuilder sb = new StringBuilder(UiUtilsK.formatInt(editText.length()));
        int max = -1;

        // Only the first LengthFilter counts. With none, max stays -1 and the text is just the
        // length, e.g. 12 rather than 12/50.
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                max = ((InputFilter.LengthFilter) filter).getMax();
                break;
            }
        }

        if (max > 0) {
            sb.append("/");
            sb.append(UiUtilsK.formatInt(max));
        }

        setText(sb.toString());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final EditText editText = (EditText) UiUtilsK.findAncestorById(this, editTextId);

        if (editText != null) {
            // subscribe
            watchedEditText = editText;
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateCounterText(editText);
                }
            };
            editText.addTextChangedListener(textWatcher);

            updateCounterText(editText);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the watcher and clearing both fields means a later re-attach adds exactly one
        // new watcher instead of stacking a second.
        if (watchedEditText != null && textWatcher != null) {
            watchedEditText.removeTextChangedListener(textWatcher);
        }
        watchedEditText = null;
        textWatcher = null;

        super.onDetachedFromWindow();
    }
}
