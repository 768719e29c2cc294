/*
 * Text view whose font comes from FontManager and whose text is built by a ClickableTextBuilder
 * from markup strings, with variable substitution and optional clickable links. The constructors
 * that take attributes read the font type, style flag and the builder's styling from the layout,
 * then render any markup given as an attribute. The one-argument constructor creates no builder,
 * so the markup setters then show empty text and the resource-text setters leave the view
 * unchanged. Most setters go through setXml(), which wraps plain text in a paragraph tag and hands
 * it to the builder.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import io.selvotra.android.ViewAttributes;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.FontManager;

import java.util.Map;

public class SelvotraTextView extends AppCompatTextView {
    private ClickableTextBuilder textBuilder;
    private int fontType;
    private Logger log;
    /**
     * Kept together with fontType so setFontType() can rebuild the typeface with the same style
     * flag.
     */
    private boolean useStyleFlag;

    public SelvotraTextView(Context context) {
        super(context);
        this.log = new Logger(getClass().getSimpleName());
    }

    public SelvotraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.log = new Logger(getClass().getSimpleName());
        applyAttributes(attrs);
    }

    public SelvotraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.log = new Logger(getClass().getSimpleName());
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        this.fontType = readFontType(attrs);
        this.useStyleFlag = readUseStyleFlag(attrs);
        applyFont();
        // The builder gets the text colour in effect after the font is applied, plus the styling
        // attributes; it receives fontType by value, so a later setFontType() does not reach it.
        this.textBuilder = new ClickableTextBuilder(getContext(), getCurrentTextColor(), this.fontType,
                readDefaultStyle(attrs), readAlternateFontType(attrs), readUnderlineWidth(attrs),
                readTextColor(attrs), readHighlightColor(attrs), readPaddingAttr(attrs), this.useStyleFlag);
        String xmlAttr = readXmlAttr(attrs);
        // Markup from the layout is rendered only after the builder exists, since setXml() needs
        // it.
        if (!TextUtils.isEmpty(xmlAttr)) {
            setXml(xmlAttr);
        }
    }

    private void applyFont() {
        Typeface typeface = FontManager.getInstance().getTypeface(this.fontType, this.useStyleFlag);
        if (typeface != null) {
            setTypeface(typeface);
        }
        // 128 adds Paint.SUBPIXEL_TEXT_FLAG.
        setPaintFlags(getPaintFlags() | 128);
    }

    /**
     * Reapplies the font straight away; the text and its spans are not rebuilt.
     */
    public void setFontType(int type) {
        this.fontType = type;
        applyFont();
    }

    public void setXml(int id) {
        setXml(getContext().getString(id));
    }

    /**
     * Variables are set before setXml() parses, so the placeholders in the resource are filled.
     */
    public void setXmlResource(int id, Map<String, String> replacements) {
        if (this.textBuilder != null) {
            this.textBuilder.setVariables(replacements);
        }
        setXml(id);
    }

    public void setXmlWithParams(String resource, Map<String, String> replacements) {
        if (this.textBuilder != null) {
            this.textBuilder.setVariables(replacements);
        }
        setXml(resource);
    }

    public void setXml(String resource) {
        Spannable s = new SpannableStringBuilder();
        // Wraps text that lacks a paragraph tag, so "Hello" becomes "<p>Hello</p>", and passes
        // text already starting with <p> unchanged; a null resource stays null and yields empty
        // text.
        if (!(resource == null || resource.startsWith("<p>"))) {
            resource = "<p>" + resource + "</p>";
        }
        if (!(this.textBuilder == null || TextUtils.isEmpty(resource))) {
            s = this.textBuilder.parse(resource);
            // LinkMovementMethod makes clickable spans respond to taps; it is set only when the
            // parsed text contains links.
            if (this.textBuilder.hasLinks()) {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        setText(s);
    }

    /**
     * Formats the resource with one parameter and shows the result directly, without markup
     * parsing; without a builder the view keeps its current text.
     */
    public void setResourceText(int id, String param) {
        String resource = getContext().getString(id);
        if (this.textBuilder != null) {
            setText(this.textBuilder.format(resource, param));
        }
    }

    /**
     * Unlike setResourceText(), this parses the formatted result as markup, with the given
     * variables applied.
     */
    public void setResourceTextWithParams(int id, String param, Map<String, String> replacements) {
        String resource = getContext().getString(id);
        if (this.textBuilder != null) {
            this.textBuilder.setVariables(replacements);
            setXml(this.textBuilder.format(resource, param));
        }
    }

    /**
     * Font type defaults to 1 when the attribute is absent, matching SelvotraEditText.
     */
    private int readFontType(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int fontType = a.getInt(8, 1);
        a.recycle();
        return fontType;
    }

    private String readXmlAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        String xml = a.getString(10);
        a.recycle();
        return xml;
    }

    /**
     * Default style from index 4, 2 when absent.
     */
    private int readDefaultStyle(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int defaultStyle = a.getInt(4, 2);
        a.recycle();
        return defaultStyle;
    }

    private int readAlternateFontType(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int type = a.getInt(9, 0);
        a.recycle();
        return type;
    }

    /**
     * Colours from indexes 2 and 7 default to 0 when absent.
     */
    private int readTextColor(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int textColor = a.getColor(2, 0);
        a.recycle();
        return textColor;
    }

    private int readHighlightColor(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int hlColor = a.getColor(7, 0);
        a.recycle();
        return hlColor;
    }

    /**
     * Underline width from index 3 and padding from index 0 are pixel sizes, each defaulting to 0.
     */
    private int readUnderlineWidth(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int underlineWidth = a.getDimensionPixelSize(3, 0);
        a.recycle();
        return underlineWidth;
    }

    private int readPaddingAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        int padding = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return padding;
    }

    private boolean readUseStyleFlag(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ViewAttributes.Styleable.SelvotraTextView);
        boolean useStyles = a.getBoolean(1, false);
        a.recycle();
        return useStyles;
    }
}
