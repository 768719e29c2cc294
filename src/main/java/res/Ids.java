/*
 * Each field mirrors the R.id entry of the same name. caption, footer, header, icon, label, list,
 * subtitle and title also appear in Id, and enableSwitch, labelText, primaryText, progressBar,
 * recyclerView, secondaryText and toolbar in ViewIds, in each case copying the same R.id value, so
 * the holders agree. Because the values are read at run time, they cannot serve as Java switch
 * case labels.
 */
package res;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Ids {
    public static int appBar = R.id.appBar;
    /**
     * Has the same name as Layouts.barrier, but this copies R.id.barrier, a view id, while that
     * one copies a layout id; mixing them up still compiles, since both are plain ints.
     */
    public static int barrier = R.id.barrier;
    public static int bodyContainer = R.id.bodyContainer;
    public static int bottom = R.id.bottom;
    public static int button = R.id.button;
    public static int caption = R.id.caption;
    public static int cardIcon = R.id.cardIcon;
    public static int container = R.id.container;
    public static int content = R.id.content;
    public static int contentSwitcher = R.id.contentSwitcher;
    /**
     * editInput and editInput2 are two distinct R.id entries, so they give two different ids.
     */
    public static int editInput = R.id.editInput;
    public static int editInput2 = R.id.editInput2;
    public static int editorSubtitle = R.id.editorSubtitle;
    public static int editorTitle = R.id.editorTitle;
    public static int enableSwitch = R.id.enableSwitch;
    public static int flagIcon = R.id.flagIcon;
    public static int flagLeft = R.id.flagLeft;
    public static int flagRight = R.id.flagRight;
    public static int flow = R.id.flow;
    public static int footer = R.id.footer;
    public static int footerSwitcher = R.id.footerSwitcher;
    public static int header = R.id.header;
    public static int hint = R.id.hint;
    /**
     * icon and icon2 likewise copy two separate R.id entries; icon holds the same value as
     * Id.icon.
     */
    public static int icon = R.id.icon;
    public static int icon2 = R.id.icon2;
    public static int label = R.id.label;
    public static int labelText = R.id.labelText;
    public static int list = R.id.list;
    public static int listTitle = R.id.listTitle;
    public static int middle = R.id.middle;
    public static int options = R.id.options;
    public static int primaryFlag = R.id.primaryFlag;
    public static int primaryText = R.id.primaryText;
    public static int progressBar = R.id.progressBar;
    /**
     * Copied from the same R.id.recyclerView as ViewIds.recyclerView and IdRes.recyclerView, so
     * all three hold one value.
     */
    public static int recyclerView = R.id.recyclerView;
    public static int scrollView = R.id.scrollView;
    public static int secondaryFlag = R.id.secondaryFlag;
    public static int secondarySwitcher = R.id.secondarySwitcher;
    public static int secondaryText = R.id.secondaryText;
    public static int selectCheckBox = R.id.selectCheckBox;
    public static int settingsFooter = R.id.settingsFooter;
    public static int settingsHeader = R.id.settingsHeader;
    public static int subtitle = R.id.subtitle;
    public static int title = R.id.title;
    public static int toolbar = R.id.toolbar;
    public static int tooltip = R.id.tooltip;
    public static int trailingIcon = R.id.trailingIcon;
    public static int valueText = R.id.valueText;
}
