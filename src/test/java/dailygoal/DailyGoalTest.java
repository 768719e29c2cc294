package dailygoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.home.HomeFragment;
import io.selvotra.android.R;
import io.selvotra.android.hub.view.DailyGoalSeekbar;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Daily goal: the home screen's goal sheet; a free user who picks another goal is offered the paid plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyGoalTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        hub = SignedIn.register(server, app, "goal@example.com");
    }

    @Test
    public void aFreeUserWhoChangesTheGoalIsOfferedThePaidPlan() throws Exception {
        SignedIn.press(app, hub.findViewById(R.id.stats_container));
        app.settle();
        DialogFragment sheet = (DialogFragment) SignedIn.fragment(hub, HomeFragment.class).getChildFragmentManager().findFragmentByTag("d");
        View root = sheet.getDialog().getWindow().getDecorView();
        SeekBar goal = root.findViewById(R.id.goal_seekbar);
        View save = root.findViewById(R.id.caption);
        assertEquals(View.GONE, save.getVisibility());
        // The sheet opens on the current goal, the 10 cards a day of a new user.
        assertEquals("Daily goal: 10 cards", ((TextView) root.findViewById(R.id.label)).getText().toString());

        // Dragged to the far end: a new goal, so Save shows.
        SignedIn.drag(app, goal, goal.getWidth() / 2f, goal.getWidth());
        assertEquals(goal.getMax(), goal.getProgress());
        assertEquals(View.VISIBLE, save.getVisibility());
        // The label tells the goal picked.
        assertEquals("Daily goal: " + ((DailyGoalSeekbar) goal).getCardsCount() + " cards",
                ((TextView) root.findViewById(R.id.label)).getText().toString());

        SignedIn.press(app, save);
        DialogFragment popup = (DialogFragment) ((FragmentActivity) hub).getSupportFragmentManager().findFragmentByTag("feature-blocked-dialog");
        assertTrue(popup != null);
        // The popup's whole offer shows, its title and button each on one line, and its button
        // opens the paywall.
        for (int id : new int[] {R.id.title, R.id.primaryButton}) {
            TextView text = popup.getView().findViewById(id);
            assertEquals(text.getText().toString(), 1, text.getLayout().getLineCount());
        }
        SignedIn.press(app, popup.getView().findViewById(R.id.primaryButton));
        assertEquals("io.selvotra.android.pay.activity.AdaptyPaywallActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
