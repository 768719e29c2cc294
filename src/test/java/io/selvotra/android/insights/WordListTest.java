package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.learn.RightAnswers;
import io.selvotra.android.insights.activity.WordListActivityV2;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the word list from the insights menu, bound to its audio playlist service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordListTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wordListOpensWithItsPlayerServiceAndItsLockRowOpensThePaywall() throws Exception {
        Activity hub = SignedIn.register(server, app, "words@example.com");
        bindPlayer();

        Activity words = InsightsTest.openFromMenu(app, hub, 0);
        assertEquals(WordListActivityV2.class, words.getClass());
        app.settle();
        assertNotNull(((WordListActivityV2) words).getAudioService());

        // An unpaid user's lock row, above the words, opens the paywall.
        assertTrue(app.texts().toString(), app.waitForText(words.getString(R.string.word_list_upgrade)::equals));
        app.screenshot("word-list-unpaid");
        SignedIn.leaveStarted(app);
        SignedIn.press(app, words.getWindow().getDecorView(), words.getString(R.string.word_list_upgrade));
        Intent paywall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.selvotra.android.pay.activity.AdaptyPaywallActivity", paywall.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteAndNoteFromTheWordSheetGoOutAsEvents() throws Exception {
        Activity hub = SignedIn.register(server, app, "notes@example.com");
        hub.findViewById(R.id.learnButton).performClick();
        new RightAnswers(app).next(app.follow(), null);
        SignedIn.leaveStarted(app);
        bindPlayer();

        Activity words = InsightsTest.openFromMenu(app, app.start(new Intent(hub.getIntent())), 0);
        SignedIn.waitFor(app, () -> words.findViewById(R.id.favouriteButton) != null);
        SignedIn.press(app, words.findViewById(R.id.favouriteButton));
        SignedIn.press(app, words.findViewById(R.id.detailsButton));
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) words).getSupportFragmentManager().findFragmentByTag("d");
        EditText note = sheet.getDialog().getWindow().getDecorView().findViewById(R.id.editorInput);
        SignedIn.press(app, note);
        note.setText("like aqua");
        sheet.dismiss();
        app.settle();

        List<JsonObject> favourites = SignedIn.events(server, app, "lexical_unit:favourite");
        assertFalse(favourites.isEmpty());
        List<JsonObject> notes = SignedIn.events(server, app, "lexical_unit:note");
        assertEquals(notes.toString(), 1, notes.size());
        assertEquals("like aqua", notes.get(0).get("note").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchNarrowsTheListAndSortTurnsItsOrder() throws Exception {
        Activity words = wordList("search@example.com");

        // A search keeps the words of which a part starts with what is typed; clearing it shows all.
        EditText search = words.findViewById(R.id.searchInput);
        search.setText("ca");
        assertTrue(SignedIn.words(words, R.id.recycler).toString(), SignedIn.waitFor(app, () -> SignedIn.words(words, R.id.recycler).equals(List.of("casa"))));
        // A search with no hits says so; clearing it takes the text away again.
        search.setText("xyz");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().stream().anyMatch(t -> t.startsWith("No words found for xyz"))));
        app.screenshot("word-list-no-match");
        SignedIn.press(app, words.findViewById(R.id.closeButton));
        assertTrue(SignedIn.words(words, R.id.recycler).toString(), SignedIn.waitFor(app, () -> SignedIn.words(words, R.id.recycler).equals(List.of("agua", "casa"))));
        assertFalse(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("No words found")));

        // The toolbar's Sort, then A to Z while the list is in that order already: Z to A.
        SignedIn.tap(app, "Sort");
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SignedIn.press(app, sort.getContentView().findViewById(R.id.alphabeticButton));
        assertTrue(SignedIn.words(words, R.id.recycler).toString(), SignedIn.waitFor(app, () -> SignedIn.words(words, R.id.recycler).equals(List.of("casa", "agua"))));
        app.screenshot("word-list-sorted");
        // The popup's Favourites filter, under the orders, keeps none of the words, none being a favourite.
        SignedIn.tap(app, "Sort");
        SignedIn.press(app, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), words.getString(R.string.favourites_title));
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> !app.texts().contains("agua") && SignedIn.shows(app, words.getString(R.string.favouritesEmpty))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {SessionService.class, SessionController.class})
    public void playStartsTheWordsAudioFromThePlaylist() throws Exception {
        // The device's player: each recording the app downloaded lasts a minute.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity words = wordList("play@example.com");
        // With the playlist empty, play says so in a bubble that lies whole on the screen.
        SignedIn.press(app, words.findViewById(R.id.clearIcon));
        View bubble = words.findViewById(R.id.tooltipText);
        assertTrue(SignedIn.wholeOnScreen(bubble));
        app.screenshot("word-list-playlist-empty");

        // The first word (agua) into the playlist, then play: its audio plays, the notification names it.
        SignedIn.press(app, words.findViewById(R.id.playlistButton));
        SignedIn.press(app, words.findViewById(R.id.clearIcon));
        assertTrue(SignedIn.waitFor(app, () -> players.stream().anyMatch(MediaPlayer::isPlaying)));
        Notification shown = shadowOf(((WordListActivityV2) words).getAudioService()).getLastForegroundNotification();
        assertEquals("agua", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The system's media session service, as on a device: what a session is given, its controllers read. */
    @Implements(MediaSession.class)
    public static class SessionService extends ShadowMediaSession {
        private static MediaMetadata metadata;

        @Implementation
        protected void setMetadata(MediaMetadata given) {
            metadata = given;
        }
    }

    @Implements(MediaController.class)
    public static class SessionController extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return SessionService.metadata;
        }
    }

    /** The host hands the player service's binder back to a bind, as the system does on a device. */
    private static void bindPlayer() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(bind));
    }

    /**
     * A user whom the test's own call makes paid answers the first two cards right (agua, casa)
     * and opens the word list from the insights menu, with its player service to bind.
     */
    private Activity wordList(String email) throws Exception {
        SignedIn.signUp(server, app, "Spanish", email, true);
        Activity hub = app.launch();
        assertTrue(SignedIn.waitFor(app, () -> hub.findViewById(R.id.learnButton) != null));
        hub.findViewById(R.id.learnButton).performClick();
        Activity learn = app.follow();
        RightAnswers answers = new RightAnswers(app);
        answers.next(learn, null);
        answers.next(learn, null);
        SignedIn.leaveStarted(app);
        bindPlayer();
        Activity words = InsightsTest.openFromMenu(app, app.start(new Intent(hub.getIntent())), 0);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.words(words, R.id.recycler).size() == 2));
        return words;
    }
}
