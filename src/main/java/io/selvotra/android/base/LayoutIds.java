package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The layout ids that the older base screens read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class LayoutIds {
    public static int activity_sets_doorslam = R.layout.activity_sets_doorslam;
    public static int activity_set_stats = R.layout.activity_set_stats;
    public static int activity_request_account = R.layout.activity_request_account;
    public static int OAUTH_EMAIL_INPUT = R.layout.oauth_email_input;
}
