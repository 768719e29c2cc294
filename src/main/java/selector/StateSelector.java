/*
 * Reads an XML selector resource whose item elements each carry a dimension value plus state
 * attributes, and keeps them as parallel arrays of state specs and entries. createFromXml finds
 * the root tag and, when it is named selector, parseItems calls addState once per item in document
 * order. Lookups then either return the entry of the first spec matching a view's state set
 * (getEntryForState) or the largest resolved size across all entries (resolveDimension).
 * stateCount marks how many slots of both arrays are filled, and the arrays grow together.
 */
package selector;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.res2.AttrIds;
import app.res2.ResourceIds;

/**
 * This class loads and stores dimensions based on state lists. This mimics the way that
 * some drawables are handled within Android, but at a lower-level API.
 */
public class StateSelector {

    /**
     * Starting array size and also the growth step: adding the 11th item grows both arrays from 10
     * to 20.
     */
    private final static int INITIAL_CAPACITY = 10;

    /**
     * Returned when no spec matches and no wild-card spec exists; stays null until the first item
     * is added.
     */
    @NonNull
    private StateEntry defaultEntry;

    /**
     * stateSpecs[i] and entries[i] describe the same item; only indexes below stateCount hold
     * data.
     */
    @NonNull
    /* package */ int[][] stateSpecs;
    @NonNull
    /* package */ StateEntry[] entries;
    /* package */ int stateCount;

    public enum ValueType {PERCENT, PIXELS}

    public StateSelector() {
        stateSpecs = new int[StateSelector.INITIAL_CAPACITY][];
        entries = new StateEntry[StateSelector.INITIAL_CAPACITY];
    }

    private void addState(@NonNull int[] stateSpec, @NonNull StateEntry stateEntry) {
        // A later empty spec overwrites the default, so the last empty-spec item wins. Items with
        // specs {a}, {}, {} leave the third one as the default.
        if (stateCount == 0 || stateSpec.length == 0) {
            // the first entry, or one with an empty stateSpec, becomes the default
            defaultEntry = stateEntry;
        }

        if (stateCount >= stateSpecs.length) {
            growArrays(stateCount, stateCount + StateSelector.INITIAL_CAPACITY);
        }
        stateSpecs[stateCount] = stateSpec;
        entries[stateCount] = stateEntry;
        stateCount++;
    }

    /**
     * Create a StateSelector from the XML resource referenced by the given attribute.
     * Returns null if the attribute does not reference an XML resource or it cannot be parsed.
     */
    public static StateSelector createFromXml(@NonNull Context context, @NonNull TypedArray a, int attrId) {
        // A missing attribute yields resource id 0, which makes the method return null.
        int resId = a.getResourceId(attrId, 0);
        if (resId == 0) {
            return null;
        }
        String resourceType = context.getResources().getResourceTypeName(resId);
        if (!resourceType.equals("xml")) {
            return null;
        }

        // Try-with-resources closes the parser on every path, including the caught exceptions.
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            int type;

            // skip ahead to the first start tag
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // ignore
            }

