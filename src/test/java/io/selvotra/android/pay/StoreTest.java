package io.selvotra.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmationDialogV2;
import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/**
 * Job: the store, as the host starts it from its manifest entry: it lists the billing stand-in's
 * products with their prices; buying the selected one ends with the app's message, and the user
 * stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
    private static final String EMAIL = "store@example.com";
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void buyingAPlanInTheStoreLeavesTheUserUnpaid() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(stub.server(), app, "Spanish", EMAIL, false);

        // The store's pages scroll on by themselves for ever: frames then come only as the test's
        // clock moves, or starting the screen would never settle.
        ShadowChoreographer.setPaused(true);
        FragmentActivity store = (FragmentActivity) app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.pay.activity.StoreActivity"));
        RecyclerView plans = store.findViewById(R.id.productList);
        assertTrue("the store lists no products", SignedIn.waitFor(app, () -> plans.getChildCount() > 0));
        plans.getChildAt(0).performClick();
        View buy = store.findViewById(R.id.btnPurchase);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> buy.isShown()));
        app.settle();
        app.screenshot("store");

        buy.performClick();
        assertTrue("no message", SignedIn.waitFor(app, () -> store.getSupportFragmentManager().findFragmentByTag("p") instanceof ConfirmationDialogV2
                || store.getString(R.string.purchase_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(stub.server().user(EMAIL).get("paid").getAsBoolean());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(null, next);
    }
}
