/*
 * Holds layout resource ids in public static int fields so other code can use them by name. The
 * slot fields carry fixed numbers, while the named fields copy values from the generated R class
 * when this class is initialised. No field is final, so any code can reassign them.
 */
package app.res;

import io.selvotra.android.R;

public final class LayoutIds {
    /**
     * These are literals, not R references, so they do not change when R is regenerated.
     */
    public static int layoutSlot01 = 2131558430;
    public static int layoutSlot02 = 2131558493;
    public static int layoutSlot03 = 2131558494;
    public static int layoutSlot04 = 2131558495;
    public static int layoutSlot05 = 2131558496;
    public static int layoutSlot06 = 2131558510;
    public static int layoutSlot07 = 2131558511;
    public static int layoutSlot08 = 2131558841;
    public static int layoutSlot09 = 2131558842;
    public static int layoutSlot10 = 2131558843;
    public static int layoutSlot11 = 2131558844;
    public static int layoutSlot12 = 2131558845;
    public static int layoutSlot13 = 2131558846;
    public static int layoutSlot14 = 2131558847;
    public static int layoutSlot15 = 2131558848;
    public static int layoutSlot16 = 2131558849;
    public static int layoutSlot17 = 2131558850;
    public static int layoutSlot18 = 2131558851;
    public static int layoutSlot19 = 2131558868;

    /**
     * editText here is a layout id, while ViewIds.editText is a view id. Each name means whatever
     * its class holds.
     */
    public static int editForm = R.layout.edit_form;
    public static int editText = R.layout.edit_text;
    public static int frameText = R.layout.frame_text;
    public static int photoGrid = R.layout.photo_grid;
    public static int photoList = R.layout.photo_list;
    // The text exercises' end screen (databinding4.ScrollTextBinding); app.ids.LayoutIds.scrollText,
    // of the same name, is the daily-goal screen's, whose views differ.
    public static int scrollText = R.layout.text_exercise_finished;
    public static int sentenceExercise = R.layout.sentence_exercise;
    public static int textExercise = R.layout.text_exercise;
    public static int textItem = R.layout.text_item;
}
