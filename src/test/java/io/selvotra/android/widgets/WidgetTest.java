package io.selvotra.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.viewids.ViewIds;
import io.selvotra.android.R;
import start.AppDriver;
import stubserver.StubServer;

/** Job: the home-screen widget, updated by its host as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutWidgetSaysSoAndATapOpensTheHub() throws Exception {
        AppDriver app = new AppDriver();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppDriver.context()));
        int id = host.createWidgets(WidgetProvider.class, R.layout.view_package_four, 1)[0];
        app.settle();

        View widget = host.getViewFor(id);
        assertEquals(AppDriver.context().getString(R.string.signedOutMessage),
                ((TextView) widget.findViewById(ViewIds.thirdId)).getText().toString());
        widget.performClick();
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(io.selvotra.android.hub.activity.HubActivity.class.getName(), opened.getComponent().getClassName());
    }
}
