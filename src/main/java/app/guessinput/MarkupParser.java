/*
 * Turns a small XML-like markup language into styled Android Spannable text. Input is wrapped in a
 * root element and read with a pull parser. parseContent walks the events and hands each known tag
 * to a handler. Each handler reads its children through parseContent and then adds spans over the
 * text those children produced. Conditional tags (if/equal/greater/lower/else) and plural tags
 * (plurals/zero/one/two/few/many/other) keep their shared state in a ParseContext passed down the
 * recursion. Variables come from a caller map or from account and config lookups. The parser
 * instance remembers whether the last parse created a clickable link.
 */
package app.guessinput;

import app.resources.DrawableIds;
import app.resources.Ids;
import app.resources.Colors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Xml;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.logging2.ErrorReporter;
import app.util.PluralRuleHelper;
import app.util.Typefaces;
import app.util.UiUtils;
import app.data.Course;

import common.IntentFactory;
import app.base.StringIds;

import io.selvotra.android.base.activity.FeedbackActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.activity.UrlWebpageActivity;
import io.selvotra.android.base.view.SelvotraTypefaceSpan;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.SessionManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses specific markup to Spanned.
 */
public class MarkupParser {
    public interface ClickListener {
    }

    /**
     * Maps the id attribute of <img> to a drawable resource; the map is static, so it is shared by
     * every parser instance, and ids not in it leave the content unchanged.
     */
    private static Map<String, Integer> imageIds = new HashMap<>();

    static {
        imageIds.put("fast_tracking_dot", DrawableIds.fastTrackingDot);
    }

    private final Context context;
    /**
     * Optional styling source; when null, each handler falls back to 0 or -1 defaults, which mean
     * "no span" for sizes and colors and "default font" for font codes.
     */
    private final SpanStyleBuilder style;
    /**
     * Language code read from a string resource at construction; it is used only to pick plural
     * categories.
     */
    private String language;
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    /**
     * Reset at the start of each parseXmlWithVariables call and set by parseLink, so it describes
     * only the most recent top-level parse.
     */
    private boolean hasLink = false;

    public MarkupParser(Context context) {
        this(context, null);
    }

    /**
     * Reads the language resource right away, so the Context must be able to resolve resources
     * when the parser is built.
     */
    public MarkupParser(Context context, SpanStyleBuilder style) {
        this.context = context;
        this.style = style;
        language = context.getString(StringIds.languageCode);
    }

    /**
     * Gets string resource of list resource of string array id
     *
     * @param arrayId resource id
     * @param key     suffix key
     * @return listItemId resource id
     */
    public int getListItemId(@ArrayRes int arrayId, String key) {
        // Builds "<array entry name>_<normalized key>"; for example an array named "levels" and
        // the key "en-US" give the string resource "levels_en_us".
        String stringKey = toResourceKey(key);
        String resourceKey = context.getResources().getResourceEntryName(arrayId) + "_" + stringKey;
        int id = context.getResources().getIdentifier(resourceKey, "string", context.getPackageName());
        // getIdentifier returns 0 for a missing resource; the miss is reported but 0 is still
        // returned, so callers must check it.
        if (id == 0) {
            logger.captureExceptionHandled(new IllegalArgumentException("No list item found with key: " + resourceKey), true);
        }
        return id;
    }

    public String getListItem(@ArrayRes int arrayId, String key) {
        // Returns null rather than throwing when no matching list item resource exists.
        int itemId = getListItemId(arrayId, key);
        if (itemId != 0) {
            return context.getString(itemId);
        }
        return null;
    }

    public String[] getStringArray(@StringRes int arrayId) {
        // Splits on bare commas without trimming, so "a, b" yields "a" and " b"; an empty string
        // yields one empty element.
        return context.getString(arrayId).split(",");
    }

    /**
     * Returns true if link span "<link uri=""/>" appeared in string
     *
     * @return true|false
     */
    public boolean hasLinks() {
        // Also true when a <ref> pulled in a resource that itself held a link, because parseRef
        // carries the flag across the nested parse.
        return hasLink;
    }

    // Convenience method for parsing strings containing simple xml tags
    public Spannable parse(CharSequence text) {
        return parseWithVariables(text, null);
    }

