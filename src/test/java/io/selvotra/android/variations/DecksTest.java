package io.selvotra.android.variations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Stream;

import app.data.ContentBadgeTable;
import app.data.Course;
import app.data.PublicDataHelper;
import app.model.Variation;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.model.CourseVariation;
import io.selvotra.android.business.repository.VariationsRepository;
import io.selvotra.android.bribevo.activity.BribeVoActivityV2;
import io.selvotra.android.learn.activity.LearnActivity;
import io.selvotra.android.variations.activity.ActivateVariationActivity;
import io.selvotra.android.variations.activity.VariationActivityV2;
import io.selvotra.android.variations.activity.VariationsActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Decks: the list, a deck's page, sharing it, switching it off and on through the shared link, making a custom deck in the wizard (from words or a pasted text, its file action, a card's sheet, sorting, publishing for later or now), extending and removing it; a deck scrolled out of view at once is not marked seen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecksTest {
    private static final String EMAIL = "decks@example.com";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;
    private String course;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        SignedIn.register(server, app, EMAIL);
        course = server.courseUuids().get(0);
    }

    private boolean deckEnabled() {
        return server.progress(EMAIL, course).get("deck_enabled").getAsBoolean();
    }

    /** Opens a link as the system does: the manifest picks the activity that handles it. */
    private Activity openLink(String url) throws Exception {
        app.start(SignedIn.resolved(url));
        Activity a = app.start(SignedIn.started(app, ActivateVariationActivity.class));
        app.settle();
        return a;
    }

    @Test
    public void shareTheDeckAndSwitchItThroughItsLink() throws Exception {
        // The hub's home tab lists the decks being learned: a tap on one opens its page.
        assertTrue(app.waitForText("General"::equals));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "General");
        app.follow();
        Activity deck = app.current();
        assertEquals(VariationActivityV2.class, deck.getClass());
        assertTrue(app.waitForText("Spanish words for everyday use"::equals));
        assertEquals(View.VISIBLE, deck.findViewById(R.id.learnButton).getVisibility());
        app.screenshot("deck-page");

        // More, then Share: the chooser gets the deck's link.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "More");
        DialogFragment actions = (DialogFragment) ((FragmentActivity) deck).getSupportFragmentManager().findFragmentByTag("d");
        SignedIn.press(app, actions.getDialog().getWindow().getDecorView(), "Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String url = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);

        // The link asks first; Later switches the deck off on the server and goes home.
        openLink(url);
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("Learn the deck General (12 words) in Spanish?")));
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Later");
        assertTrue(SignedIn.waitFor(app, () -> !deckEnabled()));
        assertEquals("io.selvotra.android.hub.activity.HubActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The deck's page now offers the switch; turning it on reaches the server.
        openDeck("General");
        Checkable enabled = app.current().findViewById(R.id.enabledSwitch);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.enabledContainer).getVisibility());
        assertFalse(enabled.isChecked());
        app.current().findViewById(R.id.enabledContainer).performClick();
        assertTrue(SignedIn.waitFor(app, this::deckEnabled));
        assertTrue(enabled.isChecked());
    }

    /** The user's custom deck of that name as the server holds it, or null. */
    private JsonObject customDeck(String name) {
        for (JsonElement d : server.user(EMAIL).getAsJsonArray("decks")) {
            if (d.getAsJsonObject().get("name").getAsString().equals(name)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The deck list, from the app's icon: the content tab's decks tile. */
    private Activity openDecks() {
        app.launch();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity list = SignedIn.content(app, "Words grouped by topic");
        assertEquals(VariationsActivity.class, list.getClass());
        return list;
    }

    /** The custom-deck wizard, from the deck list's "Create a deck" (the course offers the wizard). */
    private FragmentActivity openWizard() {
        openDecks();
        SignedIn.tap(app, "Create a deck");
        FragmentActivity wizard = (FragmentActivity) app.follow();
        assertEquals(BribeVoActivityV2.class, wizard.getClass());
        return wizard;
    }

    /** The deck's page, opened from the deck list. */
    private Activity openDeck(String name) throws Exception {
        Activity list = openDecks();
        assertTrue(app.texts().toString(), app.waitForText(name::equals));
        // The list's title, with the count of decks completed (VariationsViewModel counts those), heads the list.
        TextView title = list.findViewById(R.id.listTitleText);
        assertTrue(title.getText().toString(), title.getText().toString().matches("Decks: [0-9]+ completed"));
        assertTrue(SignedIn.place(title)[1] < SignedIn.place(list.findViewById(R.id.recyclerView))[1]);
        app.screenshot("decks");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.press(app, list.getWindow().getDecorView(), name);
        Activity page = app.follow();
        assertEquals(VariationActivityV2.class, page.getClass());
        return page;
    }

    /** The root of the app's topmost window, such as a popup's. */
    @SuppressWarnings("unchecked")
    private static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        return roots.get(roots.size() - 1);
    }

    private static View sheet(FragmentActivity a, String tag, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) f).getDialog().findViewById(id);
    }

    @Test
    public void aNewCustomDeckGetsMoreWordsThenIsRemoved() throws Exception {
        // A deck of three words from the custom-deck wizard, sorted, published and left for later.
        FragmentActivity wizard = openWizard();
        View screen = wizard.getWindow().getDecorView();
        expand(wizard);
        SignedIn.press(app, screen, "File"); // a finger on the action's label
        assertEquals("BribeVoUploadDialog", wizard.getSupportFragmentManager().findFragmentByTag("d").getClass().getSimpleName());
        ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("d")).dismissNow();
        addWords(wizard, "perro", "agua", "libro");
        assertEquals("the course's order", List.of("agua", "perro", "libro"), SignedIn.words(wizard, R.id.cardsList));
        SignedIn.press(app, wizard.findViewById(R.id.sortButton));
        SignedIn.press(app, topWindow(), "Alphabetical");
        assertEquals(List.of("agua", "libro", "perro"), SignedIn.words(wizard, R.id.cardsList));
        app.screenshot("wizard-cards");
        // The sort menu's Discard asks first: the body says what is lost, each button shows its own label; Keep editing keeps the cards.
        SignedIn.press(app, wizard.findViewById(R.id.sortButton));
        SignedIn.press(app, topWindow(), wizard.getString(R.string.discardTitle));
        assertEquals("FeedbackChoiceDialog", wizard.getSupportFragmentManager().findFragmentByTag("d").getClass().getSimpleName());
        assertEquals(wizard.getString(R.string.discardMessage), ((TextView) sheet(wizard, "d", R.id.bodyText)).getText().toString());
        assertEquals(wizard.getString(R.string.discardConfirm), ((TextView) sheet(wizard, "d", R.id.confirmButton)).getText().toString());
        assertEquals(wizard.getString(R.string.discardCancel), ((TextView) sheet(wizard, "d", R.id.cancelButton)).getText().toString());
        SignedIn.press(app, sheet(wizard, "d", R.id.cancelButton));
        assertTrue(SignedIn.waitFor(app, () -> wizard.getSupportFragmentManager().findFragmentByTag("d") == null));
        assertEquals(List.of("agua", "libro", "perro"), SignedIn.words(wizard, R.id.cardsList));
        SignedIn.press(app, screen, "libro"); // the card opens for editing, and closes unchanged
        DialogFragment edit = (DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("d");
        assertEquals("CardEditFragment", edit.getClass().getSimpleName());
        SignedIn.press(app, edit.getDialog().getWindow().getDecorView(), "Close");
        assertTrue(SignedIn.waitFor(app, () -> wizard.getSupportFragmentManager().findFragmentByTag("d") == null));
        SignedIn.press(app, publish(wizard, "Mis palabras").getWindow().getDecorView(), "Later");
        assertEquals(3, customDeck("Mis palabras").getAsJsonArray("words").size());

        // While new, its page offers more words: a deck of three other words, switched on, and the game opens.
        Activity page = openDeck("Mis palabras");
        assertTrue(SignedIn.waitFor(app, () -> page.findViewById(R.id.extendContainer).getVisibility() == View.VISIBLE));
        SignedIn.tap(app, page.getString(R.string.deck_extend_button));
        assertTrue(SignedIn.waitFor(app, () -> customDeck("Mis palabras +") != null));
        JsonObject more = customDeck("Mis palabras +");
        assertTrue(more.get("enabled").getAsBoolean());
        assertEquals(3, more.getAsJsonArray("words").size());
        for (String word : new String[]{"agua", "libro", "perro"}) {
            assertFalse(more.getAsJsonArray("words").toString().contains(word));
        }
        SignedIn.started(app, LearnActivity.class);

        // More, Remove, and the confirmation: the deck leaves the list and the server.
        FragmentActivity deck = (FragmentActivity) openDeck("Mis palabras");
        SignedIn.tap(app, "More");
        SignedIn.press(app, ((DialogFragment) deck.getSupportFragmentManager().findFragmentByTag("d")).getDialog().getWindow().getDecorView(), "Remove");
        app.settle();
        sheet(deck, "confirm-delete-dialog", R.id.positiveButton).performClick();
        assertTrue(SignedIn.waitFor(app, () -> customDeck("Mis palabras") == null));
    }

    @Test
    public void aNewCustomDeckLearnedNowIsSwitchedOnAndOpensTheGame() throws Exception {
        // a deck from a text pasted with the text sheet's Paste
        FragmentActivity wizard = openWizard();
        expand(wizard);
        SignedIn.press(app, wizard.getWindow().getDecorView(), "Text");
        // the sheet's close, the icon on its toolbar, takes a finger and closes it
        View text = ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("d")).getDialog().getWindow().getDecorView();
        SignedIn.press(app, SignedIn.find(text, v -> "Close".equals(String.valueOf(v.getContentDescription()))));
        assertTrue(SignedIn.waitFor(app, () -> wizard.getSupportFragmentManager().findFragmentByTag("d") == null));
        expand(wizard);
        SignedIn.press(app, wizard.getWindow().getDecorView(), "Text");
        ((ClipboardManager) wizard.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", "Bebo agua."));
        SignedIn.press(app, ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("d")).getDialog().getWindow().getDecorView(), "Paste");
        SignedIn.press(app, sheet(wizard, "d", R.id.button));
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.words(wizard, R.id.cardsList).contains("agua")));
        Activity published = publish(wizard, "Ahora");
        app.screenshot("deck-published");
        SignedIn.press(app, published.getWindow().getDecorView(), "Learn now");
        assertTrue(SignedIn.waitFor(app, () -> customDeck("Ahora") != null && customDeck("Ahora").get("enabled").getAsBoolean()));
        assertEquals("io.selvotra.android.learn.activity.LearnActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The wizard's main button, which opens its action menu, once the menu's actions have come into place. */
    private void expand(FragmentActivity wizard) {
        SignedIn.press(app, wizard.findViewById(R.id.mainButton));
        RecyclerView actions = wizard.findViewById(R.id.actionList);
        assertTrue(SignedIn.waitFor(app, () -> actions.getChildCount() == 2 && actions.getChildAt(0).getAlpha() == 1f
                && actions.getChildAt(1).getAlpha() == 1f && actions.getChildAt(1).getTranslationY() == 0f));
    }

    /** The wizard's main button, then its words sheet: WORDS typed, each ended with the keyboard's Done, and added. */
    private void addWords(FragmentActivity wizard, String... words) {
        expand(wizard);
        SignedIn.press(app, wizard.findViewById(R.id.mainButton)); // words
        TextView input = (TextView) sheet(wizard, "d", R.id.input);
        for (String word : words) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        SignedIn.press(app, sheet(wizard, "d", R.id.button));
    }

    /** Publish, the deck's NAME, and its confirmation: the published screen that opens. */
    private Activity publish(FragmentActivity wizard, String name) {
        SignedIn.press(app, wizard.findViewById(R.id.publishButton));
        ((TextView) sheet(wizard, "d", R.id.input)).setText(name);
        SignedIn.press(app, sheet(wizard, "d", R.id.positiveButton));
        return app.follow();
    }

    @Test
    public void aDeckScrolledOutOfViewAtOnceIsNotMarkedSeen() throws Exception {
        // Three custom decks learned now (started, they come first) and one left for later, last.
        for (String name : new String[]{"Uno", "Dos", "Tres", "Cuatro"}) {
            FragmentActivity wizard = openWizard();
            addWords(wizard, "agua");
            SignedIn.press(app, publish(wizard, name).getWindow().getDecorView(), name.equals("Cuatro") ? "Later" : "Learn now");
        }
        assertTrue(SignedIn.waitFor(app, () -> deck("Cuatro") != null && Stream.of("Uno", "Dos", "Tres")
                .allMatch(n -> deck(n) != null && deck(n).getVariation().getStatus() == Variation.VariationStatus.IN_PROGRESS)));
        // On the phone turned on its side the list ends below the screen, with the last deck.
        RuntimeEnvironment.setQualifiers("w891dp-h411dp");
        RecyclerView rows = openDecks().findViewById(R.id.recyclerView);
        assertTrue(SignedIn.waitFor(app, () -> app.texts().contains("Tres")));
        assertFalse(app.texts().contains("Cuatro"));
        // A finger pulls the list up to show it and at once back down; then more than two seconds pass.
        drag(rows, rows.getHeight() - 1, 0);
        assertTrue(app.texts().contains("Cuatro"));
        drag(rows, 0, rows.getHeight() - 1);
        assertFalse(app.texts().contains("Cuatro"));
        for (int i = 0; i < 8; i++) {
            app.settle();
        }
        // Only the decks that stayed on screen are marked seen.
        assertNotNull(seenBadge("Tres"));
        assertNull(seenBadge("Cuatro"));
    }

    /** The stored seen time of the deck named NAME, or null. */
    private String seenBadge(String name) {
        ContentBadgeTable b = PublicDataHelper.getInstance().findOne(ContentBadgeTable.class, new String[]{"content"},
                new String[]{"variation_" + course + "_" + deck(name).getVariation().getUuid()});
        return b == null ? null : b.badgeSeenTimestamp;
    }

    /** The deck named NAME among the decks that the app holds, or null. */
    private CourseVariation deck(String name) {
        Course c = AccountManager.getInstance().getCourse();
        try {
            List<CourseVariation> decks = SignedIn.await((scope, k) -> new VariationsRepository().getVariations(c, k));
            return decks.stream().filter(d -> d.getVariation().getName().equals(name)).findFirst().orElse(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger's drag on LIST from FROMY to TOY: down, one move, up. */
    private void drag(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
        app.settle();
    }

    @Test
    public void aLinkToAnUnknownDeckShowsTheErrorAndChangesNothing() throws Exception {
        Activity ask = openLink("selvotra://activate-variation?uuid=no-such-deck&course_uuid=" + course);
        assertEquals(ask.getString(R.string.activate_variation_error), ShadowToast.getTextOfLatestToast());
        assertTrue(deckEnabled());
    }
}
