/*
 * Reads a fixed set of styled attributes from XML into a plain value holder: three ints, five
 * colors, four dimensions and a flag. The values are then exposed under role names such as
 * highlight color and target size. build obtains the styled attributes once, copies every value
 * with its default and recycles the array before returning, so the holder keeps only plain values.
 * Only the first int can be changed afterwards.
 */
package app.guessinput;

import app.resources.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class SpanStyleBuilder {
    private int intAttrOne;
    private int intAttrTwo;
    private int intAttrThree;
    private int colorAttrOne;
    private int colorAttrTwo;
    private int colorAttrThree;
    private int colorAttrFour;
    private int dimenAttrOne;
    private int dimenAttrTwo;
    private int dimenAttrThree;
    private int dimenAttrFour;
    private int colorAttrFive;
    private boolean booleanAttr;


    /**
     * Missing attributes fall back to -1 for the ints, 0 for colors and dimensions, and false for
     * the flag; a color of 0 is fully transparent.
     */
    public static SpanStyleBuilder build(Context context, AttributeSet attrs) {
        SpanStyleBuilder builder = new SpanStyleBuilder();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.spanStyle);

        builder.intAttrOne = typedArray.getInt(StyleableRes.intAttrOne, -1);
        builder.intAttrTwo = typedArray.getInt(StyleableRes.intAttrTwo, -1);
        builder.intAttrThree = typedArray.getInt(StyleableRes.intAttrThree, -1);

        // Resolved colors
        builder.colorAttrOne = typedArray.getColor(StyleableRes.colorAttrOne, 0);
        builder.colorAttrTwo = typedArray.getColor(StyleableRes.colorAttrTwo, 0);
        builder.colorAttrThree = typedArray.getColor(StyleableRes.colorAttrThree, 0);
        builder.colorAttrFour = typedArray.getColor(StyleableRes.colorAttrFour, 0);

        // Resolved dimensions
        builder.dimenAttrOne = typedArray.getDimensionPixelSize(StyleableRes.dimenAttrOne, 0);
        builder.dimenAttrTwo = typedArray.getDimensionPixelSize(StyleableRes.dimenAttrTwo, 0);
        builder.dimenAttrThree = typedArray.getDimensionPixelSize(StyleableRes.dimenAttrThree, 0);
        builder.dimenAttrFour = typedArray.getDimensionPixelSize(StyleableRes.dimenAttrFour, 0);

        builder.colorAttrFive = typedArray.getColor(StyleableRes.colorAttrFive, 0);

        builder.booleanAttr = typedArray.getBoolean(StyleableRes.booleanAttr, false);

        // Must come after the last read, because the array cannot be used once it has been
        // recycled.
        typedArray.recycle();

        return builder;
    }

    public int getEmphasisSize() {
        return dimenAttrThree;
    }

    public int getTextColor() {
        return colorAttrTwo;
    }

    public int getBlankColor() {
        return colorAttrFive;
    }

    public int getAlertSize() {
        return dimenAttrFour;
    }

    public int getHighlightColor() {
        return colorAttrOne;
    }

    public int getTargetSize() {
        return dimenAttrOne;
    }

    /**
     * Font codes stay -1 when the attribute is absent, so an unset font can be told apart from
     * code 0.
     */
    public int getTargetFontCode() {
        return intAttrOne;
    }

    public int getDescriptionColor() {
        return colorAttrThree;
    }

    public int getDescriptionSize() {
        return dimenAttrTwo;
    }

    public int getBoldFontCode() {
        return intAttrThree;
    }

    public int getEmphasisColor() {
        return colorAttrFour;
    }

    public int getNormalFontCode() {
        return intAttrTwo;
    }

    public boolean isEmphasisUnderlined() {
        return booleanAttr;
    }
    
    /**
     * The only setter, which overwrites the value returned by getTargetFontCode.
     */
    public void setIntAttrOne(int intAttrOne) {
        this.intAttrOne = intAttrOne;
    }
}
