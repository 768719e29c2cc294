/*
 * An auto-complete text field that applies gravity alignment and a custom typeface from its XML
 * attributes when created; only the constructor taking a context and attributes exists.
 */
package io.selvotra.android.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.util.UiUtilsK

class SelvotraAutoCompleteEditText : AppCompatAutoCompleteTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTextFormatting(attrs)
    }

    fun applyTextFormatting(attrs: AttributeSet?) {
        UiUtilsK.applyGravityAlignment(this, attrs)
        UiUtilsK.applyCustomTypeface(this, attrs)
    }
}