            // A root tag other than selector still returns an empty StateSelector. A document with
            // no start tag throws here, is caught below, and gives null.
            if (type == XmlPullParser.START_TAG) {
                StateSelector ss = new StateSelector();

                AttributeSet attrs = Xml.asAttributeSet(parser);
                String name = parser.getName();
                if (name.equals("selector")) {
                    ss.parseItems(context, parser, attrs, context.getTheme());
                }
                return ss;
            }
            throw new XmlPullParserException("No start tag found");

        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } catch (Resources.NotFoundException e) {
        }
        return null;
    }

    /**
     * A fraction becomes PERCENT holding the raw fraction, so 50% gives 0.5. A dimension becomes
     * PIXELS, already converted with the display metrics and rounded to whole pixels. Any other
     * type, or no value at all, yields the default.
     */
    private Dimension readDimension(@NonNull TypedArray ta, int index, Dimension dimensionDefault) {
        TypedValue tv = ta.peekValue(index);
        if (tv != null) {
            switch (tv.type) {
                case TypedValue.TYPE_FRACTION:
                    return new Dimension(ValueType.PERCENT, tv.getFraction(1.0f, 1.0f));
                case TypedValue.TYPE_DIMENSION:
                    return new Dimension(ValueType.PIXELS, TypedValue.complexToDimensionPixelSize(tv.data, ta.getResources().getDisplayMetrics()));
            }
        }
        return dimensionDefault;
    }

    /**
     * Copies the first oldSize slots into new arrays of length newSize; addState passes
     * stateCount, so only filled slots are copied.
     */
    private void growArrays(int oldSize, int newSize) {
        int[][] stateSpecsNew = new int[newSize][];
        System.arraycopy(stateSpecs, 0, stateSpecsNew, 0, oldSize);
        stateSpecs = stateSpecsNew;

        StateEntry[] entriesNew = new StateEntry[newSize];
        System.arraycopy(entries, 0, entriesNew, 0, oldSize);
        entries = entriesNew;
    }

    /**
     * Returns the first matching spec in document order, so an earlier, more general item hides
     * later ones.
     */
    private int findStateIndex(int[] stateSet) {
        for (int i = 0, N = stateCount; i < N; i++) {
            final int[] states = stateSpecs[i];
            if (StateSet.stateSetMatches(states, stateSet)) {
                return i;
            }
        }
        return -1;
    }

    private void parseItems(@NonNull Context context, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        int type;
        // Only direct children of the selector are read. Deeper tags and non-item elements are
        // skipped, and the loop ends at the selector's end tag or at the end of the document.
        final int innerDepth = parser.getDepth() + 1;
        int depth;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            Resources r = context.getResources();

            TypedArray a;
            // With a theme, attribute references resolve against it; without one, the plain
            // attribute values are read.
            if (theme == null)
                a = r.obtainAttributes(attrs, ResourceIds.stateItem);
            else
                a = theme.obtainStyledAttributes(attrs, ResourceIds.stateItem, 0, 0);

            Dimension value = readDimension(a, ResourceIds.stateItemDimension, null);

            a.recycle();

            // collect the item's state attributes, negated where the state is false
            int j = 0;
            // Every attribute except the dimension one counts as a state. A true value is stored
            // as its resource id and a false one as the negated id, so state_pressed="false"
            // becomes -id. j counts the filled slots, so trimStateSet drops the tail left by the
            // skipped attribute.
            final int[] states = new int[attrs.getAttributeCount()];
            for (int i = 0; i < states.length; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId == AttrIds.dimension) {
                    continue;
                }
                if (attrs.getAttributeBooleanValue(i, false)) {
                    states[j++] = stateResId;
                } else {
                    states[j++] = -stateResId;
                }
            }

            addState(StateSet.trimStateSet(states, j), new StateEntry(value));
        }
    }


    /**
     * Returns the largest dimension of all entries, resolved against the given size.
     * The default value is the negative of the size.
     */
    public int resolveDimension(int size) {
        // start with a default, using a negative of the size
        // as a fallback if nothing else works
        int dimension = -size;
        // Percent entries scale the size, while pixel entries ignore it. For size 200 with entries
        // of 25% and 30px, the result is max(-200, 50, 30) = 50. With no non-null dimension the
        // result stays -200.
        for (int i = 0; i < stateCount; i++) {
            StateEntry se = entries[i];
            Dimension d = se.dimension;
            if (d == null) {
                continue;
            }
            if (d.type == ValueType.PERCENT) {
                int absDim = (int) (d.value * size);
                dimension = Math.max(dimension, absDim);
            } else if (d.type == ValueType.PIXELS) {
                int absDim = (int) d.value;
                dimension = Math.max(dimension, absDim);
            }
        }
        return dimension;
    }

    @NonNull
    public StateEntry getEntryForState(@NonNull int[] state) {
        // Lookup order is exact match, then the wild-card lookup, then defaultEntry, which may be
        // null.
        int idx = findStateIndex(state);
        if (idx < 0) {
            // fall back to wild card if possible
            idx = findStateIndex(StateSet.WILD_CARD);
        }
        if (idx < 0) {
            return defaultEntry;
        }
        return entries[idx];
    }

    /**
     * One entry's size, resolved like a single step of resolveDimension: PERCENT 0.25 at size 200
     * gives 50, PIXELS 30 gives 30, and an unset type gives 0.
     */
    public static class Dimension {
        ValueType type;
        float value;

        Dimension(ValueType type, float value) {
            this.type = type;
            this.value = value;
        }

        public int resolve(int size) {
            if (type == ValueType.PERCENT) {
                return (int) (value * size);
            } else if (type == ValueType.PIXELS) {
                return (int) value;
            } else
                return 0;
        }
    }

    /**
     * dimension is null when the item had no fraction or dimension value, and resolveDimension
     * skips such entries.
     */
    public static class StateEntry {
        public Dimension dimension;

        StateEntry(Dimension dimension) {
            this.dimension = dimension;
        }

    }
}
