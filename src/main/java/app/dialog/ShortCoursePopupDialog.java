/*
 * Info dialog with course details. Title, body and button text switch between signed-in and guest
 * resources, and the body's placeholders are filled with the target language and the course word
 * count rounded to hundreds. The primary button tells the ShortCoursePopupListener to continue and
 * then dismisses. There is no secondary action or close button, and the listener is saved and
 * restored across recreation.
 */
package app.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.res.StringIds;
import app.resources.DrawableIds;

import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.business.data.AccountManager;

import java.util.HashMap;

public class ShortCoursePopupDialog extends BaseInfoDialog {
    public interface ShortCoursePopupListener {
        void onContinue();
    }

    public static String EXTRA_LANGUAGE = "io.selvotra.android.base.dialog.ShortCoursePopup.EXTRA_LANGUAGE";
    public static String EXTRA_COURSE_WORDS = "io.selvotra.android.base.dialog.ShortCoursePopup.EXTRA_COURSE_WORDS";

    private ShortCoursePopupListener listener;

    @Override
    protected int getTitleRes() {
        // Read at each call, so the sign-in state at the moment bindContent runs picks the
        // variant.
        return AccountManager.isSignedIn() ? StringIds.titleSignedIn : StringIds.titleGuest;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getSecondaryTextRes() {
        return AccountManager.isSignedIn() ? StringIds.secondaryTextSignedIn : StringIds.secondaryTextGuest;
    }

    @Override
    protected String getSecondaryText() {
        return null;
    }

    @Override
    protected int getPrimaryTextRes() {
        return AccountManager.isSignedIn() ? StringIds.primaryTextSignedIn : StringIds.primaryTextGuest;
    }

    @Override
    protected String getPrimaryText() {
        return null;
    }

    @Override
    protected int getActionTextRes() {
        return 0;
    }

    @Override
    protected String getActionText() {
        return null;
    }

    @Override
    protected int getImageRes() {
        return DrawableIds.shortCourseImage;
    }

    @Override
    protected HashMap<String, String> getFormatArgs() {
        HashMap<String, String> args = new HashMap<>();
        Bundle bundle = getArguments();
        // Without arguments the map stays empty; a missing word count reads as 0 and a missing
        // language as null.
        if (bundle != null) {
            args.put("target_language", bundle.getString(EXTRA_LANGUAGE));
            // Long arithmetic rounds to the nearest hundred, halves up: 1249 gives 1299 / 100 *
            // 100 = 1200, while 1250 gives 1300.
            args.put("course_words_rounded", String.valueOf((bundle.getLong(EXTRA_COURSE_WORDS) + 50) / 100 * 100));
        }
        return args;
    }

    @Override
    protected boolean hasCloseButton() {
        return false;
    }

    @Override
    protected void onPrimaryAction() {
        // The listener must have been set with setListener or restored in onCreate before the
        // button is pressed; it is called before dismiss.
        listener.onContinue();
        dismiss();
    }

    @Override
    protected void onSecondaryAction() {
    }

    public void setListener(ShortCoursePopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            HeavyState<?> heavyState = savedInstanceState.getParcelable("io.selvotra.android.base.dialog.ShortCoursePopup.KEY_LISTENER");
            listener = (ShortCoursePopupListener) heavyState.getValue();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("io.selvotra.android.base.dialog.ShortCoursePopup.KEY_LISTENER", new HeavyState<>(listener));
        super.onSaveInstanceState(outState);
    }
}