    /**
     * Returns an empty builder for null or empty text. Otherwise it returns the styled result or,
     * on any parse failure, the raw input text without spans.
     */
    public Spannable parseWithVariables(CharSequence text, Map<String, String> variables) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(text)) {
            XmlPullParser xmlParser = Xml.newPullParser();
            // Wrap the text in a root element so it parses as a single XML document
            String wrapped = "<start>" + text + "</start>";
            try {
                xmlParser.setInput(new StringReader(wrapped));
                boolean isFirst = true;

                // Each pass expects one whole <start> element. The first next() moves from
                // START_DOCUMENT to <start>, and after </start> the following next() reaches
                // END_DOCUMENT.
                while (xmlParser.next() != XmlPullParser.END_DOCUMENT) {
                    if (!isFirst) {
                        ssb.append("\n\n");
                    }
                    isFirst = false;

                    // parseXmlWithVariables stops on the matching end tag, so these two require
                    // calls check that the handlers stayed in step with the XML.
                    xmlParser.require(XmlPullParser.START_TAG, null, "start");
                    ssb.append(parseXmlWithVariables(xmlParser, variables));
                    xmlParser.require(XmlPullParser.END_TAG, null, "start");
                }
            } catch (Exception e) {
                // Any exception, including malformed markup or an unknown drawable, is logged with
                // the input text attached as a tag.
                logger.captureMessage("input text: " + text);
                HashMap<String, String> tags = new HashMap<>();
                tags.put("message", text.toString());
                logger.captureExceptionWithTags(e, true, tags);
                // The failed pass's output was never appended, so with a single <start> the result
                // is just the unstyled input.
                ssb.append(text);
            }
        }
        return ssb;
    }

    // Parsers

    public SpannableStringBuilder parseXml(XmlPullParser xml) throws IOException, XmlPullParserException {
        return parseXmlWithVariables(xml, null);
    }

    public SpannableStringBuilder parseXmlWithVariables(XmlPullParser xml, Map<String, String> variables) throws IOException, XmlPullParserException {
        // Cleared here, so nested calls from parseRef must save and restore the flag themselves.
        hasLink = false;
        // A fresh context has no condition or plural state; only <if> and <plurals> create
        // contexts that carry them.
        ParseContext ctx = new ParseContext(xml, variables);
        return parseContent(ctx);
    }

    /**
     * Reads sibling events until the first END_TAG at this level and leaves the parser on that
     * closing tag. The calling handler then checks it with require. Text is appended as-is, and
     * every start tag is handed to a handler that consumes its own end tag.
     */
    private SpannableStringBuilder parseContent(ParseContext ctx) throws XmlPullParserException, IOException {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        while (true) {
            int event = ParseContext.getParser(ctx).next();
            // Because each nested handler consumes its own closing tag, the END_TAG seen here
            // always belongs to the element whose content is being read.
            if (event == XmlPullParser.END_TAG) {
                break;
            }

            if (ParseContext.getParser(ctx).getEventType() == XmlPullParser.START_TAG) {
                // Tag names are matched exactly and case-sensitively; any name not listed goes to
                // the default branch.
                switch (ParseContext.getParser(ctx).getName()) {
                    case "p":
                        ssb.append(parseParagraph(ctx));
                        break;

                    case "u":
                        ssb.append(parseUnderline(ctx));
                        break;

                    case "em":
                        ssb.append(parseEmphasis(ctx));
                        break;

                    case "link":
                        ssb.append(parseLink(ctx));
                        break;

                    case "br":
                        ssb.append("\n");
                        // nextTag moves onto </br>; it throws if the element holds text, so <br>
                        // must be empty, as in "<br/>".
                        ParseContext.getParser(ctx).nextTag();
                        break;

                    case "tgt":
                        ssb.append(parseTarget(ctx));
                        break;

                    case "description":
                        ssb.append(parseDescription(ctx));
                        break;

                    case "alert":
                        ssb.append(parseAlert(ctx));
                        break;

                    case "blank":
                        ssb.append(parseBlank(ctx));
                        break;

                    case "li":
                        ssb.append(parseListItem(ctx));
                        break;

                    case "pg":
                        ssb.append(parsePageBreak(ctx));
                        break;

                    case "ref":
                        ssb.append(parseRef(ctx));
                        break;

                    case "var":
                        ssb.append(parseVar(ctx));
                        break;

                    case "plurals":
                        ssb.append(parsePlurals(ctx));
                        break;

                    case "if":
                        ssb.append(parseIf(ctx));
                        break;

                    case "form":
                        ssb.append(parseForm(ctx));
                        break;

                    case "equal":
                        ssb.append(parseEqual(ctx));
                        break;

                    case "lower":
                        ssb.append(parseLower(ctx));
                        break;

                    case "greater":
                        ssb.append(parseGreater(ctx));
                        break;

                    case "other":
                        {
                            // Content is always parsed so the parser advances past the element,
                            // but it is kept only if no earlier category matched. <other> matches
                            // anything unused, so it acts as a fallback only when it comes last;
                            // placed first, it would win over every later category.
                            SpannableStringBuilder content = parseContent(ctx);
                            if (!ParseContext.getPlural(ctx).isUsed()) {
                                ParseContext.getPlural(ctx).setUsed(true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "many":
                        // many
                        {
                            // Uses the plural state of the current context. The first category
                            // whose rule matches the count claims the flag, and later siblings are
                            // parsed but dropped. For example, with <one> and <other> and a count
                            // of 5 that ONE does not match, only <other>'s text is kept.
                            SpannableStringBuilder content = parseContent(ctx);
                            if (!ParseContext.getPlural(ctx).isUsed()
                                    && PluralRuleHelper.matchesCategory(language, PluralRuleHelper.PluralCategory.MANY,
                                    ParseContext.getPlural(ctx).getValue())) {
                                ParseContext.getPlural(ctx).setUsed(true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "few":
                        // few
                        {
                            SpannableStringBuilder content = parseContent(ctx);
                            if (!ParseContext.getPlural(ctx).isUsed()
                                    && PluralRuleHelper.matchesCategory(language, PluralRuleHelper.PluralCategory.FEW,
                                    ParseContext.getPlural(ctx).getValue())) {
                                ParseContext.getPlural(ctx).setUsed(true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "one":
                        // one
                        {
                            SpannableStringBuilder content = parseContent(ctx);
                            if (!ParseContext.getPlural(ctx).isUsed()
                                    && PluralRuleHelper.matchesCategory(language, PluralRuleHelper.PluralCategory.ONE,
                                    ParseContext.getPlural(ctx).getValue())) {
                                ParseContext.getPlural(ctx).setUsed(true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "two":
                        // two
                        {
                            SpannableStringBuilder content = parseContent(ctx);
                            if (!ParseContext.getPlural(ctx).isUsed()
                                    && PluralRuleHelper.matchesCategory(language, PluralRuleHelper.PluralCategory.TWO,
                                    ParseContext.getPlural(ctx).getValue())) {
                                ParseContext.getPlural(ctx).setUsed(true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "zero":
                        // zero
                        {
                            SpannableStringBuilder content = parseContent(ctx);
                            if (!ParseContext.getPlural(ctx).isUsed()
                                    && PluralRuleHelper.matchesCategory(language, PluralRuleHelper.PluralCategory.ZERO,
                                    ParseContext.getPlural(ctx).getValue())) {
                                ParseContext.getPlural(ctx).setUsed(true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "else":
                        // else
                        {
                            SpannableStringBuilder content = parseContent(ctx);
                            // Applies to the condition of the enclosing <if>. It keeps its text
                            // only if no earlier equal/greater/lower sibling matched, and it then
                            // marks the condition matched.
                            if (!ConditionState.isMatched(ParseContext.getCondition(ctx))) {
                                ConditionState.setMatched(ParseContext.getCondition(ctx), true);
                                ssb.append(content);
                            }
                        }
                        break;

                    case "img":
                        ssb.append(parseImage(ctx));
                        break;

                    default:
                        // Unknown tags are unwrapped: their content is kept without any span.
                        ssb.append(parseContent(ctx));
                        break;
                }
            } else if (ParseContext.getParser(ctx).getEventType() == XmlPullParser.TEXT) {
                // Only START_TAG and TEXT events add output; other event types are skipped.
                ssb.append(ParseContext.getParser(ctx).getText());
            }
        }

        return ssb;
    }

    private SpannableStringBuilder parseTarget(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "tgt");
        // Optional color name; it is the first of three color sources tried below.
        String highlightColor = ParseContext.getParser(ctx).getAttributeValue(null, "highlight");
        SpannableStringBuilder ssb = parseContent(ctx);

        if (ssb.length() > 0) {
            // Fallback chain: a named color from the attribute, then the style's highlight color,
            // then the theme attribute; a result of 0 at one step passes on to the next. For
            // example, highlight="red" resolving to 0 and a null style end at the theme color.
            int targetHighlightColor = 0;
            if (!TextUtils.isEmpty(highlightColor)) {
                targetHighlightColor = UiUtils.colorForName(context, highlightColor);
            }
            if (targetHighlightColor == 0) {
                targetHighlightColor = style != null ? style.getHighlightColor() : 0;
            }
            if (targetHighlightColor == 0) {
                targetHighlightColor = UiUtils.resolveThemeColor(context, Ids.targetHighlightColor);
            }

            // A size of 0 or less, including when there is no style, leaves the inherited text
            // size.
            int textSizeInPixels = style != null ? style.getTargetSize() : 0;
            if (textSizeInPixels > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(textSizeInPixels), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int fontFamilyCode = style != null ? style.getTargetFontCode() : -1;

            // Typeface spans are captured before the outer one is added, so the loop below sees
            // only spans that came from nested tags.
            SelvotraTypefaceSpan[] typefaceSpans = ssb.getSpans(0, ssb.length(), SelvotraTypefaceSpan.class);

            ssb.setSpan(new SelvotraTypefaceSpan(Typefaces.findStyleOrDefault(fontFamilyCode, Typefaces.FontWeight.TARGET)),
                    0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Nested spans that report the BOLD family get a StyleSpan too, so text such as that
            // inside <form> still looks bold under the target typeface.
            for (SelvotraTypefaceSpan typefaceSpan : typefaceSpans) {
                if (typefaceSpan.getFontFamily() == Typefaces.FontWeight.BOLD) {
                    // Boldify that
                    int spanStart = ssb.getSpanStart(typefaceSpan);
                    int spanEnd = ssb.getSpanEnd(typefaceSpan);

                    ssb.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Blanks inside the target are recolored to the same color, so underscores match the
            // highlighted text.
            ssb.setSpan(new ForegroundColorSpan(targetHighlightColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            applyColor(ssb, targetHighlightColor);
        }
        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "tgt");
        return ssb;
    }

    private SpannableStringBuilder parseEqual(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "equal");

        // The "to" value is compared as text when the condition holds text and as an integer when
        // it holds a number; a value that is not a number disables the numeric test.
        String equalTo = ParseContext.getParser(ctx).getAttributeValue(null, "to");
        SpannableStringBuilder ssb = parseContent(ctx);
        Integer equalToInt = null;
        try {
            equalToInt = Integer.valueOf(equalTo);
        } catch (NumberFormatException e) {
            // Not a number
        }
        ConditionState condition = ParseContext.getCondition(ctx);
        // Only the first matching comparison inside an <if> keeps its content; once the condition
        // is matched, later siblings return empty.
        if (condition != null && !ConditionState.isMatched(condition)) {
            if (ConditionState.getText(condition) != null && ConditionState.getText(condition).equals(equalTo)) {
                ConditionState.setMatched(condition, true);
            } else if (ConditionState.getNumber(condition) != null && equalToInt != null && ConditionState.getNumber(condition).equals(equalToInt)) {
                ConditionState.setMatched(condition, true);
            } else {
                ssb = new SpannableStringBuilder("");
            }
        } else {
            // With no condition (no <if> ancestor, or the variable could not be resolved), the
            // content is always dropped.
            ssb = new SpannableStringBuilder("");
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "equal");
        return ssb;
    }

    private SpannableStringBuilder parseForm(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "form");
        SpannableStringBuilder ssb = parseContent(ctx);

        if (ssb.length() > 0) {
            // Marks the span with the BOLD family, which parseTarget later detects to keep the
            // bold look.
            ssb.setSpan(new SelvotraTypefaceSpan(Typefaces.FontWeight.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new UnderlineSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "form");
        return ssb;
    }

    private SpannableStringBuilder parseGreater(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "greater");

        String greaterTo = ParseContext.getParser(ctx).getAttributeValue(null, "than");
        SpannableStringBuilder ssb = parseContent(ctx);
        Integer greaterToInt = null;
        try {
            greaterToInt = Integer.valueOf(greaterTo);
        } catch (NumberFormatException e) {
            // Not a number
        }
        ConditionState condition = ParseContext.getCondition(ctx);
        if (condition != null && !ConditionState.isMatched(condition)) {
            // Text conditions compare in lexicographic order; for example, "b" is greater than
            // "a", but "10" is less than "9".
            if (ConditionState.getText(condition) != null && ConditionState.getText(condition).compareTo(greaterTo) > 0) {
                // Greater test
                ConditionState.setMatched(condition, true);
            } else if (ConditionState.getNumber(condition) != null && greaterToInt != null && ConditionState.getNumber(condition) > greaterToInt) {
                // Greater test
                ConditionState.setMatched(condition, true);
            } else {
                ssb = new SpannableStringBuilder("");
            }
        } else {
            ssb = new SpannableStringBuilder("");
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "greater");
        return ssb;
    }

    private SpannableStringBuilder parseLower(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "lower");

        String lowerTo = ParseContext.getParser(ctx).getAttributeValue(null, "than");
        SpannableStringBuilder ssb = parseContent(ctx);
        Integer lowerToInt = null;
        try {
            lowerToInt = Integer.valueOf(lowerTo);
        } catch (NumberFormatException e) {
            // Not a number
        }
        ConditionState condition = ParseContext.getCondition(ctx);
        if (condition != null && !ConditionState.isMatched(condition)) {
            // Mirror of parseGreater with the comparisons reversed; for example, a number of 3
            // with than="5" matches.
            if (ConditionState.getText(condition) != null && ConditionState.getText(condition).compareTo(lowerTo) < 0) {
                // Less test
                ConditionState.setMatched(condition, true);
            } else if (ConditionState.getNumber(condition) != null && lowerToInt != null && ConditionState.getNumber(condition) < lowerToInt) {
                // Less test
                ConditionState.setMatched(condition, true);
            } else {
                ssb = new SpannableStringBuilder("");
            }
        } else {
            ssb = new SpannableStringBuilder("");
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "lower");
        return ssb;
    }

    private SpannableStringBuilder parseVar(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "var");
        String id = ParseContext.getParser(ctx).getAttributeValue(null, "id");
        // Any inner text is kept, and the resolved value is appended after it, so <var id="x">Hi
        // </var> with x="Ana" gives "Hi Ana".
        SpannableStringBuilder ssb = parseContent(ctx);
        // Try to resolve variable
        if (!TextUtils.isEmpty(id)) {
            // Caller variables come first; an empty or missing entry falls back to
            // resolveVariable, and an unknown key adds nothing.
            String variable = ParseContext.getVariables(ctx) != null ? ParseContext.getVariables(ctx).get(id) : null;
            if (TextUtils.isEmpty(variable)) {
                variable = resolveVariable(id);
            }

            if (!TextUtils.isEmpty(variable)) {
                ssb.append(variable);
            }
        }

        if (ssb.length() > 0) {
            // A font code of -1, meaning no style or no code, leaves the typeface inherited from
            // the surrounding text.
            int fontFamilyCode = style != null ? style.getNormalFontCode() : -1;
            if (fontFamilyCode != -1) {
                ssb.setSpan(new SelvotraTypefaceSpan(Typefaces.findStyleOrDefault(fontFamilyCode, Typefaces.FontWeight.NORMAL)),
                        0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int textColor = style != null ? style.getTextColor() : 0;
            if (textColor != 0) {
                ssb.setSpan(new ForegroundColorSpan(textColor),
                        0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "var");
        return ssb;
    }

    private SpannableStringBuilder parseIf(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "if");

        // Without a var attribute, the only key of a one-entry variable map is used; with several
        // entries, no condition is built.
        String conditionKey = ParseContext.getParser(ctx).getAttributeValue(null, "var");
        if (TextUtils.isEmpty(conditionKey) &&
                ParseContext.getVariables(ctx) != null &&
                ParseContext.getVariables(ctx).size() == 1) {
            conditionKey = ParseContext.getVariables(ctx).keySet().iterator().next();
        }

        ConditionState condition = null;
        // A new context scopes this condition to the <if>'s direct children, so a nested <if>
        // cannot mark this one as matched.
        ParseContext newContext = new ParseContext(ParseContext.getParser(ctx), ParseContext.getVariables(ctx));
        if (!TextUtils.isEmpty(conditionKey)) {
            String variable = ParseContext.getVariables(ctx) != null ? ParseContext.getVariables(ctx).get(conditionKey) : null;
            // Unlike parseVar, only null triggers the fallback, so an empty caller value becomes a
            // text condition of "".
            if (variable == null) {
                variable = resolveVariable(conditionKey);
            }
            if (variable != null) {
                try {
                    // "12" becomes a numeric condition, and anything not a valid int, such as "de"
                    // or "", becomes a text condition.
                    condition = new ConditionState(Integer.valueOf(variable));
                } catch (NumberFormatException e) {
                    // Not a number
                    condition = new ConditionState(variable);
                }
            }
        }
        ParseContext.setCondition(newContext, condition);
        // The parser is shared, so the new context reads the same stream; this call leaves it on
        // </if>.
        SpannableStringBuilder ssb = parseContent(newContext);

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "if");

        return ssb;
    }

    private SpannableStringBuilder parseImage(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "img");
        String imageId = ParseContext.getParser(ctx).getAttributeValue(null, "id");
        SpannableStringBuilder ssb = parseContent(ctx);
        if (!TextUtils.isEmpty(imageId)) {
            // Ids missing from imageIds, or mapped to a non-positive id, leave the content
            // unstyled.
            Integer drawableId = imageIds.get(imageId);
            if (drawableId != null && drawableId > 0) {
                if (ssb.length() == 0) {
                    // An ImageSpan must cover at least one character, so an empty <img/> gets a
                    // single space for the image to replace.
                    ssb.append(" ");
                }
                ssb.setSpan(new ImageSpan(context, drawableId), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "img");
        return ssb;
    }

    private SpannableStringBuilder parsePlurals(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "plurals");
        // Picks the count variable the same way parseIf picks its key, including the
        // single-variable default.
        String variable = ParseContext.getParser(ctx).getAttributeValue(null, "var");
        if (TextUtils.isEmpty(variable) &&
                ParseContext.getVariables(ctx) != null &&
                ParseContext.getVariables(ctx).size() == 1) {
            variable = ParseContext.getVariables(ctx).keySet().iterator().next();
        }
        ParseContext newContext = new ParseContext(ParseContext.getParser(ctx), ParseContext.getVariables(ctx));
        if (!TextUtils.isEmpty(variable)) {
            // An empty caller value falls back to resolveVariable, as in parseVar.
            String count = ParseContext.getVariables(ctx) != null ? ParseContext.getVariables(ctx).get(variable) : null;
            if (TextUtils.isEmpty(count)) {
                count = resolveVariable(variable);
            }

            long value = 0L;
            try {
                // A missing or non-numeric count, such as null or "abc", becomes 0, so the
                // zero/other categories decide the text.
                value = Long.parseLong(count);
            } catch (Exception e) {
                value = 0L;
            }

            // Without a variable name no plural state is set, so category children get no count to
            // test.
            ParseContext.setPlural(newContext, new PluralState(value));
        }

        SpannableStringBuilder ssb = parseContent(newContext);

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "plurals");

        return ssb;
    }

    /**
     * Built-in variables looked up by key; unknown keys return null, which callers treat as
     * unresolved.
     */
    private String resolveVariable(String key) {
        String variable = null;

        // Course is read on every call, so results follow the current account state.
        Course course = AccountManager.getInstance().getCourse();

        switch (key) {
            case "sl":
            case "source_language":
                if (course != null) {
                    variable = course.sourceLanguage;
                }
                break;
            case "tl":
            case "target_language":
                if (course != null) {
                    variable = course.targetLanguage;
                }
                break;
            case "course_name":
                if (course != null && course.name != null) {
                    variable = course.name;
                } else {
                    // Course name and subtitle resolve to "" rather than null when missing;
                    // parseVar then adds nothing, but parseIf builds a text condition of "".
                    variable = "";
                }
                break;
            case "course_name_subtitle":
                if (course != null && course.subtitle != null) {
                    variable = course.subtitle;
                } else {
                    variable = "";
                }
                break;
            case "password_min_length":
                // A fixed value that does not depend on any account or config data.
                variable = String.valueOf(8);
                break;
            case "benefit_word_count":
                // A missing config value resolves to "0", so plural and condition tags still get a
                // number.
                Long benefit = PublicConfig.getInstance().getLongConfig("referral-benefit-threshold");
                if (benefit != null) {
                    variable = String.valueOf(benefit);
                } else {
                    variable = "0";
                }
                break;
        }

        return variable;
    }

    /**
     * Used to build resource names for list items and refs.
     */
    private String toResourceKey(String input) {
        // Dots and hyphens become underscores, and lower-casing does not depend on the device
        // locale. For example, "en-US" becomes "en_us".
        return input.replaceAll("[.-]", "_").toLowerCase(Locale.ROOT);
    }

    private SpannableStringBuilder parseRef(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "ref");
        String id = ParseContext.getParser(ctx).getAttributeValue(null, "id");
        String key = ParseContext.getParser(ctx).getAttributeValue(null, "key");
        SpannableStringBuilder ssb = parseContent(ctx);

        if (!TextUtils.isEmpty(id)) {
            // For "a.b" only the part after the first dot is normalized; the part before stays as
            // written.
            if (id.contains(".")) {
                // Referencing subitem of same list
                int indexOf = id.indexOf(".");
                String firstPart = id.substring(indexOf + 1);
                firstPart = toResourceKey(firstPart);
                String name = id.substring(0, indexOf);
                // For example, id="levels.en-US" becomes "levels_en_us".
                id = name + "_" + firstPart;
            } else if (!TextUtils.isEmpty(key)) {
                // The key names a variable whose value becomes the suffix; for example, id="intro"
                // with key="tl" resolving to "de" gives "intro_de". If the value is empty, the
                // plain id is looked up.
                String variable = ParseContext.getVariables(ctx) != null ? ParseContext.getVariables(ctx).get(key) : null;
                if (TextUtils.isEmpty(variable)) {
                    variable = resolveVariable(key);
                }
                if (!TextUtils.isEmpty(variable)) {
                    String firstPart = toResourceKey(variable);
                    id = id + "_" + firstPart;
                }
            }

            // Try to resolve ref
            int textId = context.getResources().getIdentifier(id, "string", context.getPackageName());
            if (textId != 0) {
                // The nested parse resets hasLink, so the earlier value is saved and combined
                // again. The nested text is parsed with the same variables, and its own failures
                // fall back to raw text inside that call.
                boolean hadLink = hasLink;
                ssb.append(parseWithVariables(context.getString(textId), ParseContext.getVariables(ctx)));
                hasLink = hasLink || hadLink;
            } else {
                // A missing resource is reported, and only the <ref>'s inner content is returned.
                logger.captureExceptionHandled(new Exception("Missing resource ref: " + id), true);
            }
        }
        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "ref");
        return ssb;
    }

    private SpannableStringBuilder parseUnderline(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "u");
        SpannableStringBuilder ssb = parseContent(ctx);
        // Empty content gets no span, because a zero-length span would cover nothing.
        if (ssb.length() > 0) {
            ssb.setSpan(new UnderlineSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "u");
        return ssb;
    }

    private SpannableStringBuilder parseDescription(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "description");
        SpannableStringBuilder ssb = parseContent(ctx);

        if (ssb.length() > 0) {
            // Size and color apply only when the style gives positive or non-zero values.
            int descriptionSize = style != null ? style.getDescriptionSize() : 0;
            int descriptionColor = style != null ? style.getDescriptionColor() : 0;

            if (descriptionSize > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(descriptionSize), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (descriptionColor != 0) {
                ssb.setSpan(new ForegroundColorSpan(descriptionColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyColor(ssb, descriptionColor);
            }

            // Normal weight is always set, overriding any weight that was set on nested text.
            ssb.setSpan(new SelvotraTypefaceSpan(Typefaces.FontWeight.NORMAL), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "description");

        return ssb;
    }

    private SpannableStringBuilder parseEmphasis(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "em");
        SpannableStringBuilder ssb = parseContent(ctx);

        if (ssb.length() > 0) {
            // A font code of -1 makes findStyleOrDefault fall back to the BOLD weight.
            int fontFamilyCode = style != null ? style.getBoldFontCode() : -1;
            int emphasisColor = style != null ? style.getEmphasisColor() : 0;
            int emphasisSize = style != null ? style.getEmphasisSize() : 0;

            ssb.setSpan(new SelvotraTypefaceSpan(Typefaces.findStyleOrDefault(fontFamilyCode, Typefaces.FontWeight.BOLD)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (emphasisColor != 0) {
                ssb.setSpan(new ForegroundColorSpan(emphasisColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyColor(ssb, emphasisColor);
            }

            if (emphasisSize > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(emphasisSize), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Underlining is switched on by the style alone; without a style, emphasis is never
            // underlined.
            if (style != null && style.isEmphasisUnderlined()) {
                ssb.setSpan(new UnderlineSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "em");

        return ssb;
    }

    private SpannableStringBuilder parseAlert(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "alert");
        SpannableStringBuilder ssb = parseContent(ctx);

        if (ssb.length() > 0) {
            // Unlike the other colors, the alert color always comes from a color resource and does
            // not depend on the style.
            int alertSize = style != null ? style.getAlertSize() : 0;
            int alertColor = context.getResources().getColor(Colors.alertColor);

            ssb.setSpan(new ForegroundColorSpan(alertColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyColor(ssb, alertColor);

            if (alertSize > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(alertSize), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "alert");

        return ssb;
    }

    private SpannableStringBuilder parseBlank(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "blank");
        SpannableStringBuilder ssb = parseContent(ctx);

        // An empty <blank/> gets "_" so the BlankSpan has a character to draw over.
        if (ssb.length() == 0) {
            ssb.append("_");
        }

        int blankColor = style != null ? style.getBlankColor() : 0;
        if (blankColor != 0) {
            // Dimensions are given in dp and converted to pixels for the current screen density.
            ssb.setSpan(new BlankSpan(UiUtils.dpToPx(context, 20f), UiUtils.dpToPx(context, 1f), blankColor),
                    0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a blank color no span is added and the bare text stays; the miss is
            // reported.
            logger.captureExceptionHandled(new IllegalArgumentException("blank color missing"), true);
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "blank");
        return ssb;
    }

    @NonNull
    private SpannableStringBuilder parseListItem(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "li");

        // A single space carries the bullet image, so the bullet always comes before the item's
        // content.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.setSpan(new CenteredImageSpan(context, DrawableIds.listBullet, UiUtils.dpToPx(context, 16f)),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(parseContent(ctx));

        // The newline ends the item, and the zero-width space on the next line carries a 1.5× size
        // span, which makes that line taller.
        SpannableStringBuilder lineBreak = new SpannableStringBuilder("\n\u200b");
        lineBreak.setSpan(new RelativeSizeSpan(1.5f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(lineBreak);

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "li");
        return ssb;
    }

    @NonNull
    private SpannableStringBuilder parseParagraph(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "p");
        SpannableStringBuilder ssb = parseContent(ctx);

        // Same trailing break as a list item, so paragraphs are separated by a taller blank line.
        SpannableStringBuilder lineBreak = new SpannableStringBuilder("\n\u200b");
        lineBreak.setSpan(new RelativeSizeSpan(1.5f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(lineBreak);

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "p");
        return ssb;
    }

    @NonNull
    private SpannableStringBuilder parsePageBreak(ParseContext ctx) throws IOException, XmlPullParserException {
        // Unlike the other handlers, it does not check the start tag and only moves to its end
        // tag. The element must therefore be empty.
        SpannableStringBuilder ssb = new SpannableStringBuilder("\n\u200b");

        ssb.setSpan(new RelativeSizeSpan(1.5f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Leaves the parser on </pg> so that parseContent's next read moves past it.
        ParseContext.getParser(ctx).nextTag();
        return ssb;
    }

    /**
     * Recolors every BlankSpan in the builder. Inner elements are styled first, so the outermost
     * colored wrapper sets the final blank color.
     */
    private void applyColor(SpannableStringBuilder ssb, int color) {
        BlankSpan[] blankSpans = ssb.getSpans(0, ssb.length(), BlankSpan.class);
        for (BlankSpan blankSpan : blankSpans) {
            blankSpan.setColor(color);
        }
    }

    @NonNull
    private SpannableStringBuilder parseLink(ParseContext ctx) throws IOException, XmlPullParserException {
        ParseContext.getParser(ctx).require(XmlPullParser.START_TAG, null, "link");
        String id = ParseContext.getParser(ctx).getAttributeValue(null, "id");
        String linkUri = ParseContext.getParser(ctx).getAttributeValue(null, "uri");
        SpannableStringBuilder ssb = parseContent(ctx);
        Intent intent = null;

        // An explicit uri is normally used as-is; the check below can replace it based on the id.
        String uriString = linkUri;
        // Ids starting with progress or notifications override any uri. For example,
        // id="progress_week" becomes "selvotra:progress_week".
        if (!TextUtils.isEmpty(id) && (id.startsWith("progress") || id.startsWith("notifications"))) {
            uriString = "selvotra:" + id;
        }
        // Copied into a variable that is never reassigned, so the anonymous click handler below
        // can capture it.
        String theUri = uriString;
        if (!TextUtils.isEmpty(theUri)) {
            // Any non-empty URI opens the URI target activity with that URI as the intent data.
            intent = new Intent(context, SelvotraUriTargetActivity.class);
            intent.setData(Uri.parse(theUri));
        } else if (!TextUtils.isEmpty(id)) {
            // Used only when there is no URI; ids not listed leave the intent null, and the link
            // is reported below.
            switch (id) {
                case "tos":
                case "rakuten-tos":
                    intent = new Intent(context, UrlWebpageActivity.class);
                    intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", context.getString(StringIds.termsOfServiceTitle));
                    intent.putExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL", UiUtils.getTermsOfServiceUrl(context));
                    break;
                case "updated_terms":
                    String token = SessionManager.getInstance().getToken();

                    if (!TextUtils.isEmpty(token)) {
                        intent = new Intent(context, UrlWebpageActivity.class);
                        intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", context.getString(StringIds.termsOfServiceTitle));
                        intent.putExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL", UiUtils.getTermsOfServiceUrl(context));
                    } else {
                        intent = new Intent(context, UrlWebpageActivity.class);
                        intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", context.getString(StringIds.termsOfServiceTitle));
                        intent.putExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL", UiUtils.getTermsOfServiceUrl(context));
                    }
                    break;
                case "pp":
                    intent = new Intent(context, UrlWebpageActivity.class);
                    intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", context.getString(StringIds.privacyPolicyTitle));
                    intent.putExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL", UiUtils.getPrivacyPolicyUrl(context));
                    break;
                case "contact_support":
                    intent = new Intent(context, FeedbackActivity.class);
                    break;
                case "os_settings":
                    // API 26 and above opens the app's notification settings; older versions open
                    // the app details screen. Both add FLAG_ACTIVITY_NEW_TASK.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    } else {
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setData(Uri.fromParts("package", context.getPackageName(), null));
                    }
                    break;
                case "settings":
                    intent = IntentFactory.createIntent(context, "io.selvotra.android.settings.activity.HubSettingsActivity");
                    break;
                case "course-wizard":
                    // When this check is false, no intent is created, so the id is reported as
                    // having no link.
                    if (AppUtils.isBribeVoEnabled(null)) {
                        intent = IntentFactory.createIntent(context, "io.selvotra.android.bribevo.activity.BribeVoActivityV2");
                    }
                    break;
            }
        }

        if (intent != null) {
            // Set even when the content is empty and no span is added, so hasLinks can be true for
            // a link with no visible text.
            hasLink = true;
            // A copy that is never reassigned, for the same capture reason as theUri.
            Intent clickIntent = intent;

            if (ssb.length() > 0) {
                int linkColor = UiUtils.resolveThemeColor(context, Ids.linkColor);

                ssb.setSpan(new LinkSpan(0, null, linkColor, null, true) {
                    @Override
                    public void onClick(View widget) {
                        logger.addExtra("onClick(): " + id + ", " + theUri);
                        // The activity is started from the parser's Context when the span is
                        // tapped.
                        context.startActivity(clickIntent);
                    }
                }, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (id != null) {
            // Reported only when an id was given; a link with neither uri nor id returns its
            // content silently.
            logger.captureExceptionHandled(new Exception("No link defined for ID: " + id), true);
        }

        ParseContext.getParser(ctx).require(XmlPullParser.END_TAG, null, "link");
        return ssb;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Value of an <if> variable: exactly one of text or number is set, depending on whether it
     * parsed as an int. matched is shared by the sibling comparison tags, and the first match sets
     * it.
     */
    private static class ConditionState {
        private String text;
        private Integer number;
        private boolean matched;

        private ConditionState(String text) {
            this.text = text;
        }

        private ConditionState(Integer number) {
            this.number = number;
        }

        static boolean isMatched(ConditionState state) {
            return state.matched;
        }

        static Integer getNumber(ConditionState state) {
            return state.number;
        }

        static String getText(ConditionState state) {
            return state.text;
        }

        static void setMatched(ConditionState state, boolean matched) {
            state.matched = matched;
        }
    }

    /**
     * Count for a <plurals> block; used marks that a category already supplied the text, so later
     * siblings are dropped.
     */
    private static class PluralState {
        private long value;
        private boolean used;

        private PluralState(long value) {
            this.value = value;
        }

        boolean isUsed() {
            return used;
        }

        long getValue() {
            return value;
        }

        void setUsed(boolean used) {
            this.used = used;
        }
    }

    /**
     * State passed down the recursion. The parser and variables are shared, while condition and
     * plural hold the nearest enclosing <if> and <plurals>. Plain tags reuse their caller's
     * context, so they see the same state.
     */
    private static class ParseContext {
        private final XmlPullParser parser;
        private final Map<String, String> variables;
        private ConditionState condition;
        private PluralState plural;

        ParseContext(XmlPullParser parser, Map<String, String> variables) {
            this.parser = parser;
            this.variables = variables;
        }

        static ConditionState getCondition(ParseContext ctx) {
            return ctx.condition;
        }

        static XmlPullParser getParser(ParseContext ctx) {
            return ctx.parser;
        }

        static PluralState getPlural(ParseContext ctx) {
            return ctx.plural;
        }

        static Map<String, String> getVariables(ParseContext ctx) {
            return ctx.variables;
        }

        static void setCondition(ParseContext ctx, ConditionState condition) {
            ctx.condition = condition;
        }

        static void setPlural(ParseContext ctx, PluralState plural) {
            ctx.plural = plural;
        }
    }
}
