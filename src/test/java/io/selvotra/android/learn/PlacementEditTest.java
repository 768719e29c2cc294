package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.selvotra.android.R;
import io.selvotra.android.insights.activity.InsightsVocabularyActivity;
import io.selvotra.android.learn.activity.FastTrackingEndActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Placement: the vocabulary screen of a course with a vocabulary curve, from the insights menu: the
 * share of everyday words known follows the slider along the curve; the level adjustment, its word
 * slider and the threshold it sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacementEditTest {
    private static final String EMAIL = "level@example.com";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        SignedIn.signUp(server, app, "French", EMAIL, false);
    }

    @Test
    public void theSliderStopsBeforeTheHardestWordsAndSendsTheChosenThreshold() throws Exception {
        // A first card answered (eau), then the insights menu's Vocabulary.
        Activity hub = app.launch();
        assertTrue(SignedIn.waitFor(app, () -> hub.findViewById(R.id.learnButton) != null));
        SignedIn.learn(app, hub);
        SignedIn.answer(app, R.id.guessInput, "eau");
        SignedIn.leaveStarted(app);
        app.start(hub.getIntent());
        SignedIn.tap(app, "Insights");
        SignedIn.tap(app, "Vocabulary");
        Activity vocabulary = app.start(SignedIn.started(app, InsightsVocabularyActivity.class));

        // The course's curve: 55% of everyday words at 1000 words, 76% at 3000.
        SeekBar words = vocabulary.findViewById(R.id.seekBar);
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.shows(app, "Adjust your level") && words.getMax() > 0));
        words.setProgress(1000);
        assertTrue(app.texts().toString(), SignedIn.shows(app, "You know 55% of the words in everyday texts."));
        words.setProgress(3000);
        assertTrue(app.texts().toString(), SignedIn.shows(app, "You know 76% of the words in everyday texts."));
        app.screenshot("vocabulary-curve");
        // The toolbar heads the screen; the All words row opens the total's sheet, which its Close closes.
        assertEquals(0, vocabulary.findViewById(R.id.toolbar).getTop());
        SignedIn.press(app, vocabulary.findViewById(R.id.vocabularyThirdSection));
        Dialog total = ShadowDialog.getLatestDialog();
        assertEquals(((TextView) vocabulary.findViewById(R.id.summary)).getText().toString(), ((TextView) total.findViewById(R.id.wordCount)).getText().toString());
        SignedIn.press(app, total.findViewById(R.id.closeButton));
        assertFalse(total.isShowing());

        SignedIn.tap(app, "Adjust your level");
        Activity end = app.start(SignedIn.started(app, FastTrackingEndActivity.class));
        assertTrue(app.waitForText(t -> t.startsWith("Continue")));

        // The course's 12 words in five buckets (2, 4, 7, 9, 12 words): dragged to the end, the
        // slider goes back to the last bucket that takes a threshold.
        SeekBar slider = end.findViewById(R.id.seekbar);
        // moved, the slider offers its reset, which takes it back by a finger's tap
        int first = slider.getProgress();
        slider.setProgress(1);
        app.settle();
        SignedIn.press(app, end.findViewById(R.id.image));
        assertEquals(first, slider.getProgress());
        slider.setProgress(5);
        assertEquals(4, slider.getProgress());
        assertTrue(app.texts().contains("9"));

        end.findViewById(R.id.header).performClick();
        JsonObject threshold = SignedIn.events(server, app, "fast_tracking:difficulty_threshold").get(0);
        assertEquals(9, threshold.get("words").getAsInt());
        assertEquals(server.courseUuids().get(2), threshold.get("course_uuid").getAsString());
    }
}
