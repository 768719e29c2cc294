/*
 * Runs the settings screen and the reminder settings screen in Robolectric, on a fixed 411 by 891
 * dp screen with native graphics, against a stub server. A registered user opens settings from the
 * hub's share_icon button and picks the slow voice. Both the server's progress record and a
 * reopened screen must then carry that voice. Two toggles are checked in the local stores. The
 * reminder screen's time picker, weekday toggle and on/off switch are then driven, ending on the
 * uploaded event that reports reminders off.
 */
package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.selvotra.android.R;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.data.PreferenceStore;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: settings (voice speed, toggles) from the home screen, and the reminder settings they lead to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Voice id that the course's progress record must carry once the slow speed is picked.
     */
    private static final String SLOW_VOICE = "5e1f0b00-0000-4000-8000-000000000101";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    /**
     * Starts, through the driver, whatever screen the next recorded intent names.
     */
    private Activity follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return app.start(next);
    }

    @Test
    public void speedTogglesAndReminderDaysAreStoredAndRemindersOffReachTheServer() throws Exception {
        Activity hub = SignedIn.register(server, app, "settings@example.com");
        SignedIn.press(app, hub.findViewById(R.id.share_icon));
        Activity settings = follow();
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        app.screenshot("settings");

        // The slow voice of the course (stub-course.json) is sent and read back by the next screen.
        settings.findViewById(R.id.speedSlow).performClick();
        // Polled until the stub server's progress for the first course reports the slow voice.
        assertTrue(SignedIn.waitFor(app, () -> SLOW_VOICE.equals(
                server.progress("settings@example.com", server.courseUuids().get(0)).get("voice_uuid").getAsString())));
        // Reopened from the hub, so the radio state comes from the stored choice and not from the
        // screen that was clicked.
        hub.findViewById(R.id.share_icon).performClick();
        settings = follow();
        assertTrue(((RadioButton) settings.findViewById(R.id.speedSlow)).isChecked());

        SignedIn.tap(app, "Sound on");
        SignedIn.tap(app, "Strict diacritics");
        // The sound-on read defaults to true, so false proves the tap stored it off. Strict
        // diacritics defaults to false, so true proves it was stored on.
        assertFalse(PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true));
        assertTrue(ParameterStore.getInstance().getBoolean3(ParameterStore.STRICT_DIACRITICS_KEY, false));

        SignedIn.tap(app, "Learning reminders");
        Activity reminders = follow();
        // In 12-hour mode a reminder picked at noon reads 12, not 0.
        Settings.System.putString(reminders.getContentResolver(), Settings.System.TIME_12_24, "12");
        SignedIn.press(app, reminders.findViewById(R.id.notificationFooter));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Noon is hour 12 in 24-hour form; with the 12-hour setting above it must read 12 : 00 PM.
        picker.updateTime(12, 0);
        SignedIn.press(app, picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(app.texts().toString(), app.texts().contains("12 : 00 PM"));
        SignedIn.tap(app, "Wed");
        // The stored weekdays are a space-separated list. After the Wed tap it must read 1 2 4 5 6
        // 7, six numbers, and it is polled because the save may lag.
        assertTrue(SignedIn.waitFor(app, () -> "1 2 4 5 6 7".equals(
                ParameterStore.getInstance().getString3(ParameterStore.LEARNING_REMINDER_WEEKDAYS_KEY))));
        SignedIn.tap(app, "Remind me to learn");
        assertFalse(ParameterStore.getInstance().getBoolean3(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, true));

        // The change is queued as an event; the upload is forced rather than waited for. The days'
        // save queues one too, with reminders still on when it ran first: only the one that tells
        // of reminders off ends the wait.
        JsonObject sent = SignedIn.uploaded(server, "notification:setting_change:1.1", e -> !e.getAsJsonObject("data").get("enabled").getAsBoolean());
        // The failure message lists every event the server got, to show what was sent instead.
        assertTrue("no setting change with reminders off: " + server.events(), sent != null);
    }
}
