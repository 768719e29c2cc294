package app.guessinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.base.activity.FeedbackActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.activity.ThirdPartyNoticesActivity;
import io.selvotra.android.base.activity.UrlWebpageActivity;
import io.selvotra.android.filedisplayer.DisplayFileActivity;
import start.AppDriver;
import start.StubApp;
import stubserver.StubServer;

/** Job: links inside app texts open their screens; the static info screens they lead to, and the third-party notices. */
@RunWith(RobolectricTestRunner.class)
public class MarkupLinksTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    /** Parses one link as the app's texts carry it, taps it and returns the screen it starts. */
    private static Intent tap(String markup) {
        MarkupParser parser = new MarkupParser(Robolectric.setupActivity(Activity.class));
        Spannable text = parser.parse("<p>" + markup + "</p>");
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(new TextView(RuntimeEnvironment.getApplication()));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void termsSupportAndAppLinksOpenTheirScreens() throws Exception {
        AppDriver app = stub.app();
        Intent terms = tap("<link id=\"tos\">Terms</link>");
        assertEquals(UrlWebpageActivity.class.getName(), terms.getComponent().getClassName());
        String url = terms.getStringExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL");
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("/tos-text/"));
        Activity page = app.start(terms);
        assertEquals(url, shadowOf((WebView) page.findViewById(io.selvotra.android.R.id.webpage_content)).getLastLoadedUrl());

        assertEquals(FeedbackActivity.class.getName(), tap("<link id=\"contact_support\">Support</link>").getComponent().getClassName());
        Intent deepLink = tap("<link uri=\"selvotra://settings\">Settings</link>");
        assertEquals(SelvotraUriTargetActivity.class.getName(), deepLink.getComponent().getClassName());
        assertEquals("selvotra://settings", deepLink.getDataString());
    }

    @Test
    public void thirdPartyNoticesShowTheBundledFileLineByLine() throws Exception {
        Activity notices = stub.app().start(new Intent(RuntimeEnvironment.getApplication(), ThirdPartyNoticesActivity.class));
        String text = ((TextView) notices.findViewById(io.selvotra.android.R.id.thirdPartyNotices)).getText().toString();
        assertTrue(text, text.startsWith("Third party notices\nThis app uses the following open source software:\n"));
        assertTrue(text, text.contains("\nGson - Apache License 2.0\n"));
    }

    @Test
    public void aFileThatIsNotBundledClosesTheFileScreen() throws Exception {
        AppDriver app = stub.app();
        Activity screen = app.start(new Intent(RuntimeEnvironment.getApplication(), DisplayFileActivity.class)
                .putExtra("io.selvotra.android.ActivityHelper.EXTRA_FILE_NAME", "no-such-file"));
        assertTrue(screen.isFinishing());
    }
}
