/*
 * Groups, for five custom attribute sets, an int[] of attribute ids with the index fields that
 * address its slots. A caller passes the array to obtainStyledAttributes and reads the returned
 * TypedArray at an index, such as DotProgressBar_dotCount for the dot count. Each index is
 * therefore meaningful only with the array it is declared under. Assigning an array field copies
 * the reference, so these arrays are R's own arrays, not copies.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * The styleable attribute arrays and indices that the app's custom views and span styles read,
 * copied from R when the class loads. The fields are not final.
 */
public final class StyleableRes {
    /**
     * The indices under textAttributes lack the array name as a prefix, unlike those of
     * SelvotraTextView. xmlText, for instance, still belongs only to textAttributes.
     */
    public static int[] textAttributes = R.styleable.textAttributes;
    public static int xmlText = R.styleable.textAttributes_xmlText;
    public static int fontStyle = R.styleable.textAttributes_fontStyle;
    public static int hintFontStyle = R.styleable.textAttributes_hintFontStyle;
    public static int hintTextSize = R.styleable.textAttributes_hintTextSize;

    public static int[] SelvotraTextView = R.styleable.SelvotraTextView;
    public static int SelvotraTextView_languageDirection = R.styleable.SelvotraTextView_languageDirection;
    public static int SelvotraTextView_fontWeight = R.styleable.SelvotraTextView_fontWeight;

    public static int[] EditTextCounter = R.styleable.EditTextCounter;
    public static int EditTextCounter_editTextId = R.styleable.EditTextCounter_editTextId;

    /**
     * These thirteen indices are likewise unprefixed: three int, five color, four dimen and one
     * boolean, all belonging to spanStyle only.
     */
    public static int[] spanStyle = R.styleable.spanStyle;
    public static int intAttrOne = R.styleable.spanStyle_intAttrOne;
    public static int intAttrTwo = R.styleable.spanStyle_intAttrTwo;
    public static int intAttrThree = R.styleable.spanStyle_intAttrThree;
    public static int colorAttrOne = R.styleable.spanStyle_colorAttrOne;
    public static int colorAttrTwo = R.styleable.spanStyle_colorAttrTwo;
    public static int colorAttrThree = R.styleable.spanStyle_colorAttrThree;
    public static int colorAttrFour = R.styleable.spanStyle_colorAttrFour;
    public static int colorAttrFive = R.styleable.spanStyle_colorAttrFive;
    public static int dimenAttrOne = R.styleable.spanStyle_dimenAttrOne;
    public static int dimenAttrTwo = R.styleable.spanStyle_dimenAttrTwo;
    public static int dimenAttrThree = R.styleable.spanStyle_dimenAttrThree;
    public static int dimenAttrFour = R.styleable.spanStyle_dimenAttrFour;
    public static int booleanAttr = R.styleable.spanStyle_booleanAttr;

    /**
     * Seven indices into the DotProgressBar array, each prefixed with the array name.
     */
    public static int[] DotProgressBar = R.styleable.DotProgressBar;
    public static int DotProgressBar_dotHeight = R.styleable.DotProgressBar_dotHeight;
    public static int DotProgressBar_dotWidth = R.styleable.DotProgressBar_dotWidth;
    public static int DotProgressBar_dotSpacing = R.styleable.DotProgressBar_dotSpacing;
    public static int DotProgressBar_dotCount = R.styleable.DotProgressBar_dotCount;
    public static int DotProgressBar_progress = R.styleable.DotProgressBar_progress;
    public static int DotProgressBar_activeColor = R.styleable.DotProgressBar_activeColor;
    public static int DotProgressBar_inactiveColor = R.styleable.DotProgressBar_inactiveColor;
}
