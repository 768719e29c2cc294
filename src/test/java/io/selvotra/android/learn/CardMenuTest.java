package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import app.learn.guess.LearnGuessFragment;
import io.selvotra.android.R;
import io.selvotra.android.base.activity.ReportProblemActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the guess card's menu (favourite, report a problem, rate the game, share, mute), from the hub's Learn button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardMenuTest {
    private static final String EMAIL = "menu@example.com";
    private static final String WATER = "I drink water every morning.";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void menuItemsSendTheirEvents() throws Exception {
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, EMAIL);
        Activity learn = SignedIn.learn(app, hub);
        LearnGuessFragment game = SignedIn.fragment(learn, LearnGuessFragment.class);
        // The first card of the day against the default daily goal that the course sync carries.
        assertTrue(app.texts().toString(), app.texts().contains("1/10"));

        // The keyboard tips, not yet seen, mark the menu's icon until the menu is first opened.
        assertEquals(icon(learn, R.drawable.ic_menu_badge), icon(learn, game));
        // Favourite: the card is marked on the server's word list.
        SignedIn.press(app, SignedIn.menu(app, game).getView().findViewById(R.id.favouriteButton));
        dismissAll(app, game);
        assertTrue(SignedIn.waitFor(app, () -> icon(learn, R.drawable.ic_menu).equals(icon(learn, game))));

        // Report a problem: "something else" needs a text before it can be sent.
        SignedIn.press(app, SignedIn.menu(app, game).getView().findViewById(R.id.reportButton));
        app.settle();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportProblemActivity.class.getName(), report.getComponent().getClassName());
        FragmentActivity problems = (FragmentActivity) app.start(report);
        RecyclerView list = problems.findViewById(R.id.report_problems_content);
        assertEquals(8, list.getAdapter().getItemCount());
        SignedIn.press(app, problems.getWindow().getDecorView(), "Something else");
        DialogFragment form = (DialogFragment) problems.getSupportFragmentManager().findFragmentByTag("dialog");
        View send = form.getView().findViewById(R.id.button);
        assertFalse(send.isEnabled());
        ((EditText) form.getView().findViewById(R.id.input)).setText("The picture is missing");
        assertTrue(send.isEnabled());
        SignedIn.press(app, send);
        ShadowActivity reported = shadowOf(problems);
        shadowOf(learn).receiveResult(report, reported.getResultCode(), reported.getResultIntent());

        // Rate the game: three of five.
        SignedIn.press(app, SignedIn.menu(app, game).getView().findViewById(R.id.feedbackButton));
        app.settle();
        DialogFragment survey = (DialogFragment) game.getChildFragmentManager().findFragmentByTag("d");
        // Each choice shows its number; a finger on the 3 picks the third.
        SignedIn.press(app, survey.getView().getRootView(), "3");
        SignedIn.press(app, survey.getView().findViewById(R.id.button));

        // Share: the card's screenshot goes to a chooser.
        SignedIn.press(app, SignedIn.menu(app, game).getView().findViewById(R.id.shareButton));
        app.settle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send2 = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send2.getType());
        assertNotNull(send2.getParcelableExtra(Intent.EXTRA_STREAM));

        // The app sends its events in one batch after a pause.
        JsonObject fav = SignedIn.events(server, app, "lexical_unit:favourite:").get(0);
        assertTrue(fav.get("favourite").getAsBoolean());
        JsonObject feedback = SignedIn.events(server, app, "feedback:guess:1.2").get(0);
        assertTrue(feedback.toString(), feedback.toString().contains("The picture is missing"));
        JsonObject rating = SignedIn.events(server, app, "guess_game_feedback:survey:").get(0);
        assertEquals(3, rating.get("score").getAsInt());
    }

    @Test
    public void muteDropsARepeatedWord() throws Exception {
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, EMAIL);
        Activity learn = SignedIn.learn(app, hub);
        LearnGuessFragment game = SignedIn.fragment(learn, LearnGuessFragment.class);
        // A new word has no mute.
        assertEquals(View.GONE, SignedIn.menu(app, game).getView().findViewById(R.id.muteButton).getVisibility());
        dismissAll(app, game);

        // A right first answer makes the word due in a day; a day on, the sync after the next
        // guess hands it out again, as a repeat that comes before the new words.
        RightAnswers rights = new RightAnswers(app);
        assertTrue(rights.next(learn, null));
        assertEquals(1, SignedIn.events(server, app, "guess:").size());
        String course = server.user(EMAIL).getAsJsonArray("courses").get(0).getAsString();
        String agua = server.progress(EMAIL, course).getAsJsonArray("cards").get(0).getAsJsonObject().get("lexical_unit_uuid").getAsString();
        server.advanceTime(Duration.ofDays(1).plusMinutes(1));
        assertTrue(rights.next(learn, null));
        for (int i = 0; i < 3 && rights.next(learn, WATER); i++) {
            // the new words before the sync's repeat came in
        }
        assertTrue(app.texts().toString(), SignedIn.shows(app, WATER));

        SignedIn.press(app, SignedIn.menu(app, game).getView().findViewById(R.id.muteButton));
        DialogFragment confirm = (DialogFragment) game.getChildFragmentManager().findFragmentByTag("d");
        assertNotNull(confirm);
        confirm.dismissAllowingStateLoss();
        // The game stays on a card while its onboarding message shows; a swipe moves on.
        ViewPager2 pager = learn.findViewById(R.id.cardPager);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> {
            pager.setCurrentItem(pager.getAdapter().getItemCount() - 1);
            return !SignedIn.shows(app, WATER);
        }));
        List<JsonObject> muted = SignedIn.events(server, app, "mute:lexical_unit:");
        assertEquals(1, muted.size());
        assertEquals(agua, muted.get(0).get("lexical_unit_uuid").getAsString());
    }

    /** The look of the drawable RES, or of the card menu's icon in the game's toolbar. */
    private static Drawable.ConstantState icon(Activity learn, int res) {
        return learn.getDrawable(res).getConstantState();
    }

    private static Drawable.ConstantState icon(Activity learn, LearnGuessFragment game) {
        Toolbar toolbar = game.getView().findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.card_menu).getIcon().getConstantState();
    }

    private static void dismissAll(AppDriver app, LearnGuessFragment game) {
        for (Fragment f : game.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        app.settle();
    }
}
