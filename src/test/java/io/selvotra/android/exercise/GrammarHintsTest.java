/*
 * Signs up a free French account and waits until the course record holds a grammar hints file. It
 * then opens the hint list through a link, taps one level's hint and checks the viewer it leads
 * to. A second link that names a hint opens the viewer directly. page reads the HTML last passed
 * to the shadow WebView through loadDataWithBaseURL, so the checks see the markup that was handed
 * over, not rendered text.
 */
package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.R;
import io.selvotra.android.base.activity.HtmlViewerActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.grammar.GrammarActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job 74: the course's grammar hints by level, a hint opened in the viewer, and the link that names one. */
@RunWith(RobolectricTestRunner.class)
public class GrammarHintsTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    /**
     * Returns the raw data string given to the viewer's WebView, which is why the checks can match
     * tags such as <b>.
     */
    private static String page(Activity viewer) {
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aHintOpensInTheViewerFromTheListAndFromItsLink() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "French", "grammar@example.com", false);
        // the hints come with the course's secondary sync
        assertTrue(SignedIn.waitFor(app, () -> AccountManager.getInstance().getCourse().grammarHintsFile != null));

        // The link is only opened after the hints file exists, since the list is built from that
        // file.
        app.start(SignedIn.link("selvotra://grammar-hints"));
        assertTrue(app.texts().toString(), app.waitForText("Articles"::equals));
        assertEquals(GrammarActivity.class, app.current().getClass());
        SignedIn.tap(app, "Articles");
        Activity viewer = app.follow();
        assertEquals(HtmlViewerActivity.class, viewer.getClass());
        assertEquals("Articles", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
        // The page itself is the failure message, so a mismatch shows what was loaded.
        assertTrue(page(viewer), page(viewer).contains("<b>le</b> before masculine nouns"));

        // With a name parameter the link skips the list; the next screen followed must already be
        // the viewer.
        app.start(SignedIn.link("selvotra://grammar-hints?name=near-future"));
        viewer = app.follow();
        assertEquals(HtmlViewerActivity.class, viewer.getClass());
        assertTrue(page(viewer), page(viewer).contains("aller + infinitive"));
    }
}
