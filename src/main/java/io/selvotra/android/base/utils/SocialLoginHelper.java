package io.selvotra.android.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.login.SocialLoginFragment;
import app.model.UserOAuthParameters;
import io.selvotra.android.base.activity.RakutenLoginWebPageActivity;

/**
 * The Rakuten sign-in of the older sign-in screens, which the main version's SocialLoginFragment
 * does not offer: RakutenLoginWebPageActivity's code goes to the screen as a Rakuten OAuth result,
 * as the fragment hands over the other providers' codes.
 */
public class SocialLoginHelper {
    /** Beside SocialLoginFragment's codes (11, 13, 14, 15) and Facebook's. */
    private static final int REQUEST_RAKUTEN = 16;

    private final Activity activity;
    private final SocialLoginFragment.SocialLoginListener listener;

    public SocialLoginHelper(Activity activity, SocialLoginFragment.SocialLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loginWithRakuten(String title) {
        Intent intent = new Intent(activity, RakutenLoginWebPageActivity.class);
        intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", title);
        activity.startActivityForResult(intent, REQUEST_RAKUTEN);
    }

    /** Results of other requests are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RAKUTEN) {
            return;
        }
        String code = data != null ? data.getStringExtra("io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_CODE") : null;
        // The page sets a result only with a code; anything else is the user leaving it.
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(code)) {
            listener.deliverResult(new SocialLoginFragment.SocialLoginResult(SocialLoginFragment.SocialLoginResult.ResultType.CANCEL, UserOAuthParameters.OAuthProvider.RAKUTEN));
        } else {
            listener.deliverResult(new SocialLoginFragment.SocialLoginResult(null, code, UserOAuthParameters.OAuthProvider.RAKUTEN, null, null));
        }
    }
}
