package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.insights.activity.WordListActivityV2;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/** Job: the word list from the insights menu, bound to its audio playlist service. */
@RunWith(RobolectricTestRunner.class)
public class WordListTest {
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().signOut(false);
        server.stop();
    }

    @Test
    public void wordListOpensWithItsPlayerService() throws Exception {
        Activity hub = SignedIn.register(server, app, "words@example.com");
        // The host hands a bound service's binder back as the system does on a device.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(bind));

        Activity words = InsightsTest.openFromMenu(app, hub, 0);
        assertEquals(WordListActivityV2.class, words.getClass());
        app.settle();
        assertNotNull(((WordListActivityV2) words).getAudioService());
    }
}
