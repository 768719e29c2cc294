/*
 * Radio button whose label can come from marked-up string resources, parsed by a MarkupParser
 * built with style attributes from the layout. init creates the parser before reading the xmlText
 * attribute, because setXml depends on it. setXmlResource checks the first Annotation on the
 * resource string: "xml" parses the whole string as markup, "list" treats it as comma-separated
 * item names joined into one markup string, and anything else is set as plain text. Disabling
 * fades the text colour to half alpha.
 */
package io.selvotra.android.base.view;

import app.resources.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.Map;

import app.logging2.ErrorReporter;
import app.util.UiUtilsK;

import app.guessinput.MarkupParser;
import app.guessinput.SpanStyleBuilder;

import androidx.core.graphics.ColorUtils;

public class SelvotraRadioButton extends AppCompatRadioButton {
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    public SelvotraRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private int readXmlResId(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.textAttributes);
        // A resource id of 0 means the attribute is absent, and then no text is set from it.
        int res = a.getResourceId(StyleableRes.xmlText, 0);
        a.recycle();
        return res;
    }

    private void init(AttributeSet attrs) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        stringHelper = new MarkupParser(getContext(), SpanStyleBuilder.build(getContext(), attrs));

        final int xmlResId = readXmlResId(attrs);
        if (xmlResId != 0) {
            setXml(xmlResId);
        }
        UiUtilsK.applyGravityAlignment(this, attrs);
        UiUtilsK.applyCustomTypeface(this, attrs);
    }

    public void setXmlResource(int id, Map<String, String> variables) {
        CharSequence sp = getContext().getText(id);
        if (sp instanceof SpannedString) {
            SpannedString ss = (SpannedString) sp;
            // Only the first annotation is examined; later ones are ignored.
            Annotation[] annotations = ss.getSpans(0, sp.length(), Annotation.class);
            if (annotations.length > 0 && annotations[0].getKey().equals("xml") && annotations[0].getValue().equals("true")) {
                setXmlString(sp.toString(), variables);
                return;
            }
            if (annotations.length > 0 && annotations[0].getKey().equals("list") && annotations[0].getValue().equals("true")) {
                StringBuilder ssb = new StringBuilder();
                if (stringHelper != null) {
                    // Each comma-separated name is looked up under this resource id. Names with no
                    // value are skipped, and the rest are joined with "<pg/>"; for example, "a,b"
                    // with only a found yields just a's value.
                    String[] names = sp.toString().split(",");
                    for (String name : names) {
                        String value = stringHelper.getListItem(id, name);
                        if (value != null) {
                            if (ssb.length() > 0) {
                                ssb.append("<pg/>");
                            }
                            ssb.append(value);
                        }
                    }
                }
                // If the parser is missing, an empty string is passed, so the label becomes empty.
                setXmlString(ssb.toString(), variables);
                return;
            }
        }

        setText(id);
    }

    /**
     * Null or empty input, or a missing parser, yields an empty label rather than leaving the old
     * text.
     */
    public void setXmlString(String value, Map<String, String> variables) {
        Spannable fs = new SpannableStringBuilder();
        if (stringHelper != null && !TextUtils.isEmpty(value)) {
            fs = stringHelper.parseWithVariables(value, variables);
            if (stringHelper.hasLinks()) {
                // Without this movement method, link spans in the parsed text would not respond to
                // taps.
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        setText(fs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Rewrites only the alpha of the current colour, 0xff when enabled and 0x80 when disabled,
        // before the state change.
        setTextColor(ColorUtils.setAlphaComponent(getCurrentTextColor(), enabled ? 0xff : 0x80));
        super.setEnabled(enabled);
    }

    public void setXml(int id) {
        setXmlResource(id, null);
    }

    public void setXml(String value) {
        setXmlString(value, null);
    }

    private MarkupParser stringHelper;
}
