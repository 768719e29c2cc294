package shared.client.android.exercise;

import io.selvotra.android.R;

/**
 * The view ids that the older exercise screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class ExerciseViewIds {
    public static int content = R.id.content;
    public static int scrollView = R.id.scrollView;
    public static int progress = R.id.progress;
    public static int titleText = R.id.titleText;
    public static int endText = R.id.endText;
    public static int subtitleText = R.id.subtitleText;
    public static int articleText = R.id.articleText;
    public static int partnerDescText = R.id.partnerDescText;
    public static int domainText = R.id.domainText;
    public static int logo = R.id.logo;
    public static int completedButton = R.id.completedButton;
    public static int descriptionContainer = R.id.descriptionContainer;
    public static int playButton = R.id.playButton;
    public static int seekbarTextCurrent = R.id.seekbarTextCurrent;
    public static int seekbarTextTotal = R.id.seekbarTextTotal;
    public static int seekbar = R.id.seekbar;
}
