package modules.app.features.registration;

import io.selvotra.android.R;

/**
 * The layout ids that the older sign-in and first-course screens read from this holder, copied
 * from R when the class loads. The fields are not final, so they are no compile-time constants.
 */
public final class RegistrationLayouts {
    public static int activity_signin = R.layout.activity_signin;
    public static int activity_first_course_select = R.layout.activity_first_course_select;
}
