/*
 * Runs the paid verb drill for hablar in the present, end to end, on a tall phone screen.
 * startDrill signs up, opens the configurator from the content tab and starts the exercise. Each
 * test answers all six forms with exactly one mistake, then checks the summary screen and the
 * conjugation_exercise:verb_answer event the stub server received. The first test taps a pronoun's
 * gap, which places the form shown on the drill's button; shownForm reads that form, and drop
 * waits through settled until the moving word is gone. The second switches on the toolbar's
 * keyboard mode and types into each field through type.
 */
package io.selvotra.android.zenbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.zenbenor.activity.ZenbenorConfiguratorActivity;
import io.selvotra.android.zenbenor.activity.ZenbenorExerciseActivity;
import io.selvotra.android.zenbenor.activity.ZenbenorSummaryActivity;
import io.selvotra.android.zenbenor.view.ConjugationDragLayout;
import io.selvotra.android.zenbenor.view.ConjugationExerciseButtonView;
import io.selvotra.android.zenbenor.view.ConjugationExerciseWordTargetView;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * The verb drill from the hub's content tab (paid: a free account's drill is locked): one verb and
 * tense chosen, each form placed on its pronoun, the first drop on a wrong one; the summary and the
 * verb's answer event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class VerbDrillTest {
    private static final List<String> PRONOUNS = Arrays.asList("yo", "tú", "él/ella", "nosotros", "vosotros", "ellos/ellas");
    private static final List<String> PRONOUN_IDS = Arrays.asList("yo", "tu", "el", "nosotros", "vosotros", "ellos");
    /**
     * The three lists are index-aligned: position i gives one pronoun's label, its event id and
     * its form. For example, habla is at index 2, so its row is él/ella and its id is el.
     */
    private static final List<String> FORMS = Arrays.asList("hablo", "hablas", "habla", "hablamos", "habláis", "hablan");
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
    public void aWrongThenTheRightFormsEndInTheSummaryAndTheAnswerEvent() throws Exception {
        Activity drill = startDrill("drill@example.com");
        // The drill is ready once the button shows one of the six forms; before that, shownForm
        // returns an empty string, which FORMS does not contain.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> FORMS.contains(shownForm(drill))));
        app.screenshot("verb-drill");
        // the tense's group heads its cue word
        assertTrue(SignedIn.place(SignedIn.shown(drill, "Indicativo"))[1] < SignedIn.place(SignedIn.shown(drill, "Hoy..."))[1]);

        // wrong stays null until the first drop, so only that drop goes to a wrong pronoun. It is
        // yo, or tú when the shown form belongs to yo, so it can never match the right row.
        String wrong = null;
        // Seven drops are needed: the wrong one and six right ones. The cap of 10 ends the loop if
        // the button keeps showing a form, and the assertions below then fail.
        for (int drops = 0; drops < 10 && FORMS.contains(shownForm(drill)); drops++) {
            String right = PRONOUNS.get(FORMS.indexOf(shownForm(drill)));
            if (wrong == null) {
                wrong = right.equals("yo") ? "tú" : "yo";
                drop(drill, wrong);
            } else {
                drop(drill, right);
            }
        }
        // The end of the drill queues the summary activity; peek leaves it in the queue for
        // app.follow to open.
        assertTrue(SignedIn.waitFor(app, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(ZenbenorSummaryActivity.class, app.follow().getClass());
        app.screenshot("verb-drill-summary");
        assertTrue(app.texts().toString(), app.texts().contains("hablar"));
        RecyclerView rows = app.current().findViewById(R.id.recyclerView);
        int wrongRows = 0;
        // Rows without a resultIcon are skipped. A checked row must be marked incorrect exactly
        // when its label begins with the wrong pronoun followed by a space.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView icon = rows.getChildAt(i).findViewById(R.id.resultIcon);
            if (icon != null) {
                String pronoun = ((TextView) rows.getChildAt(i).findViewById(R.id.pronounName)).getText().toString();
                boolean marked = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_answer_incorrect;
                assertEquals(pronoun, pronoun.startsWith(wrong + " "), marked);
                wrongRows += marked ? 1 : 0;
            }
        }
        // Only children the RecyclerView has laid out are visited, and exactly one of them must
        // carry the incorrect icon.
        assertEquals(1, wrongRows);

        assertFalse(SignedIn.events(server, app, "conjugation_exercise:configured").isEmpty());
        JsonObject answer = SignedIn.events(server, app, "conjugation_exercise:verb_answer").get(0);
        assertEquals("presente", answer.get("tense_id").getAsString());
        // With one of the six pronouns missed once, the expected score is 5/6.
        assertEquals(5f / 6, answer.get("score").getAsFloat(), 1e-6);
        JsonArray entries = answer.getAsJsonArray("entry_events");
        // Seven entries: the one drop_mismatch plus six right drops.
        assertEquals(7, entries.size());
        int mismatches = 0;
        for (int i = 0; i < entries.size(); i++) {
            mismatches += entries.get(i).getAsJsonObject().get("type").getAsString().equals("drop_mismatch") ? 1 : 0;
        }
        assertEquals(1, mismatches);
    }

    /**
     * The drill's typing mode, switched on from its menu: a wrong form typed first, then each right
     * one; the summary and the verb's answer event of typed entries.
     */
    @Test
    public void typedFormsAWrongOneFirstEndInTheSummaryAndATypedAnswerEvent() throws Exception {
        Activity drill = startDrill("typing@example.com");
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> FORMS.contains(shownForm(drill))));
        // performIdentifierAction returns true only when the menu item was found and handled.
        assertTrue(((Toolbar) drill.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.enableKeyboard, 0));
        // Typing mode is on once the app shows one text field per form, six in all.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.fields(app).size() == FORMS.size()));
        app.screenshot("verb-drill-typing");
        String wrongPronoun = null;
        for (EditText field : SignedIn.fields(app)) {
            // The label is the first child of the field's great-grandparent, so this depends on
            // the row's view nesting; the label picks the expected form from FORMS.
            String pronoun = ((TextView) ((ViewGroup) field.getParent().getParent().getParent()).getChildAt(0)).getText().toString();
            String right = FORMS.get(PRONOUNS.indexOf(pronoun));
            // Only the first field gets a wrong entry, then the right one in the same field. The
            // wrong text is hablo, or hablas when hablo is the answer.
            if (wrongPronoun == null) {
                wrongPronoun = pronoun;
                type(field, right.equals("hablo") ? "hablas" : "hablo");
            }
            type(field, right);
        }
        assertTrue(SignedIn.waitFor(app, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(ZenbenorSummaryActivity.class, app.follow().getClass());

        JsonObject answer = SignedIn.events(server, app, "conjugation_exercise:verb_answer").get(0);
        assertTrue(answer.get("typing").getAsBoolean());
        assertEquals(5f / 6, answer.get("score").getAsFloat(), 1e-6);
        JsonArray entries = answer.getAsJsonArray("entry_events");
        // Seven submits: one wrong entry plus six right ones.
        assertEquals(7, entries.size());
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            assertEquals("submit", entry.get("type").getAsString());
            // pronoun_id is mapped back to the shared index through PRONOUN_IDS, so an entry for
            // tu is compared against hablas.
            int pronoun = PRONOUN_IDS.indexOf(entry.get("pronoun_id").getAsString());
            if (!FORMS.get(pronoun).equals(entry.get("result").getAsString())) {
                wrong.add(PRONOUNS.get(pronoun));
            }
        }
        // The first field's pronoun must be the only one with a wrong result.
        assertEquals(List.of(wrongPronoun), wrong);
    }

    /** A finger's tap on the enabled FIELD, then TEXT typed and sent with the keyboard's done key. */
    private void type(EditText field, String text) {
        assertTrue(field.isEnabled());
        SignedIn.press(app, field);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Settling lets the app handle the done action before the next field is typed.
        app.settle();
    }

    /** Signs up paid, opens the verb drill from the hub's content tab and starts hablar in the present: the drill. */
    private Activity startDrill(String email) throws Exception {
        // The final true argument gives the paid account that the drill needs.
        SignedIn.signUp(server, app, "Spanish", email, true);
        app.launch();
        assertEquals(ZenbenorConfiguratorActivity.class, SignedIn.content(app, "Practise verb forms").getClass());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "hablar")));
        SignedIn.tap(app, "hablar");
        SignedIn.tap(app, "Next");
        // The tense is chosen on the step that Next opens after the verb.
        SignedIn.tap(app, "Presente");
        SignedIn.tap(app, "Start");
        Activity drill = app.follow();
        assertEquals(ZenbenorExerciseActivity.class, drill.getClass());
        return drill;
    }

    /** A finger's tap on the gap of PRONOUN's row, which places the shown form there, and waits for the words to settle. */
    private void drop(Activity drill, String pronoun) {
        View target = SignedIn.find(drill.getWindow().getDecorView(), t -> t instanceof ConjugationExerciseWordTargetView
                && ((TextView) ((ViewGroup) t.getParent()).getChildAt(0)).getText().toString().equals(pronoun));
        assertTrue("no gap for " + pronoun, target != null);
        SignedIn.press(app, target);
        // The wait also ends when an activity is queued, because the last right drop ends the
        // drill and the button may not come back.
        assertTrue(SignedIn.waitFor(app, () -> settled(drill) || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    /** No word is on its way (the drag layer of the words is gone) and the button is back. */
    private static boolean settled(Activity drill) {
        // While a word is moving, this layer holds a ConjugationDragLayout; its presence means the
        // drop has not finished.
        ViewGroup layer = ((ZenbenorExerciseActivity) drill).getContainer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof ConjugationDragLayout) {
                return false;
            }
        }
        // Settled also needs the button back at full opacity.
        return SignedIn.find(drill.getWindow().getDecorView(), v -> v instanceof ConjugationExerciseButtonView).getAlpha() == 1f;
    }

    /** The form on the drill's button: the word to place next. */
    private static String shownForm(Activity drill) {
        ViewGroup button = SignedIn.find(drill.getWindow().getDecorView(), v -> v instanceof ConjugationExerciseButtonView);
        // An empty string, not null, when no button or no child is found, so callers can test
        // membership in FORMS directly.
        if (button == null || button.getChildCount() == 0) {
            return "";
        }
        return ((TextView) button.getChildAt(0)).getText().toString();
    }
}
