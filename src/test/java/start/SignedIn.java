package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import app.learn.guess.LearnGuessFragment;
import app.playermenu.PlayerMenuSheet;
import io.selvotra.android.R;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.repository.EventsRepository;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.registration.activity.LoginActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import stubserver.StubServer;

/**
 * Gets a user signed in through the app's own screens: from the icon, the registration flow
 * (a course, the demographic questions skipped, sign up with e-mail and password), then the hub
 * that the sign-up opens, on its home tab. Also the taps and typing that the flow needs.
 */
public final class SignedIn {
    public static final String PASSWORD = "learn-2-speak";

    private SignedIn() {
    }

    /** Signs up EMAIL with PASSWORD for the first listed course ("Spanish") and returns the hub. */
    public static Activity register(StubServer server, AppDriver app, String email) throws Exception {
        fillSignUp(app, "Spanish", email);
        tap(app, "Sign up");
        assertTrue("no account on the server for " + email, waitFor(app, () -> server.user(email) != null));
        return hub(app);
    }

    /**
     * Starts the hub that sign-up or sign-in opened and returns it on its home tab. Activities
     * stacked above it (Learn, the notification permission screen) are left, as with back.
     */
    public static Activity hub(AppDriver app) throws Exception {
        Activity a = app.start(started(app, HubActivity.class));
        assertTrue("the hub shows no home tab", waitFor(app, () -> homeShown(a)));
        return a;
    }

    /** The intent of the screen of class SCREEN once the app has started it (the other screens started meanwhile are passed). */
    public static Intent started(AppDriver app, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        assertTrue(screen.getName() + " was not started", waitFor(app, () -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Leaves the screens that the app has started unopened, until it starts no more. */
    public static void leaveStarted(AppDriver app) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            app.settle();
        }
    }

    private static boolean homeShown(Activity hub) {
        Fragment home = fragment(hub, app.home.HomeFragment.class);
        return home != null && home.isVisible();
    }

    /** Waits (up to 45 s of wall time) while the app's looper runs. */
    public static boolean waitFor(AppDriver app, java.util.function.BooleanSupplier done) {
        return waitFor(app, done, 45);
    }

    private static boolean waitFor(AppDriver app, java.util.function.BooleanSupplier done, long seconds) {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            app.settle();
        }
        return done.getAsBoolean();
    }

    /**
     * The data of the events that the server has stored under the schema (the part after
     * "urn:selvotra:schemas:events:"), in order, once at least one has come: the app holds its
     * events back for 30 s before it sends them, so the wait (90 s) leaves a loaded machine room.
     * Empty if none came.
     */
    public static List<JsonObject> events(StubServer server, AppDriver app, String schema) {
        waitFor(app, () -> !stored(server, schema).isEmpty(), 90);
        return stored(server, schema);
    }

