package io.selvotra.android.learn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Keyboard tips from the card menu: the slides for this device's keyboard and the course's language. */
@RunWith(RobolectricTestRunner.class)
public class LearnTipsTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        SignedIn.register(server, app, "tips@example.com");
        // A phone always has a keyboard chosen; this one has the platform's own.
        Settings.Secure.putString(AppDriver.context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
    }

    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void keyboardTipsGoFromSetupToTheCourseAccents() throws Exception {
        // The card menu's keyboard entry.
        Intent tips = new Intent().setClassName(AppDriver.context(), "io.selvotra.android.learn.activity.LearnStoryActivity")
                .putStringArrayListExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.CATEGORIES", new ArrayList<>(List.of("keyboard")))
                .putExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.IS_START_LEARNING", false);
        Activity a = app.start(tips);
        // Google's keyboard is not installed: its setup slide comes first.
        assertTrue(app.waitForText(a.getString(R.string.googleKeyboardTitle)::equals));

        // A tap on the right half moves on; Spanish has accents, so their slides follow.
        View overlay = a.findViewById(R.id.overlay);
        tap(overlay, overlay.getWidth() * 0.75f);
        assertTrue(app.waitForText(t -> t.contains(a.getString(R.string.keyboardDiacritics1Title))));
    }
}
