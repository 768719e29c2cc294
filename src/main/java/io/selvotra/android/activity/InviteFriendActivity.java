package io.selvotra.android.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.InvitedAdapter;
import io.selvotra.android.api.model.RefereeDetails;
import io.selvotra.android.api.model.RefereeUser;
import io.selvotra.android.api.model.RefereeLanguage;
import io.selvotra.android.api.model.RefereeCourse;
import io.selvotra.android.api.model.RefereeSubscription;
import io.selvotra.android.api.model.RefereeDevice;
import io.selvotra.android.api.model.InviteRequest;
import io.selvotra.android.api.model.InviteResponse;
import io.selvotra.android.data.model.UserSession;
import io.selvotra.android.data.model.Referee;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.DataStore;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.network.AccountService;
import io.selvotra.android.network.ApiCallback;
import io.selvotra.android.view.SelvotraTextView;
import io.selvotra.android.view.ClickableTextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Invite screen with a name and email form, a share button, a pending-invite count and the list of
 * referees read from the local "referees" table.
 */
public class InviteFriendActivity extends BaseActivity {

    private EditText emailField;
    private EditText nameField;
    private View sendButton;
    private View invitedText;
    private RecyclerView invitedList;
    private SelvotraTextView pendingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friend);

        final SelvotraTextView urlText = ViewUtils.findView(this, R.id.urlText);
        emailField = ViewUtils.findView(this, R.id.friendEmailEditText);
        nameField = ViewUtils.findView(this, R.id.friendNameEditText);
        sendButton = ViewUtils.findView(this, R.id.sendButton);
        invitedText = ViewUtils.findView(this, R.id.invitedText);
        invitedList = ViewUtils.findView(this, R.id.list);
        pendingText = ViewUtils.findView(this, R.id.pendingText);
        View shareButton = ViewUtils.findView(this, R.id.shareButton);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        invitedList.setLayoutManager(llm);
        invitedList.setNestedScrollingEnabled(false);
        invitedList.setFocusable(false);

        // Sets the send button's starting visibility before any text is typed. The button stays
        // hidden until the form is valid.
        isFormValid();

        TextWatcher tw = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                isFormValid();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };

        emailField.addTextChangedListener(tw);
        nameField.addTextChangedListener(tw);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key sends only for a valid form. Returning false otherwise leaves the
                // key to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isFormValid()) {
                        sendInvite();
                        return true;
                    }
                }

                return false;
            }
        });

        UserSession session = DataManager.getInstance().getUserSession();
        // The share text is the session email. With no session or an empty email, the share button
        // is hidden.
        String shareText = session != null ? session.email : null;

        if (!TextUtils.isEmpty(shareText)) {
            urlText.setText(shareText);

            final String text = shareText;
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onShare(): " + text);

                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setType("text/plain");

                    // From API 22 the chooser takes an IntentSender, and the broadcast then
                    // reports which app was picked. Older versions get the plain chooser with no
                    // report.
                    if (Build.VERSION.SDK_INT >= 22) {
                        // receiver reports which app the user chose
                        final Intent chooserIntent = new Intent(InviteFriendActivity.this, IntentChooserReceiver.class);
                        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent across
                        // repeated shares.
                        PendingIntent pi = PendingIntent.getBroadcast(InviteFriendActivity.this, 0, chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        startActivity(Intent.createChooser(intent, getString(R.string.invite_friend_app_chooser_title), pi.getIntentSender()));
                    } else {
                        startActivity(Intent.createChooser(intent, getString(R.string.invite_friend_app_chooser_title)));
                    }

                    Analytics.trackEvent("InviteFriend", "SocialShareClick", null);
                    EventTracker2.getInstance().trackEvent("SocialShareClick", "InviteFriend", null);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Marked only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            CourseStateManager.getInstance().setInviteShown(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start and on every data update, so counts stored elsewhere show up
        // here.
        updatePendingInvites();
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        updatePendingInvites();
    }

    private void updatePendingInvites() {
        long invites = PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_INVITE_FRIEND_PENDING_INVITES", 0L);

        // A stored count of 0, or no stored value, hides the pending text.
        if (invites > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pending_invites", String.valueOf(invites));

            pendingText.setXmlWithParams(R.string.account_invite_pending_invites_txt, params);
            pendingText.setVisibility(View.VISIBLE);
        } else {
            pendingText.setVisibility(View.GONE);
        }

        logger.debug("updateReferees() pendingInvites: " + invites);

        // The database read runs off the main thread. Views are touched only inside the
        // main-thread runnable.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isAlive is checked on both threads because the activity may be gone by the time
                // either runnable runs.
                if (!isAlive()) {
                    return;
                }

                final List<RefereeDetails> refereeList = new ArrayList<>();

                Cursor c = DataStore.getInstance().query("referees", null, null, null, null, null, null, null);

                if (c != null) {
                    while (c.moveToNext()) {
                        // Rows that fail to deserialize are skipped. The user part is always
                        // deserialized, and the other parts only when they are present.
                        Referee ref = EventSerializer.deserialize(c, Referee.class);

                        if (ref != null) {
                            RefereeDetails details = new RefereeDetails();

                            details.setUser(EventSerializer.deserialize(ref.user, RefereeUser.class));
                            if (ref.language != null) { details.setLanguage(EventSerializer.deserialize(ref.language, RefereeLanguage.class)); }
                            if (ref.course != null) { details.setCourse(EventSerializer.deserialize(ref.course, RefereeCourse.class)); }
                            if (ref.subscription != null) { details.setSubscription(EventSerializer.deserialize(ref.subscription, RefereeSubscription.class)); }
                            if (ref.device != null) { details.setDevice(EventSerializer.deserialize(ref.device, RefereeDevice.class)); }

                            refereeList.add(details);
                        }
                    }

                    c.close();
                }

                // With no rows, the header and list stay in whatever state they already had.
                if (refereeList.size() > 0) {
                    BackgroundExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlive()) {
                                return;
                            }

                            invitedText.setVisibility(View.VISIBLE);
                            invitedList.setAdapter(new InvitedAdapter(InviteFriendActivity.this, refereeList));
                        }
                    });
                }
            }
        });
    }

    private boolean isFormValid() {
        // Returns false while the views are still unbound, so no field is read before it is
        // assigned.
        if (sendButton == null) {
            return false;
        }

        // Needs a non-empty name and an email that passes ViewUtils.isValidEmail. Hiding the
        // button stops a click from sending an invalid form.
        boolean valid = nameField.getText().length() > 0 && emailField.getText().length() > 0 && ViewUtils.isValidEmail(emailField.getText().toString());

        sendButton.setVisibility(valid ? View.VISIBLE : View.GONE);

        return valid;
    }

    private void sendInvite() {
        String email = emailField.getText().toString();
        String name = nameField.getText().toString();

        logger.debug("onSend()  email: " + email + ", name: " + name);

        sendInvitation(email, name);

        // The fields are cleared right after the request is queued, before any response. Result
        // messages use the email captured in params.
        emailField.setText("");
        emailField.getText().clear();
        nameField.setText("");
        nameField.getText().clear();
    }

    private void sendInvitation(final String email, final String name) {
        setLoading(true);

        InviteRequest ir = new InviteRequest();
        ir.setEmail(email);
        ir.setName(name);
        ir.setLanguageCode(getString(R.string.course_language_code));

        // The request runs asynchronously, and both callbacks turn loading off.
        Call<InviteResponse> call = AccountService.getInstance().getApi().inviteReferee("0", ir);

        final HashMap<String, String> params = new HashMap<>();
        params.put("referee_email", email);

        call.enqueue(new ApiCallback<InviteResponse>() {
            @Override
            public void onSuccess(InviteResponse res) {
                setLoading(false);

                ViewUtils.showMessage(InviteFriendActivity.this, R.drawable.ic_tick_plain_impact, R.string.account_invite_invitation_sent_btn, params);

                if (res.getPendingInvites() != null) {
                    // The stored count is replaced only when the response carries one. Otherwise
                    // the old count stays.
                    PreferenceStore.getInstance().putInt("io.selvotra.android.data.PS.KEY_INVITE_FRIEND_PENDING_INVITES", res.getPendingInvites());
                }

                updatePendingInvites();
                Analytics.trackEvent("InviteFriend", "InviteSent", null);
            }

            @Override
            public void onFailure(String errorBody, int errorCode) {
                setLoading(false);

                // The error body is read as JSON with a "code" field. If the built message is
                // empty or equals the code, or the JSON fails to parse, the general error is shown
                // instead.
                if (!TextUtils.isEmpty(errorBody)) {
                    try {
                        JSONObject o = new JSONObject(errorBody);
                        String code = o.getString("code");

                        String template = getString(R.string.account_invite_error);
                        String message = new ClickableTextBuilder(InviteFriendActivity.this).build(template, code);

                        if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase(code)) {
                            ViewUtils.showMessage(InviteFriendActivity.this, R.drawable.ic_incorrect_cross, message, params);
                            return;
                        }
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }

                ViewUtils.showMessage(InviteFriendActivity.this, R.drawable.ic_incorrect_cross, R.string.account_invite_email_invitation_error_general, params);
            }
        });
    }

    @Override
    protected void trackScreenOpen() {
        super.trackScreenOpen();

        EventTracker2.getInstance().trackEvent("open", "invite-friend", null);
        Analytics.trackScreen("invite-friend");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isUpEnabled() {
        return true;
    }

    /**
     * Receives the chooser's broadcast and tracks the package name of the app the user picked.
     */
    public static class IntentChooserReceiver extends BroadcastReceiver {

        private Logger logger = new Logger(this.getClass().getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= 22) {
                Parcelable componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

                // instanceof is false for null too, so anything that is not a ComponentName is
                // dropped.
                if (componentName == null || !(componentName instanceof ComponentName)) {
                    return;
                }

                String pn = ((ComponentName) componentName).getPackageName();
                logger.debug("onReceive(), user opened: " + pn);

                Analytics.trackEvent("InviteFriend", "SocialShared", pn);
                EventTracker2.getInstance().trackEvent("SocialShared", "InviteFriend", pn);
            }
        }
    }
}
