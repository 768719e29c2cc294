/*
 * Checks the vocabulary-curve screen that sign-up leads to, in two cases. The first test starts
 * that screen from the intent sign-up queued, then checks that four views fit inside the window,
 * that the arrow icons move the slider up and back, and that a set progress value picks a given
 * caption. It then presses Done and collects every started class. The second test overwrites the
 * cached curve file with a cut-off one before starting the screen, and expects the same two
 * screens to open without a curve. Both compare sets of class names, so the order of the starts
 * does not matter.
 */
package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.data.Course;
import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.CourseUrlUtils;
import io.selvotra.android.business.utils.FileStorageUtils;
import io.selvotra.android.insights.activity.RegistrationVocabularyActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Job 8: after signing up for a course with a vocabulary curve, the slider screen, then Done opens the hub with Learn on top. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationVocabularyTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void signUpShowsTheCurveAndDoneOpensHubAndLearn() throws Exception {
        AppDriver app = stub.app();
        SignedIn.fillSignUp(app, "French", "curve@example.com");
        SignedIn.tap(app, "Sign up");

        // The sign-up queued this screen without showing it, so the intent is taken from the queue
        // and started here to get the activity instance.
        RegistrationVocabularyActivity a = (RegistrationVocabularyActivity) app.start(SignedIn.started(app, RegistrationVocabularyActivity.class));
        assertTrue(SignedIn.waitFor(app, () -> a.findViewById(R.id.seekBar) != null));
        app.settle();
        // The slider, its caption and Done stand on the screen, under the curve.
        for (int id : new int[]{R.id.graph, R.id.seekBar, R.id.caption, R.id.label}) {
            View v = a.findViewById(id);
            int[] at = SignedIn.place(v);
            assertTrue(a.getResources().getResourceEntryName(id) + " off the screen at " + at[1],
                    v.getHeight() > 0 && at[1] + v.getHeight() <= a.getWindow().getDecorView().getHeight());
        }
        app.screenshot("registration-vocabulary");

        SeekBar slider = a.findViewById(R.id.seekBar);
        // The step arrows move the slider to the next mark and back.
        int start = slider.getProgress();
        SignedIn.press(app, a.findViewById(R.id.nextIcon));
        assertTrue(SignedIn.waitFor(app, () -> slider.getProgress() > start));
        int stepped = slider.getProgress();
        SignedIn.press(app, a.findViewById(R.id.prevIcon));
        assertTrue(SignedIn.waitFor(app, () -> slider.getProgress() < stepped));
        // Setting progress straight to 2000 picks the caption that the screen shows for that
        // value; the assertion fixes it to vocabularyCaption3.
        slider.setProgress(2000);
        TextView caption = a.findViewById(R.id.caption);
        assertEquals(a.getString(R.string.vocabularyCaption3), caption.getText().toString());

        SignedIn.press(app, a.findViewById(R.id.label));
        // A set makes repeated or reordered starts compare equal, as long as exactly these two
        // classes were started.
        Set<String> opened = new HashSet<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList("io.selvotra.android.hub.activity.HubActivity",
                "io.selvotra.android.learn.activity.LearnActivity")), opened);
    }

    @Test
    public void aTruncatedCachedCurveStillOpensHubAndLearn() throws Exception {
        AppDriver app = stub.app();
        SignedIn.fillSignUp(app, "French", "cut@example.com");
        SignedIn.tap(app, "Sign up");
        // The intent is taken before the file is damaged and only started after, so the screen
        // reads the damaged file.
        Intent screen = SignedIn.started(app, RegistrationVocabularyActivity.class);

        // The sign-up cached the curve file; a download cut off midway leaves it so, and a cached file is not fetched again.
        Course course = AccountManager.getInstance().getCourse();
        // The path is derived from the course's vocabulary_curve value in DATA storage, the same
        // place sign-up cached the file.
        File curve = FileStorageUtils.getStorageFile(AppDriver.context(),
                CourseUrlUtils.getV1Value(course, "vocabulary_curve"), FileStorageUtils.StorageType.DATA);
        assertTrue(curve + " not cached", curve.isFile());
        // Two bytes of an unfinished JSON array stand in for a download cut off midway.
        Files.write(curve.toPath(), "[{".getBytes(StandardCharsets.UTF_8));

        // Without a curve to show, the screen goes on to the hub with Learn on top.
        app.start(screen);
        Set<String> main = new HashSet<>(Arrays.asList("io.selvotra.android.hub.activity.HubActivity",
                "io.selvotra.android.learn.activity.LearnActivity"));
        Set<String> opened = new HashSet<>();
        // The wait drains the queue on each poll and adds to opened, so starts spread over several
        // polls all count; its result is not asserted.
        SignedIn.waitFor(app, () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened.add(i.getComponent().getClassName());
            }
            return opened.containsAll(main);
        });
        // Equality rather than containsAll also fails the test if any other screen was started.
        assertEquals(main, opened);
    }
}