    private static List<JsonObject> stored(StubServer server, String schema) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : sent(server, schema)) {
            JsonElement data = e.get("data");
            out.add(data.isJsonObject() ? data.getAsJsonObject() : JsonParser.parseString(data.getAsString()).getAsJsonObject());
        }
        return out;
    }

    /**
     * Signs up through the registration screens for the course listed as COURSE. With paid, the
     * test's own call makes the stand-in report the new account as paid before the app first reads
     * it. The screens that sign-up opens are left unopened; links then start the screens under test.
     */
    public static void signUp(StubServer server, AppDriver app, String course, String email, boolean paid) throws Exception {
        fillSignUp(app, course, email);
        // the app reads the account only once its looper runs the sign-up answer; the request goes
        // out on the network's own thread, as slow as a loaded machine makes it (45 s, as waitFor)
        clickable(app, "Sign up").performClick();
        for (int i = 0; i < 4500 && server.user(email) == null; i++) {
            Thread.sleep(10);
        }
        if (paid) {
            server.setPaid(email, true);
        }
        assertTrue(waitFor(app, AccountManager::isSignedIn));
        app.settle();
        leaveStarted(app);
    }

    /** Launches the app, picks COURSE and fills the e-mail sign-up form with EMAIL and PASSWORD. */
    public static void fillSignUp(AppDriver app, String course, String email) throws Exception {
        app.launch();
        assertTrue("course list: " + app.texts(), app.waitForText(course::equals));
        tap(app, course);
        tap(app, "Skip");
        if (!shows(app, "Sign up with email")) {
            tap(app, "Skip"); // the questions after a course's level assessment (German)
        }
        fillEmailForm(app, email);
    }

    /** Taps "Sign up with email" after the sign-up questions and fills its form with EMAIL and PASSWORD. */
    public static void fillEmailForm(AppDriver app, String email) {
        tap(app, "Sign up with email");
        List<EditText> fields = fields(app);
        fields.get(0).setText(email);
        fields.get(1).setText(PASSWORD);
    }

    /** Launches the app and opens the sign-in methods from the course picker's "Log in"; returns that screen. */
    public static Activity openLoginMethods(AppDriver app) throws Exception {
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        tap(app, "Log in");
        Activity login = app.follow();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Signs in from the icon through "Log in" and "Login with email" with EMAIL and PASSWORD. */
    public static void signIn(AppDriver app, String email, String password) throws Exception {
        openLoginMethods(app);
        tap(app, "Login with email");
        List<EditText> fields = fields(app);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        tap(app, "Log in");
    }

    /** The text (R.id.text) of the latest toast, once one has shown. */
    public static String toastText(AppDriver app) {
        assertTrue("no toast shown on " + app.current(), waitFor(app, () -> ShadowToast.getLatestToast() != null));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        return text.getText().toString();
    }

    /** The app's link URI, as the system hands it to the app's link activity. */
    public static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClass(RuntimeEnvironment.getApplication(), SelvotraUriTargetActivity.class);
    }

    /** Taps the enabled view that shows TEXT (or the row holding it) on the current screen. */
    public static void tap(AppDriver app, String text) {
        clickable(app, text).performClick();
        app.settle();
    }

    /** Taps the hub's Content tab, then the tile that shows LABEL, and follows the screen that it starts. */
    public static Activity content(AppDriver app, String label) {
        tap(app, "Content");
        tap(app, label);
        return app.follow();
    }

    /** The enabled view that shows TEXT (or the row holding it) on the current screen. */
    private static View clickable(AppDriver app, String text) {
        View v = find(app.current().getWindow().getDecorView(), text, true);
        for (int i = 0; v == null && find(app.current().getWindow().getDecorView(), text) == null && i < 10; i++) {
            scrollLists(app.current().getWindow().getDecorView());
            app.settle();
            v = find(app.current().getWindow().getDecorView(), text, true);
        }
        v = v != null ? v : find(app.current().getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' on " + app.current() + ": " + app.texts(), v != null);
        v = row(v);
        assertTrue("'" + text + "' is disabled", v.isEnabled());
        return v;
    }

    /**
     * A finger's tap on the first letter of the words PART where a text on the current screen shows
     * them: the touch goes to whatever takes it there (a link in the text, a control under a label).
     * A link is found only with real text measures (the native graphics mode).
     */
    public static void touch(AppDriver app, String part) {
        View root = app.current().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, part, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no '" + part + "' on " + app.current() + ": " + app.texts(), !found.isEmpty() && found.get(0).isShown());
        TextView label = (TextView) found.get(0);
        int at = label.getText().toString().indexOf(part);
        Layout layout = label.getLayout();
        int line = layout.getLineForOffset(at);
        int[] window = new int[2];
        label.getLocationInWindow(window);
        float x = window[0] + label.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(at) + layout.getPrimaryHorizontal(at + 1)) / 2;
        float y = window[1] + label.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        tapAt(app, root, x, y);
    }

    /**
     * A finger's tap at the centre of the view that shows TEXT under ROOT (an activity's or a
     * sheet's window), the first that a tap acts on if any does: the view must have a size and lie
     * on the screen, and the touch goes to whatever is topmost there, as on a device.
     */
    public static void press(AppDriver app, View root, String text) {
        View v = find(root, text, true);
        v = v != null ? v : find(root, text);
        assertTrue("no '" + text + "' under " + root + ": " + app.texts(), v != null);
        press(app, v);
    }

    /** A finger's tap at the centre of V, which must have a size and lie within its window. */
    public static void press(AppDriver app, View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        assertTrue(v + " has no size or lies off its window at " + x + "," + y,
                v.getWidth() > 0 && v.getHeight() > 0 && v.isShown()
                        && x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        tapAt(app, root, x, y);
    }

    /** A finger's down and up at X,Y of ROOT's window; the touch goes to whatever is topmost there. */
    public static void tapAt(AppDriver app, View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        app.settle();
    }

    /** The shown view of ACTIVITY's screen whose whole text is TEXT (leading and trailing blanks aside). */
    public static View shown(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' shown on " + activity, v != null);
        return v;
    }

    /** Whether the current screen shows TEXT (leading and trailing blanks aside). */
    public static boolean shows(AppDriver app, String text) {
        return find(app.current().getWindow().getDecorView(), text) != null;
    }

    /** The visible text fields of the current screen, top to bottom. */
    public static List<EditText> fields(AppDriver app) {
        List<EditText> out = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), EditText.class, true, out);
        return out;
    }

    /** Scrolls each list on screen down by half its height, as a swipe does. */
    private static void scrollLists(View v) {
        if (v instanceof RecyclerView) {
            v.scrollBy(0, v.getHeight() / 2);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The first shown view under V whose whole text is TEXT (leading and trailing blanks aside), or null. */
    public static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The first view that shows TEXT; with TAPPABLE, the first that a tap acts on (a label that only heads a section is passed by). */
    private static View find(View v, String text, boolean tappable) {
        return find(v, t -> t instanceof TextView && text.equals(((TextView) t).getText().toString().replace("\u200b", "").trim())
                && (!tappable || row(t).hasOnClickListeners()));
    }

    /** V, or the first of its parents that a tap acts on, or the topmost if none does. */
    private static View row(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first shown view under V (V itself included, depth first) that MATCH takes, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /** Types TEXT into the shown field with the id ID on the current screen, presses the keyboard's Done and lets the app settle. */
    public static void answer(AppDriver app, int id, String text) {
        EditText input = find(app.current().getWindow().getDecorView(), v -> v.getId() == id);
        assertTrue("no input on " + app.current(), input != null);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle();
        app.settle();
    }

    /** The first fragment of class TYPE on SCREEN, in its fragment manager or (depth first) in its fragments' children, or null. */
    public static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        return fragment(((FragmentActivity) screen).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager fragments, Class<T> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Presses the hub's Learn button and returns the game that it opens, once its first card shows. */
    public static Activity learn(AppDriver app, Activity hub) throws Exception {
        hub.findViewById(R.id.learnButton).performClick();
        Activity learn = app.follow();
        assertTrue(app.texts().toString(), app.waitForText("I drink water every morning."::equals));
        return learn;
    }

    /** Where V lies on the screen: its left and its top, in pixels. */
    public static int[] place(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at;
    }

    /** Whether V is shown and lies whole on the screen, clipped by no parent. */
    public static boolean wholeOnScreen(View v) {
        Rect seen = new Rect();
        return v.isShown() && v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == v.getHeight();
    }

    /** A finger on SCREEN's toolbar back arrow; whether that finishes it (the signature check's own finish is undone first). */
    public static boolean navigateUp(AppDriver app, Activity screen) {
        shadowOf(screen).resetIsFinishing();
        press(app, find(screen.getWindow().getDecorView(), v -> v instanceof ImageButton && "Navigate up".contentEquals(String.valueOf(v.getContentDescription()))));
        return screen.isFinishing();
    }

    /** The words that the rows of the list LIST on SCREEN show (each row's word text), top to bottom. */
    public static List<String> words(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView word = rows.getChildAt(i).findViewById(R.id.wordText);
            if (word != null) {
                out.add(word.getText().toString());
            }
        }
        return out;
    }

    /** The VIEW intent of URI as a browser hands it on, to the activity that the manifest's filters pick for it. */
    public static Intent resolved(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertTrue("no activity of the manifest takes " + uri, target != null);
        return view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /** Runs a suspending call of the app off the main thread, which takes the call's callbacks meanwhile, and returns its result. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T await(BiFunction<CoroutineScope, Continuation, Object> call) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                out.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.apply(scope, (Continuation) c)));
            } catch (Throwable e) {
                out.set(e);
            }
        });
        t.start();
        while (t.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(20);
        }
        if (out.get() instanceof Exception) {
            throw (Exception) out.get();
        }
        return (T) out.get();
    }

    /** The events (whole, as stored) that the server holds under the schema (the part after "urn:selvotra:schemas:events:"), in order. */
    public static List<JsonObject> sent(StubServer server, String schema) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : server.events()) {
            if (e.get("schema").getAsString().startsWith("urn:selvotra:schemas:events:" + schema)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The first event of the schema (as sent gives it) that MATCH takes, the app's upload forced (up to 50 times, 100 ms apart) rather than waited for; null if none came. */
    public static JsonObject uploaded(StubServer server, String schema, Predicate<JsonObject> match) throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            await((scope, c) -> new EventsRepository().syncEvents(true, false, c));
            for (JsonObject e : sent(server, schema)) {
                if (match.test(e)) {
                    return e;
                }
            }
        }
        return null;
    }

    /** A finger's drag along BAR at half its height, from FROMX to TOX (BAR's own pixels): down, one move, up. */
    public static void drag(AppDriver app, View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        app.settle();
    }

    /** Adds the views of class TYPE under V (V itself included, depth first) to OUT; with SHOWN, only those that no hidden view holds. */
    public static <T extends View> void collect(View v, Class<T> type, boolean shown, List<? super T> out) {
        if (shown && v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, shown, out);
        }
    }

    /** A finger on the toolbar's card menu of GAME; returns the sheet it opens. */
    public static PlayerMenuSheet menu(AppDriver app, LearnGuessFragment game) {
        Toolbar toolbar = game.getView().findViewById(R.id.toolbar);
        press(app, toolbar.findViewById(R.id.card_menu));
        for (int i = 0; i < 5; i++) {
            app.settle();
            PlayerMenuSheet sheet = fragment(game.requireActivity(), PlayerMenuSheet.class);
            if (sheet != null && sheet.getView() != null) {
                return sheet;
            }
        }
        throw new AssertionError("the card menu did not open");
    }
}
