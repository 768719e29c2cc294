package common;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutRes {
    public static int bribeVoUploadActivity = R.layout.bribe_vo_upload_activity;
    public static int changePassword = R.layout.change_password;
    public static int placeholderLayout = R.layout.placeholder_layout;
}
