package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import io.selvotra.android.registration.activity.LanguageNotListedActivity;
import io.selvotra.android.registration.activity.ThankYouFeedbackActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** A language that the course picker does not list is asked for; the request goes out as an event. */
@RunWith(RobolectricTestRunner.class)
public class LanguageNotListedTest {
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
    public void theRequestIsSentAndThanked() throws Exception {
        openForm();
        pick(R.id.text, "Swedish");
        pick(R.id.value, "Icelandic");
        SignedIn.fields(app).get(2).setText("dora@example.com");
        app.settle();
        // Both languages' clear marks and the address's valid mark show their art.
        for (int mark : new int[] {R.id.trigger, R.id.value_trigger, R.id.flag_icon}) {
            ImageView shown = app.current().findViewById(mark);
            assertTrue(shown.isShown() && shown.getDrawable() != null);
        }
        app.screenshot("language-request-form");
        SignedIn.tap(app, "Send request");
        assertEquals(ThankYouFeedbackActivity.class, app.follow().getClass());

        // The request is kept with the app's other events and goes out with them, here after sign-up.
        SignedIn.register(server, app, "dora@example.com");

        List<JsonObject> requests = SignedIn.events(server, app, "language_request:1.0");
        assertFalse("no request event", requests.isEmpty());
        JsonObject request = requests.get(requests.size() - 1);
        assertEquals("sv", request.get("source_language_code").getAsString());
        assertEquals("is", request.get("target_language_code").getAsString());
        assertEquals("dora@example.com", request.get("email_address").getAsString());
    }

    @Test
    public void anInvalidEmailOrAMissingLanguageKeepsSendOff() throws Exception {
        openForm();
        pick(R.id.text, "Swedish");
        assertFalse(sendEnabled());
        pick(R.id.value, "Icelandic");
        assertTrue(sendEnabled());
        SignedIn.fields(app).get(2).setText("dora@");
        assertFalse(sendEnabled());
        assertTrue(SignedIn.shows(app, "This e-mail address is not valid"));
        // A typed name that is not the picked one drops the language.
        SignedIn.fields(app).get(2).setText("");
        ((AutoCompleteTextView) app.current().findViewById(R.id.value)).setText("Iceland");
        assertFalse(sendEnabled());

        // The bar's back arrow takes a finger and leaves the form (once the signature check's finish is undone).
        Activity form = app.current();
        assertTrue(SignedIn.navigateUp(app, form));
    }

    private void openForm() throws Exception {
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        SignedIn.tap(app, "My language is not listed");
        assertEquals(LanguageNotListedActivity.class, app.follow().getClass());
    }

    /** Types LABEL and taps it in the field's suggestions. */
    private void pick(int field, String label) {
        AutoCompleteTextView input = app.current().findViewById(field);
        input.setText(label);
        app.settle();
        ListAdapter languages = input.getAdapter();
        for (int i = 0; i < languages.getCount(); i++) {
            if (languages.getItem(i).toString().equals(label)) {
                input.getOnItemClickListener().onItemClick(null, null, i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private boolean sendEnabled() {
        app.settle();
        return app.current().findViewById(R.id.hint).isEnabled();
    }
}
