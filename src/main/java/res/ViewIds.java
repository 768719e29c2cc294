/*
 * Each field mirrors the R.id entry of the same name. Several names are longer forms of names in
 * Id and Ids, such as titleText beside title and subtitleText beside subtitle, but they copy
 * different R.id entries and so are different ids. enableSwitch, labelText, primaryText,
 * progressBar, recyclerView, secondaryText and toolbar also appear in Ids and hold the same
 * values.
 */
package res;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int actionRow = R.id.actionRow;
    public static int arrowImage = R.id.arrowImage;
    public static int badgeFrame = R.id.badgeFrame;
    public static int badgeImage = R.id.badgeImage;
    public static int badgeText = R.id.badgeText;
    public static int bottomRow = R.id.bottomRow;
    public static int captionText = R.id.captionText;
    public static int checkBox = R.id.checkBox;
    public static int collapsingToolbar = R.id.collapsingToolbar;
    public static int deleteCards = R.id.deleteCards;
    public static int descriptionText = R.id.descriptionText;
    public static int detailRow = R.id.detailRow;
    public static int difficultyView = R.id.difficultyView;
    /**
     * Same R.id value as Ids.enableSwitch, so either holder reaches that view.
     */
    public static int enableSwitch = R.id.enableSwitch;
    public static int endIcon = R.id.endIcon;
    public static int firstText = R.id.firstText;
    public static int footerContainer = R.id.footerContainer;
    public static int footerRow = R.id.footerRow;
    public static int frameContainer = R.id.frameContainer;
    public static int headerContainer = R.id.headerContainer;
    public static int headerLayout = R.id.headerLayout;
    public static int hintText = R.id.hintText;
    public static int iconImage = R.id.iconImage;
    /**
     * A view id copied from R.id, unlike LayoutIds.imageItem, which is a layout id despite the
     * similar name.
     */
    public static int imageItemIcon = R.id.imageItemIcon;
    public static int itemList = R.id.itemList;
    public static int itemSubtitleText = R.id.itemSubtitleText;
    public static int labelText = R.id.labelText;
    public static int leftContainer = R.id.leftContainer;
    public static int leftIcon = R.id.leftIcon;
    public static int listTitleText = R.id.listTitleText;
    public static int optionsRow = R.id.optionsRow;
    public static int primaryText = R.id.primaryText;
    public static int progressBar = R.id.progressBar;
    public static int progressRow = R.id.progressRow;
    /**
     * Copied from the same R.id entry as Ids.recyclerView and IdRes.recyclerView, so all three
     * fields hold one int.
     */
    public static int recyclerView = R.id.recyclerView;
    public static int rightContainer = R.id.rightContainer;
    public static int secondaryText = R.id.secondaryText;
    public static int settingsRow = R.id.settingsRow;
    public static int startIcon = R.id.startIcon;
    public static int subtitleText = R.id.subtitleText;
    public static int summaryText = R.id.summaryText;
    /**
     * A different id from Id.title and Ids.title, which both copy R.id.title.
     */
    public static int titleText = R.id.titleText;
    public static int toolbar = R.id.toolbar;
}
