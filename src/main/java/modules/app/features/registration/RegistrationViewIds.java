package modules.app.features.registration;

import io.selvotra.android.R;

/**
 * The view ids that the older sign-in and first-course screens read from this holder, copied from
 * R when the class loads. The fields are not final, so they are no compile-time constants.
 */
public final class RegistrationViewIds {
    public static int recyclerView = R.id.recyclerView;
}
