package k9;

import io.selvotra.android.R;

/**
 * The layout ids that the older sets doorslam reads from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class LayoutIds {
    public static int activitySetsDoorslam = R.layout.activity_sets_doorslam;
    public static int activityPaySiteFlow = R.layout.activity_please_wait;
}
