package resources;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int body = R.id.body;
    public static int complete_button = R.id.complete_button;
    public static int info = R.id.info;
    public static int link = R.id.link;
    public static int loading_view = R.id.loading_view;
    public static int logo = R.id.logo;
    public static int partner = R.id.partner;
    public static int password_reset_done = R.id.password_reset_done;
    public static int password_reset_email = R.id.password_reset_email;
    public static int scroll_view = R.id.scroll_view;
    public static int subtitle = R.id.subtitle;
    public static int title = R.id.title;
}
