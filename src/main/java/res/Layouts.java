/*
 * Each field mirrors the R.layout entry whose snake_case name becomes camelCase here, so
 * doubleText holds R.layout.double_text and mainActivity holds R.layout.main_activity. frame also
 * appears in Layout2 and LayoutIds, and label, linear and recyclerFrame in Layout2, each copying
 * the same R.layout value.
 */
package res;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Layouts {
    /**
     * A layout id, even though Ids.barrier has the same name and holds a view id; both are ints,
     * so passing one for the other compiles.
     */
    public static int barrier = R.layout.barrier;
    public static int buttonList = R.layout.button_list;
    public static int conjugationInput = R.layout.conjugation_input;
    public static int constraint = R.layout.constraint;
    public static int coordinator = R.layout.coordinator;
    public static int doubleText = R.layout.double_text;
    public static int editorScroll = R.layout.editor_scroll;
    public static int flagPair = R.layout.flag_pair;
    /**
     * Holds R.layout.flow_layout, which is a layout id, not the view id Ids.flow.
     */
    public static int flowLayout = R.layout.flow_layout;
    public static int formLinear = R.layout.form_linear;
    public static int frame = R.layout.frame;
    public static int frameCard = R.layout.frame_card;
    public static int frameLabel = R.layout.frame_label;
    public static int frameText = R.layout.frame_text;
    public static int label = R.layout.label;
    public static int linear = R.layout.linear;
    public static int mainActivity = R.layout.main_activity;
    public static int nestedFrame = R.layout.nested_frame;
    public static int nestedRecycler = R.layout.nested_recycler;
    public static int recycler = R.layout.recycler;
    public static int recyclerFrame = R.layout.recycler_frame;
    public static int scrollEditForm = R.layout.scroll_edit_form;
    public static int settingsList = R.layout.settings_list;
    public static int text = R.layout.text;
    public static int wordTarget = R.layout.word_target;
}
