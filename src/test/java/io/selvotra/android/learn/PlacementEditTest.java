package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Placement: the vocabulary screen's level adjustment, its word slider and the threshold it sends. */
@RunWith(RobolectricTestRunner.class)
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
        SignedIn.register(server, app, EMAIL);
    }

    @Test
    public void theSliderStopsBeforeTheHardestWordsAndSendsTheChosenThreshold() throws Exception {
        app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.insights.activity.InsightsVocabularyActivity"));
        assertTrue(app.waitForText("Adjust your level"::equals));
        SignedIn.tap(app, "Adjust your level");
        app.follow();
        Activity end = app.current();
        assertTrue(app.waitForText(t -> t.startsWith("Continue")));

        // The course's 12 words in five buckets (2, 4, 7, 9, 12 words): dragged to the end, the
        // slider goes back to the last bucket that takes a threshold.
        SeekBar slider = end.findViewById(R.id.seekbar);
        slider.setProgress(5);
        assertEquals(4, slider.getProgress());
        assertTrue(app.texts().contains("9"));

        end.findViewById(R.id.header).performClick();
        JsonObject threshold = SignedIn.events(server, app, "fast_tracking:difficulty_threshold").get(0);
        assertEquals(9, threshold.get("words").getAsInt());
        assertEquals(server.courseUuids().get(0), threshold.get("course_uuid").getAsString());
    }
}
