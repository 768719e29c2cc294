/*
 * Shows a no-account screen after an OAuth sign-in and offers login or signup, with wording chosen
 * from two intent extras. A non-empty provider extra is substituted into the detail text,
 * otherwise the detail is hidden, and the email-required flag picks one of two title and footer
 * pairs. Each button opens its screen, closes this one and reports the choice to two analytics
 * services.
 */
package io.selvotra.android.registration.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import androidx.core.view.isGone
import app.databinding2.TextHeaderBinding
import common.StringIds
import io.selvotra.android.base.activity.BaseActivity
import java.util.HashMap

class OauthEmailConfirmationActivity : BaseActivity() {
    /**
     * Also sent with the Mixpanel option events below.
     */
    override fun getScreenName() = "Login Account Nonexistent"

    override fun requiresSignIn() = false

    override fun showsNavigationIcon() = true

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    lateinit var binding: TextHeaderBinding

    override fun onStarted() {
        super.onStarted()
        Analytics.trackFeature("oauth-no-account", "open", null, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TextHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val params = HashMap<String, String>()
        val provider = intent.getStringExtra(EXTRA_PROVIDER)
        // An empty provider string is treated like a missing one.
        if (!provider.isNullOrEmpty()) {
            params.put("provider", provider)
            binding.detail.setXmlResource(StringIds.oauthNoAccountProviderText, params)
        } else {
            binding.detail.isGone = true
        }
        binding.subtitle.setOnClickListener(::onLoginClick)
        binding.hint.setOnClickListener(::onSignupClick)

        // The flag defaults to false, so callers that omit it get the plain wording.
        if (intent.getBooleanExtra(EXTRA_EMAIL_REQUIRED, false)) {
            binding.title.setXml(StringIds.oauthNoAccountEmailRequiredTitle)
            binding.footer.setXml(StringIds.oauthNoAccountEmailRequiredFooter)
        } else {
            binding.title.setXml(StringIds.oauthNoAccountTitle)
            binding.footer.setXml(StringIds.oauthNoAccountFooter)
        }
    }

    private fun onLoginClick(v: View) {
        val intent = Intent(this, LoginActivity::class.java)
        // With CLEAR_TOP, an existing LoginActivity in the task has the activities above it closed
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // finish only schedules closing, so the tracking calls below still run.
        finish()

        Analytics.trackFeature("oauth-no-account", "click", "login", true)
        MixpanelAnalytics.trackOptionSelected("Option Login or Signup Selected", getScreenName(), "Login")
    }

    private fun onSignupClick(v: View) {
        val intent = Intent(this, RegistrationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()

        Analytics.trackFeature("oauth-no-account", "click", "signup", true)
        MixpanelAnalytics.trackOptionSelected("Option Login or Signup Selected", getScreenName(), "Signup")
    }

    companion object {
        const val EXTRA_EMAIL_REQUIRED = "io.selvotra.android.registration.activity.OauthEmailConfirmationActivity.EXTRA_EMAIL_REQUIRED"
        const val EXTRA_PROVIDER = "io.selvotra.android.registration.activity.OauthEmailConfirmationActivity.EXTRA_PROVIDER"
    }
}
