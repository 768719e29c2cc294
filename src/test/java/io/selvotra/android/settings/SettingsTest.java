package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.R;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.repository.EventsRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: settings toggles from the home screen, and the reminder settings they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String SETTING_CHANGE = "urn:selvotra:schemas:events:notification:setting_change:1.1";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    private Activity follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return app.start(next);
    }

    @Test
    public void togglesAreStoredAndRemindersOffReachTheServer() throws Exception {
        Activity hub = SignedIn.register(server, app, "settings@example.com");
        hub.findViewById(R.id.share_icon).performClick();
        Activity settings = follow();

        settings.findViewById(R.id.settingsRowTwo).performClick();
        settings.findViewById(R.id.settingsRowThree).performClick();
        assertFalse(PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true));
        assertTrue(ParameterStore.getInstance().getBoolean3(ParameterStore.STRICT_DIACRITICS_KEY, false));

        settings.findViewById(R.id.settingsFooter).performClick();
        Activity reminders = follow();
        reminders.findViewById(R.id.settingsRowSix).performClick();
        assertFalse(ParameterStore.getInstance().getBoolean3(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, true));

        // The change is queued as an event; the upload is forced rather than waited for.
        JsonObject sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Off the main thread, which takes the network callbacks.
            Thread upload = new Thread(() -> {
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new EventsRepository().syncEvents(true, false, c));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            upload.start();
            while (upload.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                upload.join(20);
            }
            for (JsonObject e : server.events()) {
                if (SETTING_CHANGE.equals(e.get("schema").getAsString())) {
                    sent = e;
                }
            }
        }
        assertEquals(false, sent.getAsJsonObject("data").get("enabled").getAsBoolean());
    }
}
