package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.selvotra.android.R;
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

    @Test
    public void favouriteAndNoteFromTheWordSheetGoOutAsEvents() throws Exception {
        Activity hub = SignedIn.register(server, app, "notes@example.com");
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        app.waitForText("I drink water every morning."::equals);
        EditText guess = app.current().getWindow().getDecorView().findViewById(R.id.guessInput);
        guess.setText("agua");
        guess.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            app.settle();
        }
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(bind));

        Activity words = InsightsTest.openFromMenu(app, app.start(new Intent(hub.getIntent())), 0);
        SignedIn.waitFor(app, () -> words.findViewById(R.id.favouriteButton) != null);
        words.findViewById(R.id.favouriteButton).performClick();
        words.findViewById(R.id.detailsButton).performClick();
        app.settle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) words).getSupportFragmentManager().findFragmentByTag("d");
        EditText note = sheet.getDialog().getWindow().getDecorView().findViewById(R.id.editorInput);
        note.setText("like aqua");
        sheet.dismiss();
        app.settle();

        List<JsonObject> favourites = SignedIn.events(server, app, "lexical_unit:favourite");
        assertFalse(favourites.isEmpty());
        List<JsonObject> notes = SignedIn.events(server, app, "lexical_unit:note");
        assertEquals(notes.toString(), 1, notes.size());
        assertEquals("like aqua", notes.get(0).get("note").getAsString());
    }
}
