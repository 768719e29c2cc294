/*
 * Lets the user type a feedback message and send it as an event tied to the current course.
 * onCreate wires up the input, the send button and the input container. Sending clears the field,
 * posts the work to a background thread, shows a toast and closes the screen. On that thread
 * sendFeedback gathers device, screen, time, subscription and active card details into a
 * FeedbackEvent and records it only when a course is set.
 */
package io.selvotra.android.base.activity;

import network.AppConstants;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics2.Analytics;
import app.audio.CardsRepository;
import app.data.AnnotatedDbHelper;
import app.data.Course;
import app.data.User;
import app.model.UserSubscription;
import app.resources.Ids;
import app.util.UiUtils;

import request.FeedbackEvent;

import res.IdRes;
import res.LayoutRes;
import res.StringIds;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.CardHelperCompat;
import io.selvotra.android.business.data.EventsCompat;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.business.model.guess.CardState;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;

import org.joda.time.DateTime;

public class FeedbackActivity extends BaseActivity {

    private EditText messageInput;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        Analytics.trackEvent("feedback", "open", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityFeedback);

        messageInput = UiUtils.findActivityView(this, IdRes.feedbackInput);
        // The container around the input acts as a tap target that focuses the field and opens the
        // keyboard.
        View submit = UiUtils.findActivityView(this, IdRes.feedbackInputContainer);

        TextView sendButton = UiUtils.findActivityView(this, IdRes.sendButton);
        // This initial state matches the text watcher: send is enabled and shown in the active
        // colour only when the input is not empty, so it is disabled on a fresh screen.
        sendButton.setTextColor(UiUtils.resolveThemeColor(FeedbackActivity.this, messageInput.length() > 0 ? Ids.activeTextColor : Ids.inactiveTextColor));
        sendButton.setEnabled(messageInput.length() > 0);

        messageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                sendButton.setTextColor(UiUtils.resolveThemeColor(FeedbackActivity.this, messageInput.length() > 0 ? Ids.activeTextColor : Ids.inactiveTextColor));
                // This runs after every edit, so deleting the last character disables the button
                // again.
                sendButton.setEnabled(s.length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        submit.setOnClickListener(v -> focusAndShowKeyboard(v));

        sendButton.setOnClickListener(v -> onSendClicked(v));
    }

    private void focusAndShowKeyboard(View v) {
        messageInput.requestFocus();
        UiUtils.toggleKeyboard(FeedbackActivity.this, true, messageInput, null);
    }

    private void onSendClicked(View v) {
        String message = messageInput.getText().toString();

        messageInput.setText("");

        log.addExtra("onSend(): " + message);
        // Sending is asynchronous, so the toast and finish happen without waiting for the event to
        // be built or recorded.
        sendFeedbackAsync(message);
        Toast.makeText(FeedbackActivity.this, StringIds.feedbackSent, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void sendFeedback(String message, DateTime now) {
        // This is the pixel size of the default display, reported in the Screen part of the
        // envelope.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // event messages
        FeedbackEvent.Event event = new FeedbackEvent.Event(message);
        // end

        // envelope messages
        final boolean isTablet = UiUtils.isTablet(application);

        // Both flags come from a single isTablet check and are complementary, so exactly one of
        // them is true.
        FeedbackEvent.FormFactor formFactor = new FeedbackEvent.FormFactor(!isTablet, isTablet);
        FeedbackEvent.Device device = new FeedbackEvent.Device(Build.MANUFACTURER, Build.MODEL);
        FeedbackEvent.Os os = new FeedbackEvent.Os("Android", Build.VERSION.RELEASE);
        FeedbackEvent.Screen screen = new FeedbackEvent.Screen(size.x, size.y);

        // Carries the click time twice, once as taken and once adjusted by
        // AppUtils.applyServerOffset, along with the time zone offset in hours.
        FeedbackEvent.ClientContext context = new FeedbackEvent.ClientContext(formFactor, device, os, now, AppUtils.applyServerOffset(now), AppUtils.getTimeZoneOffsetHours(), screen);

        FeedbackEvent.Envelope envelope = new FeedbackEvent.Envelope(AppConstants.BuildInfo.VERSION_NAME, context);
        // end

        Course course = AccountManager.getInstance().getCourse();
        User account = AccountManager.getInstance().getAccount();

        UserSubscription subscription = null;
        DateTime activeUntil = null;
        String subscriptionType = "";
        // The subscription JSON stored on the account is parsed only when both the account and its
        // subscription field are present.
        if (account != null && account.subscription != null) {
            subscription = AnnotatedDbHelper.fromJson(account.subscription, UserSubscription.class);
        }

        // Without a current course, no event is built or recorded.
        if (course != null) {
            FeedbackEvent.LearningContext c = new FeedbackEvent.LearningContext(course.uuid, "learn", buildLexicalUnit(course));
            FeedbackEvent.Subscription s = null;

            if (subscription != null) {
                activeUntil = subscription.getExpirationTs();
                subscriptionType = subscription.getStatus().toString();
            }

            // A Subscription is built even when there is no subscription data; in that case it has
            // a null expiry and an empty type string.
            s = new FeedbackEvent.Subscription(activeUntil, subscriptionType);

            FeedbackEvent data = new FeedbackEvent(envelope, event, s, c);

            EventsCompat.addEvent("urn:selvotra:schemas:events:feedback:1.1", course.uuid, data);
        }
    }

    private FeedbackEvent.LexicalUnit buildLexicalUnit(Course course) {
        CardState cardState = CardHelperCompat.getActiveCard(course);

        // Only a Card produces a lexical unit; any other card state, or null, returns null.
        if (cardState instanceof Card) {
            FeedbackEvent.LexicalUnit lu = new FeedbackEvent.LexicalUnit("lexical_unit");

            Card card = (Card) cardState;

            lu.setId(card.getLexicalUnit().getUuid());

            lu.setUnitId(card.getQuestion().getV1Uuid());

            // The direction joins the course languages with a hyphen; for example, source en and
            // target de give en-de.
            lu.setDirection(card.getCourse().sourceLanguage + "-" + card.getCourse().targetLanguage);

            String evalStr = card.getQuestion().getDbQuestion().evaluationCriteria;
            lu.setEvaluationCriteria(evalStr);

            // now create the payload object
            lu.setPayload(AnnotatedDbHelper.fromJson(card.getQuestion().getDbQuestion().word, Object.class));

            String description = CardHelperCompat.getLexicalUnitStringForQuestion(card);
            lu.setDescription(description);

            return lu;
        } else {
            return null;
        }
    }

    private void sendFeedbackAsync(String message) {
        // The timestamp is taken on the calling thread at click time, before the background post,
        // so a delay in the queue does not shift it.
        DateTime now = new DateTime();

        ThreadDispatcher.getInstance().postBackground(() -> sendFeedback(message, now));
    }
}
