/*
 * Lets the user type free-text feedback and stores it as a local event. The send button is enabled
 * only while the field has text. On send, the text is cleared and passed to sendFeedback, which
 * builds the payload on the background executor. The payload holds device, OS, screen, network,
 * locale, app version, contact-support status, the current course and the current lesson card. It
 * is serialized to JSON inside a DataRequestEvent with the feedback schema and inserted into
 * DataStore. The success toast and finish happen right away without waiting for the background
 * insert.
 */
package io.selvotra.android.activity;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.model.UserSettings.ContactSupport;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.DataStore;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.data.model.DataRequestEvent;
import io.selvotra.android.data.model.LexicalUnit;
import io.selvotra.android.data.model.UserSession;
import io.selvotra.android.data.schema.FeedbackPayload;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.LessonManager;
import io.selvotra.android.utils.LessonManager.IdiomItem;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;

import java.io.IOException;

public class FeedbackActivity extends BaseActivity {
    /**
     * Read by both the text watcher and the send handler, so it is held as a field.
     */
    private EditText inputField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        inputField = ViewUtils.findView(this, R.id.input);
        final TextView sendButton = ViewUtils.findView(this, R.id.sendButton);

        // Applied once up front so the button matches whatever text the field starts with;
        // afterTextChanged keeps it in sync after that.
        sendButton.setTextColor(ThemeUtils.resolveColor(FeedbackActivity.this, inputField.length() > 0 ? R.attr.source_primary : R.attr.source_secondary));
        sendButton.setEnabled(inputField.length() > 0);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int textColor = inputField.length() > 0 ? R.attr.source_primary : R.attr.source_secondary;
                sendButton.setTextColor(ThemeUtils.resolveColor(FeedbackActivity.this, textColor));
                // An empty field disables the button, so empty feedback cannot be sent from here.
                sendButton.setEnabled(editable.length() > 0);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured before the field is cleared on the next line.
                final String message = inputField.getText().toString();
                inputField.setText("");
                logger.debug("onSend(): " + message);

                // This returns after only queueing the work, so the toast and finish below do not
                // depend on the insert completing.
                sendFeedback(message);
                Toast.makeText(FeedbackActivity.this, R.string.text_feedback_successful, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void sendFeedback(final String message) {
        // Created once before the task is queued and reused for the client context and
        // event.timestamp, so both carry the same value.
        final org.a.a.b _now = new org.a.a.b();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                // The size of the default display in pixels; it fills the ScreenSize entry below.
                display.getSize(size);

                FeedbackPayload.Feedback feedback = new FeedbackPayload.Feedback(message);
                final boolean wifi = ViewUtils.isWifiConnected(activity);

                // Both flags come from a single wifi check, so they are always opposite values.
                FeedbackPayload.Features features = new FeedbackPayload.Features(!wifi, wifi);
                FeedbackPayload.Device device = new FeedbackPayload.Device(Build.MANUFACTURER, Build.MODEL);
                FeedbackPayload.Os os = new FeedbackPayload.Os("Android", Build.VERSION.RELEASE);
                FeedbackPayload.ScreenSize screenSize = new FeedbackPayload.ScreenSize(size.x, size.y);
                FeedbackPayload.ClientContext context = new FeedbackPayload.ClientContext(features, device, os, _now, ViewUtils.formatTimestamp(_now), ViewUtils.getLocale(), screenSize);

                FeedbackPayload.AppSpecific appSpecific = new FeedbackPayload.AppSpecific(ViewUtils.getAppVersion(activity), context);

                final Course course = DataManager.getInstance().getCurrentCourse();
                final UserSession user = DataManager.getInstance().getCurrentUser();
                final ContactSupport contactSupport;

                // Contact-support state is parsed from the user's settings JSON. With no user or
                // no settings it stays null, and UserData then falls back to a null date and the
                // status "disabled".
                if (user != null && user.settings != null) {
                    contactSupport = EventSerializer.fromJson(user.settings, ContactSupport.class);
                } else {
                    contactSupport = null;
                }

                // Without a current course, both the course id and the source-language field are
                // null.
                final String courseId = course != null ? course.uuid : null;
                final String courseSourceLanguage = course != null ? "learn" : null;
                FeedbackPayload.CourseData courseData = new FeedbackPayload.CourseData(
                        courseId,
                        courseSourceLanguage,
                        buildLexicalUnit()
                );

                FeedbackPayload.UserData userData = new FeedbackPayload.UserData(
                        contactSupport != null ? contactSupport.getDate() : null,
                        contactSupport != null ? contactSupport.getStatus() : "disabled"
                );
                FeedbackPayload payload = new FeedbackPayload(
                        appSpecific,
                        feedback,
                        userData,
                        courseData);

                DataRequestEvent event = new DataRequestEvent();
                event.timestamp = _now.toString();
                event.userId = PreferenceStore.getInstance().getUserId();
                event.clientId = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
                event.version = 1L;
                event.schema = "urn:selvotra:schemas:events:feedback:1.1";
                event.payload = EventSerializer.toJson(payload);
                // The event is only stored locally here; nothing in this method sends it over the
                // network.
                DataStore.getInstance().insertEvent(event);
            }
        });
    }

    /**
     * Returns null when there is no current lesson item or the item has no card. Otherwise it
     * fills the context, homograph and sense uuids, card details and item data. It then adds
     * lexical-unit data from the lexical_units row that matches both the unit uuid and the course
     * uuid.
     */
    private FeedbackPayload.LexicalUnitItem buildLexicalUnit() {
        Card card = null;
        IdiomItem item = LessonManager.getInstance().getItem(LessonManager.getInstance().getCurrentItemId());
        if (item != null) {
            card = item.getCard();
        }

        FeedbackPayload.LexicalUnitItem payload = null;
        if (card != null) {
            payload = new FeedbackPayload.LexicalUnitItem("lexical_unit");

            payload.setContextUuid(card.getContext().getUuid());
            payload.setHomographUuid(card.getHomograph().getUuid());
            payload.setSenseUuid(card.getSense().getUuid());
            payload.setCardDetails(LessonManager.getCardDetails(card));
            // The item's JSON data string is parsed into a generic Object before being set on the
            // payload.
            payload.setItemData((Object) EventSerializer.fromJson(card.getItem().data, Object.class));

            String[] params = new String[]{
                    card.getLexicalUnit().getUuid(),
                    card.getCourse().uuid,
            };

            // The limit "1" means at most one row is read, even if several match.
            Cursor c = DataStore.getInstance().query("lexical_units", null, "lexical_unit_uuid = ? AND course_uuid = ?", params, null, null, null, "1");
            if (c != null) {
                try {
                    if (c.moveToNext()) {
                        LexicalUnit unit = EventSerializer.fromCursor(c, LexicalUnit.class);
                        if (unit != null) {
                            try {
                                // A parse failure is logged and the payload is kept without
                                // lexical-unit data, so the feedback is still sent.
                                payload.setLexicalUnitData(ViewUtils.parseJson(unit.data));
                            } catch (IOException e) {
                                logger.error(e, true);
                            }
                        }
                    }
                } finally {
                    // Closed in finally, so the cursor is released even if mapping or parsing
                    // throws a runtime exception.
                    c.close();
                }
            }
        }

        return payload;
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        EventTracker2.getInstance().trackEvent("open", "feedback", null);
        Analytics.trackScreen("feedback");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here; other items go to the base class.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }
}
