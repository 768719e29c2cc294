/*
 * Robolectric tests of a user's own texts and their exercises, run on a fixed 411 by 891 dp
 * screen, each with the stub server and app from the rule. Most tests sign up, then reach the
 * texts screen through open(), which launches the app and picks a content tile. addText() fills
 * the add dialog and the add screen, and dialogView() finds views inside the dialog fragment
 * tagged d. The exercise tests also read the answer events the server received. The last test
 * checks that an unpaid user meets the paywall dialog, and no new screen, at each paid tile.
 */
package io.selvotra.android.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.texts.activity.TextAddNewActivity;
import io.selvotra.android.texts.activity.TextAllTextsActivity;
import io.selvotra.android.texts.activity.TextAnyWordExerciseActivity;
import io.selvotra.android.texts.activity.TextContentActivity;
import io.selvotra.android.texts.activity.TextExerciseFinishedActivity;
import io.selvotra.android.texts.activity.TextVerbsExerciseActivity;
import io.selvotra.android.texts.view.GapInputView;
import io.selvotra.android.texts.view.GapInputView2;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Own texts (add, browse, delete) and a text's exercises, from the hub's content tab of a paid
 * user (DecksTest takes the custom-deck wizard); the paywall in front of these and the other paid
 * tiles for an unpaid one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TextsTest {
    private static final String EMAIL = "reader@example.com";
    /** Over the add dialog's 500 characters, one verb of the course (hablar), no other course word. */
    private static final String TEXT = "Esta tarde quiero hablar contigo sobre las montañas altas del norte, los ríos claros que "
            + "bajan entre las piedras, las flores rojas y amarillas de los prados, los pájaros que cantan al amanecer, el "
            + "viento frío que sopla desde el mar, las nubes blancas que pasan despacio sobre los tejados, las calles "
            + "estrechas del pueblo viejo, las plazas llenas de gente, los mercados de fruta fresca, las fiestas de verano "
            + "con música y baile, y todas las cosas bonitas que vimos juntos durante aquel viaje largo por el sur.";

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
    public void addTextRefusesShortAndForeignTextsThenAddsOne() throws Exception {
        // A Spanish sign-up, the start of every test here except the paywall one.
        SignedIn.signUp(server, app, "Spanish", EMAIL, true);
        FragmentActivity texts = open("Read texts in the language you learn", TextContentActivity.class);

        SignedIn.press(app, texts.findViewById(R.id.image));
        // The add dialog is the fragment tagged d, the same tag that dialogView() looks up.
        View dialog = ((DialogFragment) texts.getSupportFragmentManager().findFragmentByTag("d")).getDialog().getWindow().getDecorView();
        assertEquals("the dialog takes the screen's width", texts.getWindow().getDecorView().getWidth(), dialog.getWidth());
        // a text pasted with the dialog's Paste
        ((ClipboardManager) texts.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", TEXT.substring(0, 499)));
        SignedIn.press(app, dialog, "Paste");
        // The dialog's Paste puts the clip's 499 characters into the edit text. That is one short
        // of the 500 the button needs, hence the disabled check next.
        assertEquals(TEXT.substring(0, 499), ((TextView) dialogView(texts, R.id.editText)).getText().toString());
        assertFalse("under 500 characters", dialogView(texts, R.id.button).isEnabled());

        // a long text with no word of the course: the server refuses it as another language
        addText(texts, "Lorem ipsum dolor sit amet. ".repeat(20), "Latin");
        // The Latin body is 28 characters times 20, which is 560, so it passes the dialog's length
        // gate and the refusal shows as this toast.
        assertEquals(AppDriver.context().getString(R.string.wrongLanguageMessage), SignedIn.toastText(app));

        addText(texts, TEXT, "Viaje");
        assertEquals(AppDriver.context().getString(R.string.textAddedMessage), SignedIn.toastText(app));
        // Reopened through the hub so the list loads again; the new title and its note Mi nota
        // must be in it.
        open("Read texts in the language you learn", TextContentActivity.class);
        assertTrue(app.texts().toString(), app.waitForText("Viaje"::equals));
        assertTrue(app.texts().contains("Mi nota"));
    }

    @Test
    public void ownTextsOpenInTheirListAndOneIsDeleted() throws Exception {
        SignedIn.signUp(server, app, "Spanish", EMAIL, true);
        // Adds the text through one texts screen, then opens a fresh one to see it listed.
        addText(open("Read texts in the language you learn", TextContentActivity.class), TEXT, "Viaje");
        FragmentActivity texts = open("Read texts in the language you learn", TextContentActivity.class);
        assertTrue(app.waitForText("Viaje"::equals));

        // openCategoryButton leads to the full list of texts, under the heading My texts.
        SignedIn.press(app, texts.findViewById(R.id.openCategoryButton));
        FragmentActivity all = (FragmentActivity) app.follow();
        assertEquals(TextAllTextsActivity.class, all.getClass());
        assertTrue(app.texts().toString(), app.texts().contains("My texts") && app.texts().contains("Viaje"));

        RecyclerView list = all.findViewById(R.id.recyclerView);
        // The only own text is the list's first row; its dialog offers the delete button.
        SignedIn.press(app, list.getChildAt(0));
        SignedIn.press(app, dialogView(all, R.id.deleteButton));
        List<Fragment> shown = all.getSupportFragmentManager().getFragments();
        // The confirmation is the last fragment the manager holds, the one the delete tap added.
        DialogFragment confirm = (DialogFragment) shown.get(shown.size() - 1);
        SignedIn.press(app, confirm.getDialog().findViewById(R.id.positiveButton));
        assertEquals(AppDriver.context().getString(R.string.textDeletedToast), SignedIn.toastText(app));

        // the server's list no longer holds it
        open("Read texts in the language you learn", TextContentActivity.class);
        // assertFalse on the wait means the title never showed within the wait's time.
        assertFalse(app.waitForText("Viaje"::equals));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void verbsExerciseTakesAWrongThenTheRightAnswerAndFinishes() throws Exception {
        SignedIn.signUp(server, app, "Spanish", EMAIL, true);
        addText(open("Read texts in the language you learn", TextContentActivity.class), TEXT, "Viaje");
        FragmentActivity texts = open("Read texts in the language you learn", TextContentActivity.class);
        assertTrue(app.waitForText("Viaje"::equals));

        RecyclerView row = texts.findViewById(R.id.textsList);
        SignedIn.press(app, row.getChildAt(0));
        RecyclerView kinds = (RecyclerView) dialogView(texts, R.id.recyclerView);
        // The row's dialog lists exactly two exercise kinds; the second is the any-word exercise
        // that another test takes.
        assertEquals(2, kinds.getChildCount());
        SignedIn.press(app, kinds.getChildAt(0)); // verbs come first
        Activity exercise = app.follow();
        assertEquals(TextVerbsExerciseActivity.class, exercise.getClass());

        List<View> gaps = new ArrayList<>();
        // the exercise's sentence loads after the screen opens
        SignedIn.waitFor(app, () -> {
            // Cleared on every poll, because the lambda reruns until it returns true; without
            // this, each pass would add the same gaps again.
            gaps.clear();
            SignedIn.collect(exercise.getWindow().getDecorView(), GapInputView2.class, false, gaps);
            return !gaps.isEmpty();
        });
        // TEXT holds one course verb, so there is exactly one gap.
        assertEquals(1, gaps.size());
        // the app sends events in batches 30 s after the first, and one that comes while a batch
        // is being sent waits for the next: the sign-up's batch goes out before the answers
        assertFalse(SignedIn.events(server, app, "platform:").isEmpty());
        EditText input = gaps.get(0).findViewById(R.id.inputText);
        // Focused before typing, then settled so that the screenshot shows the typed word.
        input.requestFocus();
        input.setText("hablo");
        app.settle();
        app.screenshot("text-verbs-exercise");
        // the gap's clear button takes a finger and empties it
        SignedIn.press(app, gaps.get(0).findViewById(R.id.clearButton));
        assertEquals("", input.getText().toString());
        // the empty gap's hint button shows the hint in a bubble that lies whole on the screen
        SignedIn.press(app, gaps.get(0).findViewById(R.id.optionsButton));
        View bubble = exercise.findViewById(R.id.tooltipText);
        assertTrue(SignedIn.wholeOnScreen(bubble));
        app.screenshot("text-verbs-hint");
        // A wrong form, checked by the answer button. The earlier typing was cleared and never
        // checked.
        input.setText("hablo");
        app.settle();
        SignedIn.press(app, exercise.findViewById(R.id.answerButton));
        // After a wrong check the gap shows the verb's base form, and the button turns to See
        // answer.
        assertTrue("the gap shows its word as a hint", app.texts().contains("hablar"));
        assertTrue(app.texts().toString(), SignedIn.shows(app, "See answer"));

        // The right form makes the button read Finish, and a further press opens the finished
        // screen.
        input.setText("hablar");
        app.settle();
        SignedIn.press(app, exercise.findViewById(R.id.answerButton));
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Finish"));
        SignedIn.press(app, exercise.findViewById(R.id.answerButton));
        finished(R.string.text_exercise_verbs_completed);

        // the chunk's answers reach the server (events go out after their batching delay)
        List<JsonObject> answers = SignedIn.events(server, app, "text_exercise:cloze:answer:");
        assertFalse("no answer event", answers.isEmpty());
        JsonObject answer = answers.get(answers.size() - 1);
        // Read from the last answer event. Its first gap lists each checked try in order: hablo
        // then hablar. The hablo that was typed and then cleared is not counted, and the gap is no
        // longer active.
        JsonObject gap = answer.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("[\"hablo\",\"hablar\"]", gap.get("hints").toString());
        assertFalse(gap.get("active").getAsBoolean());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anyWordExercisePlacesAWrongThenTheRightWordsAndFinishes() throws Exception {
        SignedIn.signUp(server, app, "Spanish", EMAIL, true);
        // Adding con mi amigo after norte puts amigo into the text, giving the second gap that the
        // any-word exercise needs.
        addText(open("Read texts in the language you learn", TextContentActivity.class), TEXT.replace("norte", "norte con mi amigo"), "Viaje");
        FragmentActivity texts = open("Read texts in the language you learn", TextContentActivity.class);
        assertTrue(app.waitForText("Viaje"::equals));
        SignedIn.press(app, ((RecyclerView) texts.findViewById(R.id.textsList)).getChildAt(0));
        // The second kind in the dialog, the any-word exercise.
        SignedIn.press(app, ((RecyclerView) dialogView(texts, R.id.recyclerView)).getChildAt(1));
        Activity exercise = app.follow();
        assertEquals(TextAnyWordExerciseActivity.class, exercise.getClass());

        // each gap box stays within its line of the text
        View gap = SignedIn.find(exercise.getWindow().getDecorView(), GapInputView.class::isInstance);
        // The sentence text sits in the gap's grandparent. The gap's height must be positive and
        // no taller than one of its lines.
        TextView text = ((View) gap.getParent().getParent()).findViewById(R.id.sentenceText);
        assertTrue(gap.getHeight() > 0 && gap.getHeight() <= text.getLineHeight());
        // the first gap is hablar: amigo is wrong there, then hablar and amigo fill both gaps
        for (String word : new String[]{"amigo", "hablar", "amigo"}) {
            // Matches only a shown TextView whose text equals the word, so hidden views with the
            // same text are passed over.
            SignedIn.press(app, SignedIn.find(exercise.findViewById(R.id.frame),
                    o -> o instanceof TextView && ((TextView) o).getText().toString().equals(word) && o.isShown()));
        }
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Finish"));
        app.screenshot("text-any-word-exercise");
        SignedIn.press(app, exercise.getWindow().getDecorView(), "Finish");
        finished(R.string.text_exercise_any_word_completed);
    }

    @Test
    public void unpaidUserMeetsThePaywallAtEachPaidTile() throws Exception {
        Activity hub = SignedIn.register(server, app, EMAIL);
        SignedIn.tap(app, "Content");
        // each section's title heads its subtitle
        View tab = hub.getWindow().getDecorView();
        // Element 1 of each place is compared: the Exercises title's must be smaller than its
        // subtitle's.
        assertTrue(SignedIn.place(SignedIn.shown(hub, "Exercises"))[1] < SignedIn.place(SignedIn.shown(hub, "Practise what you have learned"))[1]);
        // Five paid tiles. Each press must show the dialog tagged feature-blocked-dialog and must
        // start no activity.
        for (String label : new String[]{"Read texts in the language you learn", "Make a deck from your own text",
                "Words that are easy to mix up", "Go over the words of your decks", "Practise grammar"}) {
            // Reselects the tab each round before pressing the next tile.
            SignedIn.tap(app, "Content");
            SignedIn.press(app, tab, label);
            DialogFragment paywall = (DialogFragment) ((FragmentActivity) hub).getSupportFragmentManager().findFragmentByTag("feature-blocked-dialog");
            assertTrue(label, paywall != null);
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Dismissed at once, so the next press is not made under the open paywall.
            paywall.dismissNow();
        }
    }

    // ---- steps ----

    /** The exercise's finished screen that the last answer opens, with MESSAGE, left by a finger on Continue. */
    private void finished(int message) throws Exception {
        Activity done = app.follow();
        assertEquals(TextExerciseFinishedActivity.class, done.getClass());
        assertTrue(app.texts().contains(AppDriver.context().getString(message)));
        // Its own Continue, and none of the daily-goal screen's buttons.
        assertFalse(app.texts().toString(), SignedIn.shows(app, "Go to home"));
        app.screenshot("text-exercise-finished");
        // Continue leaves the finished screen; this is the last step of both exercise tests.
        SignedIn.press(app, done.getWindow().getDecorView(), "Continue");
    }

    /** The hub, as the app's icon opens it, its content tab, then the tile LABEL: the screen that it opens. */
    private FragmentActivity open(String label, Class<?> screen) {
        app.launch();
        Activity a = SignedIn.content(app, label);
        assertEquals(screen, a.getClass());
        return (FragmentActivity) a;
    }

    /** The add dialog with BODY, then the add screen with TITLE and a note, submitted. */
    private void addText(FragmentActivity texts, String body, String title) throws Exception {
        SignedIn.press(app, texts.findViewById(R.id.image));
        typeInDialog(texts, body);
        // Every body passed in is longer than 500 characters, so the add button must be enabled.
        assertTrue(dialogView(texts, R.id.button).isEnabled());
        SignedIn.press(app, dialogView(texts, R.id.button));
        Activity add = app.follow();
        assertEquals(TextAddNewActivity.class, add.getClass());
        app.screenshot("text-add");
        ((TextView) add.findViewById(R.id.secondInput)).setText(title);
        ((TextView) add.findViewById(R.id.firstInput)).setText("Mi nota");
        // secondInput takes the title and firstInput the note Mi nota, which the list later shows.
        SignedIn.press(app, add.getWindow().getDecorView(), "Save");
    }

    private void typeInDialog(FragmentActivity a, String text) {
        ((TextView) dialogView(a, R.id.editText)).setText(text);
        // Settled so the dialog's button can update its enabled state from the new text.
        app.settle();
    }

    private static View dialogView(FragmentActivity a, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("d");
        // Fails if tag d names no fragment or the fragment has no view, so a dialog must be open.
        return f.requireView().findViewById(id);
    }
}
