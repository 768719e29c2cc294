/*
 * Text view that renders marked-up string resources through a MarkupParser, in the same way as the
 * radio button, and adds typeface and gravity helpers. The two- and three-argument constructors
 * run init, which stores the attributes, builds the parser and applies any xmlText resource. The
 * one-argument constructor skips init, so the parser stays null: the markup setters then produce
 * empty text and setLocalizedText does nothing. The stored attributes let gravity alignment be
 * reapplied whenever setGravity is called.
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

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Map;

import app.logging2.ErrorReporter;
import app.util.Typefaces;
import app.util.UiUtilsK;

import app.guessinput.MarkupParser;
import app.guessinput.SpanStyleBuilder;

public class SelvotraTextView extends AppCompatTextView {
    protected ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    public SelvotraTextView(Context context) {
        super(context);
    }

    public SelvotraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelvotraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private int readXmlResId(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.textAttributes);
        int res = a.getResourceId(StyleableRes.xmlText, 0);
        a.recycle();
        return res;
    }

    private void init(AttributeSet attrs) {
        // Kept so that setGravity can reapply attribute-based alignment later.
        this.attributes = attrs;
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // The parser must exist before setXml runs below, since setXmlResource and applyXmlString
        // read it.
        stringHelper = new MarkupParser(getContext(), SpanStyleBuilder.build(getContext(), attributes));

        final int xmlResId = readXmlResId(attributes);
        if (xmlResId != 0) {
            setXml(xmlResId);
        }
        UiUtilsK.applyGravityAlignment(this, attrs);
        UiUtilsK.applyCustomTypeface(this, attrs);
    }

    public MarkupParser getStringHelper() {
        return stringHelper;
    }

    public void setFontFamily(Typefaces.FontWeight fontFamily) {
        setTypeface(Typefaces.typefaceForStyle(fontFamily));
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // attributes is still null while the superclass constructor runs, and after the
        // one-argument constructor, so alignment is reapplied only once init has stored them.
        if (attributes != null) {
            UiUtilsK.applyGravityAlignment(this, attributes);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        TypedArray appearance = getContext().obtainStyledAttributes(resid, StyleableRes.textAttributes);
        // Reads the font style code from the appearance style, defaulting to 0, and maps it
        // through Typefaces. This replaces the typeface the superclass set from the same
        // appearance.
        int ix = appearance.getInt(StyleableRes.fontStyle, 0 /*Typeface.NORMAL*/);
        appearance.recycle();
        setTypeface(Typefaces.typefaceByCode(ix));
    }

    public void setXml(int id) {
        setXmlResource(id, null);
    }

    /**
     * Looks up a resource id for value within the list resource id. If one is found, that resource
     * is rendered with variables; otherwise value is shown as plain text.
     */
    public void setLocalizedText(int id, String value, Map<String, String> variables) {
        if (stringHelper != null) {
            int rid = stringHelper.getListItemId(id, value);
            if (rid != 0) {
                setXmlResource(rid, variables);
                return;
            }

            setText(value);
        }
    }

    public void setXmlResource(int id, Map<String, String> variables) {
        CharSequence sp = getContext().getText(id);
        if (sp instanceof SpannedString) {
            SpannedString ss = (SpannedString) sp;
            Annotation[] annotations = ss.getSpans(0, sp.length(), Annotation.class);
            // Only the first Annotation decides the mode: "xml" means the whole string is markup,
            // and "list" means comma-separated item names.
            if (annotations.length > 0 && annotations[0].getKey().equals("xml") && annotations[0].getValue().equals("true")) {
                applyXmlString(sp.toString(), variables);
                return;
            }
            if (annotations.length > 0 && annotations[0].getKey().equals("list") && annotations[0].getValue().equals("true")) {
                StringBuilder ssb = new StringBuilder();
                if (stringHelper != null) {
                    // Found items are joined with "<pg/>", and names with no value are skipped.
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
                applyXmlString(ssb.toString(), variables);
                return;
            }
        }

        setText(id);
    }

    /**
     * Null or empty input, or a missing parser, sets an empty label; links switch on
     * LinkMovementMethod so taps reach them.
     */
    public void applyXmlString(String value, Map<String, String> variables) {
        Spannable fs = new SpannableStringBuilder();
        if (stringHelper != null && !TextUtils.isEmpty(value)) {
            fs = stringHelper.parseWithVariables(value, variables);
            if (stringHelper.hasLinks()) {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        setText(fs);
    }

    public void setXml(String value) {
        applyXmlString(value, null);
    }

    private MarkupParser stringHelper;
    private AttributeSet attributes;
}
