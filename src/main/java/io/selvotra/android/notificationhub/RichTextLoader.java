/*
 * Turns a text resource into a list of typed content items: headings, paragraphs, list entries and
 * illustrations. loadItems reads the resource through the MarkupParser and may swap it for
 * concatenated list entries. It then wraps the text in a synthetic root element and walks it with
 * an XmlPullParser. parseItems handles one level of child elements and hands each element's inner
 * markup back to the MarkupParser for styled text. The nested ContentItem subclasses are plain
 * immutable holders for the results.
 */
package io.selvotra.android.notificationhub;

import android.text.Annotation;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.guessinput.MarkupParser;
import app.logging2.ErrorReporter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RichTextLoader {

    /**
     * Tagged with the runtime class's simple name; also used to report parse failures together
     * with the offending text.
     */
    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());
    /**
     * Supplies the Context, the list entries and the styled text of each element; parseItems also
     * reads its hasLinks() right after each parseXml call.
     */
    private MarkupParser source;

    public RichTextLoader(MarkupParser source) {
        this.source = source;
    }

    /**
     * Returns an empty list for null or empty text. If parsing fails midway, items added before
     * the failure are still returned and the exception is reported rather than thrown.
     */
    public List<ContentItem> loadItems(int rawResourceId) {
        CharSequence rawTxt = source.getContext().getText(rawResourceId);
        ArrayList<ContentItem> result = new ArrayList<>();
        if (!TextUtils.isEmpty(rawTxt)) {
            // Plain strings carry no spans, so they get an empty array and skip the list branch.
            Annotation[] annotations = rawTxt instanceof Spanned
                    ? ((Spanned) rawTxt).getSpans(0, rawTxt.length(), Annotation.class)
                    : new Annotation[0];
            // Only the first Annotation span is examined. A list resource is marked by key "list"
            // with value "true", and its text is then a comma-separated list of entry indexes.
            if (annotations.length > 0 && annotations[0].getKey().equals("list")
                    && annotations[0].getValue().equals("true")) {
                StringBuilder items = new StringBuilder();
                List<String> indexes = Arrays.asList(rawTxt.toString().split(","));
                try {
                    // Sorts numerically rather than as strings, e.g. "10,2,1" becomes 1, 2, 10
                    // instead of 1, 10, 2. A non-numeric index is logged and the entries are still
                    // fetched.
                    indexes.sort(Comparator.comparingInt(Integer::parseInt));
                } catch (NumberFormatException e) {
                    logger.error(e);
                }
                for (String index : indexes) {
                    String item = source.getListItem(rawResourceId, index);
                    // Entries the parser cannot supply are skipped, so the result is the
                    // concatenation of the entries that exist.
                    if (item != null) items.append(item);
                }
                rawTxt = items.toString();
            }

            XmlPullParser parser = Xml.newPullParser();

            // The synthetic root gives the parser a single document element, so text with several
            // top-level tags, such as "<h1>A</h1><p>B</p>", still parses.
            StringReader r = new StringReader(
                    "<start>" + rawTxt.toString() + "</start>");
            try {
                parser.setInput(r);
                // The first next() lands on the root start tag; once parseItems has consumed up to
                // the root's end tag, the following next() reaches END_DOCUMENT.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    parser.require(XmlPullParser.START_TAG, null, "start");
                    result.addAll(parseItems(parser));
                    parser.require(XmlPullParser.END_TAG, null, "start");
                }
            } catch (Exception e) {
                // Reached on any exception, including XML errors from malformed markup, so a bad
                // resource yields a partial or empty list instead of propagating.
                logger.info("input text: " + rawTxt);
                HashMap<String, String> extras = new HashMap<>();
                extras.put("message", rawTxt.toString());
                logger.report(e, true, extras);
            }
        }

        return result;
    }

    /**
     * Reads events until the first END_TAG seen at this level. Each handled element consumes its
     * own end tag, so in well-formed input that END_TAG is the root's closing tag. For an element
     * name not listed below, the loop keeps reading inside it, so that element's own end tag is
     * the one that returns.
     */
    private ArrayList<ContentItem> parseItems(XmlPullParser parser) throws
            XmlPullParserException, IOException {
        ArrayList<ContentItem> result = new ArrayList<>();
        do {
            if (parser.next() == XmlPullParser.END_TAG) return result;
            // Text, whitespace and other non-start events between elements are ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            switch (parser.getName()) {
                case "h1":
                    // Here and in each case below, the require calls check that parseXml starts on
                    // the element's start tag and leaves the parser on its matching end tag;
                    // otherwise an XmlPullParserException propagates to loadItems.
                    parser.require(XmlPullParser.START_TAG, null, "h1");
                    result.add(new HeadingItem(source.parseXml(parser), 1));
                    parser.require(XmlPullParser.END_TAG, null, "h1");
                    break;
                case "h2":
                    parser.require(XmlPullParser.START_TAG, null, "h2");
                    result.add(new HeadingItem(source.parseXml(parser), 2));
                    parser.require(XmlPullParser.END_TAG, null, "h2");
                    break;
                case "h3":
                    parser.require(XmlPullParser.START_TAG, null, "h3");
                    result.add(new HeadingItem(source.parseXml(parser), 3));
                    parser.require(XmlPullParser.END_TAG, null, "h3");
                    break;
                case "p":
                    parser.require(XmlPullParser.START_TAG, null, "p");
                    // The second argument is whatever source.hasLinks() reports after this
                    // paragraph has been parsed.
                    result.add(new ParagraphItem(source.parseXml(parser), source.hasLinks()));
                    parser.require(XmlPullParser.END_TAG, null, "p");
                    break;
                case "li":
                    parser.require(XmlPullParser.START_TAG, null, "li");
                    result.add(new ListItem(source.parseXml(parser), source.hasLinks()));
                    parser.require(XmlPullParser.END_TAG, null, "li");
                    break;
                case "illustration":
                    // An illustration is kept only when its id attribute is non-empty. nextTag
                    // then moves to its end tag, which throws if non-whitespace text comes first.
                    String illustrationId = parser.getAttributeValue(null, "id");
                    if (!TextUtils.isEmpty(illustrationId))
                        result.add(new IllustrationItem(illustrationId));
                    parser.nextTag();
                    break;
            }
        } while (true);
    }

    /**
     * Common base type so the result list can hold every kind of item; it has no members.
     */
    public abstract static class ContentItem {
    }

    public static class HeadingItem extends ContentItem {

        private final SpannableStringBuilder text;
        /**
         * Heading depth 1 to 3, taken from the h1, h2 or h3 tag name.
         */
        private final int level;

        public HeadingItem(SpannableStringBuilder text, int level) {
            this.text = text;
            this.level = level;
        }

        public SpannableStringBuilder getText() {
            return text;
        }
    }

    public static class ListItem extends ContentItem {

        private final SpannableStringBuilder text;
        /**
         * Filled from source.hasLinks() in parseItems.
         */
        private final boolean numbered;

        public ListItem(SpannableStringBuilder text, boolean numbered) {
            this.text = text;
            this.numbered = numbered;
        }

        public SpannableStringBuilder getText() {
            return text;
        }

        public boolean isNumbered() {
            return numbered;
        }
    }

    public static class ParagraphItem extends ContentItem {

        private final SpannableStringBuilder text;
        private final boolean highlighted;

        public ParagraphItem(SpannableStringBuilder text, boolean highlighted) {
            this.text = text;
            this.highlighted = highlighted;
        }

        public SpannableStringBuilder getText() {
            return text;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    public static class IllustrationItem extends ContentItem {

        /**
         * The id attribute of the illustration element, never empty when built by parseItems.
         */
        private final String illustrationId;

        public IllustrationItem(String illustrationId) {
            this.illustrationId = illustrationId;
        }

        public String getIllustrationId() {
            return illustrationId;
        }
    }
}
