/*
 * Lets the user invite a friend by email, share a text through the system chooser, and see pending
 * invites and already invited people. A TextWatcher on both fields re-runs isFormValid, which
 * shows the send button only for a valid form. sendInvite posts an InviteRequest and, on success,
 * stores the new pending-invite count in PreferenceStore before refreshing. updatePendingInvites
 * reads that count on the main thread, loads the "referees" table on a background thread and posts
 * the adapter back to the main thread. It runs on onStart, after a data sync and after each sent
 * invite.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.data.AnnotatedDbHelper;
import app.data.User;
import app.guessinput.MarkupParser;
import app.logging2.ErrorReporter;
import app.util.UiUtils;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.api.ApiClient;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.data.DataStore;
import io.selvotra.android.data.model.Referee;
import io.selvotra.android.utils.CourseStateManager;
import network.ApiCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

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

        final SelvotraTextView urlText = UiUtils.findActivityView(this, R.id.urlText);
        emailField = UiUtils.findActivityView(this, R.id.friendEmailEditText);
        nameField = UiUtils.findActivityView(this, R.id.friendNameEditText);
        sendButton = UiUtils.findActivityView(this, R.id.sendButton);
        invitedText = UiUtils.findActivityView(this, R.id.invitedText);
        invitedList = UiUtils.findActivityView(this, R.id.list);
        pendingText = UiUtils.findActivityView(this, R.id.pendingText);
        View shareButton = UiUtils.findActivityView(this, R.id.shareButton);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        invitedList.setLayoutManager(llm);
        invitedList.setNestedScrollingEnabled(false);
        invitedList.setFocusable(false);

        // Run once before any typing so the send button starts hidden while both fields are empty.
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

        // The keyboard's done action sends only when the form is valid; otherwise returning false
        // lets the default handling run.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isFormValid()) {
                        sendInvite();
                        return true;
                    }
                }

                return false;
            }
        });

        User session = AccountManager.getInstance().getAccount();
        // The text offered for sharing is the account's email; with no account or an empty email
        // the share button is hidden.
        String shareText = session != null ? session.email : null;

        if (!TextUtils.isEmpty(shareText)) {
            urlText.setText(shareText);

            final String text = shareText;
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onShare(): " + text);

                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setType("text/plain");

                    // The createChooser overload that takes an IntentSender, which reports the
                    // chosen app, exists from API 22; older versions get a plain chooser and no
                    // report.
                    if (Build.VERSION.SDK_INT >= 22) {
                        // receiver reports which app the user chose
                        final Intent chooserIntent = new Intent(InviteFriendActivity.this, IntentChooserReceiver.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                        // clicks instead of creating a new one each time.
                        PendingIntent pi = PendingIntent.getBroadcast(InviteFriendActivity.this, 0, chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        startActivity(Intent.createChooser(intent, getString(R.string.invite_friend_app_chooser_title), pi.getIntentSender()));
                    } else {
                        startActivity(Intent.createChooser(intent, getString(R.string.invite_friend_app_chooser_title)));
                    }

                    Analytics.trackEvent("InviteFriend", "SocialShareClick", null);
                    MixpanelAnalytics.trackScreen("SocialShareClick", "InviteFriend", null);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Only on first creation; a recreated activity with saved state does not mark the invite
        // as shown again.
        if (savedInstanceState == null) {
            CourseStateManager.getInstance().setInviteShown(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes on every start so counts that changed while the screen was hidden are shown.
        updatePendingInvites();
    }

    @Override
    public void onDataSynced() {
        super.onDataSynced();
        updatePendingInvites();
    }

    /**
     * The pending count defaults to 0, which hides the pending text; a count of 3 fills
     * "pending_invites" with "3" in the account_invite_pending_invites_txt resource. The referee
     * list is built off the main thread, and views are touched only in the runnable posted back to
     * the main thread.
     */
    private void updatePendingInvites() {
        long invites = PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_INVITE_FRIEND_PENDING_INVITES", 0L);

        if (invites > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pending_invites", String.valueOf(invites));

            pendingText.setXmlResource(R.string.account_invite_pending_invites_txt, params);
            pendingText.setVisibility(View.VISIBLE);
        } else {
            pendingText.setVisibility(View.GONE);
        }

        log.debug("updateReferees() pendingInvites: " + invites);

        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                // isDestroyed is checked on both threads because the activity may be gone by the time
                // either runnable runs.
                if (isDestroyed()) {
                    return;
                }

                final List<RefereeDetails> refereeList = new ArrayList<>();

                // Reads every row of "referees" with no filter or ordering; a null cursor yields
                // an empty list.
                Cursor c = DataStore.getInstance().query("referees", null, null, null, null, null, null, null);

                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            Referee ref = AnnotatedDbHelper.cursorToObject(c, Referee.class);

                            if (ref != null) {
                                RefereeDetails details = new RefereeDetails();

                                // user is always parsed; the other four JSON columns are parsed
                                // only when present, so absent ones stay unset. Rows that
                                // cursorToObject returns as null are skipped.
                                details.setUser(AnnotatedDbHelper.fromJson(ref.user, RefereeUser.class));
                                if (ref.language != null) { details.setLanguage(AnnotatedDbHelper.fromJson(ref.language, RefereeLanguage.class)); }
                                if (ref.course != null) { details.setCourse(AnnotatedDbHelper.fromJson(ref.course, RefereeCourse.class)); }
                                if (ref.subscription != null) { details.setSubscription(AnnotatedDbHelper.fromJson(ref.subscription, RefereeSubscription.class)); }
                                if (ref.device != null) { details.setDevice(AnnotatedDbHelper.fromJson(ref.device, RefereeDevice.class)); }

                                refereeList.add(details);
                            }
                        }
                    } finally {
                        // Closed in finally so a failing row conversion does not leave the cursor
                        // open.
                        c.close();
                    }
                }

                // With no referees nothing is posted, so the invited heading and list keep
                // whatever state they had.
                if (refereeList.size() > 0) {
                    ThreadDispatcher.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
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
        if (sendButton == null) {
            return false;
        }

        // Needs a non-empty name and an email that passes AppUtils.isValidEmail. Hiding the
        // button stops a click from sending an invalid form.
        boolean valid = nameField.getText().length() > 0 && emailField.getText().length() > 0 && AppUtils.isValidEmail(emailField.getText().toString());

        sendButton.setVisibility(valid ? View.VISIBLE : View.GONE);

        return valid;
    }

    private void sendInvite() {
        // Read before the fields are cleared below, since the request is built from these copies.
        String email = emailField.getText().toString();
        String name = nameField.getText().toString();

        log.debug("onSend()  email: " + email + ", name: " + name);

        sendInvitation(email, name);

        // Clearing both fields fires the TextWatcher, which hides the send button until a new
        // valid form is typed.
        emailField.setText("");
        emailField.getText().clear();
        nameField.setText("");
        nameField.getText().clear();
    }

    private void sendInvitation(final String email, final String name) {
        showProgressDialog(null);

        InviteRequest ir = new InviteRequest();
        ir.setEmail(email);
        ir.setName(name);
        ir.setLanguageCode(getString(R.string.ui_language_code));

        Call<InviteResponse> call = ApiClient.getInstance().getService().inviteReferee("0", ir);

        final HashMap<String, String> params = new HashMap<>();
        // The email is passed to the success and error toasts as referee_email.
        params.put("referee_email", email);

        call.enqueue(new ApiCallback<InviteResponse>() {
            @Override
            public void onSuccess(InviteResponse res) {
                hideProgressDialog();

                UiUtils.showToast(InviteFriendActivity.this, R.drawable.ic_tick_plain_impact, R.string.account_invite_invitation_sent_btn, params);

                // The server's count is stored only when present; either way the pending text and
                // list are refreshed.
                if (res.getPendingInvites() != null) {
                    PreferenceStore.getInstance().putLong("io.selvotra.android.data.PS.KEY_INVITE_FRIEND_PENDING_INVITES", res.getPendingInvites());
                }

                updatePendingInvites();
                Analytics.trackEvent("InviteFriend", "InviteSent", null);
            }

            @Override
            public void onError(String errorBody, int errorCode) {
                hideProgressDialog();

                // Tries to turn the "code" field of the JSON error body into the
                // account_invite_error message with that code filled in. If the body is empty or
                // not JSON, lacks "code", or the result is empty or equals the code itself
                // ignoring case, the general error toast is shown instead.
                if (!TextUtils.isEmpty(errorBody)) {
                    try {
                        JSONObject o = new JSONObject(errorBody);
                        String code = o.getString("code");

                        String template = getString(R.string.account_invite_error);
                        String message = new MarkupParser(InviteFriendActivity.this).parseWithVariables(template, Collections.singletonMap("code", code)).toString();

                        if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase(code)) {
                            UiUtils.showToastWithText(InviteFriendActivity.this, R.drawable.ic_incorrect_cross, message, params);
                            return;
                        }
                    } catch (Exception e) {
                        log.error(e);
                    }
                }

                UiUtils.showToast(InviteFriendActivity.this, R.drawable.ic_incorrect_cross, R.string.account_invite_email_invitation_error_general, params);
            }
        });
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        // Two screen events are sent for every screen view.
        MixpanelAnalytics.trackScreen("open", "invite-friend", null);
        MixpanelAnalytics.trackScreen("App Screen Loaded", "invite-friend", null);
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
    protected boolean showsNavigationIcon() {
        return true;
    }

    /**
     * Receives the broadcast from the IntentSender that the share click handler gives the chooser,
     * and records which app package the user picked.
     */
    public static class IntentChooserReceiver extends BroadcastReceiver {

        private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= 22) {
                Parcelable componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

                // Ignores broadcasts that carry no ComponentName in EXTRA_CHOSEN_COMPONENT.
                if (componentName == null || !(componentName instanceof ComponentName)) {
                    return;
                }

                String pn = ((ComponentName) componentName).getPackageName();
                logger.debug("onReceive(), user opened: " + pn);

                Analytics.trackEvent("InviteFriend", "SocialShared", pn);
                MixpanelAnalytics.trackOptionSelected("SocialShared", "InviteFriend", pn, null);
            }
        }
    }
}
