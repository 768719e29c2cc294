/*
 * Lays out an e-mail field and a submit button in code. On submit the trimmed text is checked with
 * AppUtils.isValidEmail. An invalid address sets an error on the field, and a valid one is passed
 * to the registration activity's saveCredentials with a null second argument. onDuplicateEmail is
 * called from outside to show the duplicate error on the same field.
 */
package login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.login.BaseRegistrationFragment
import io.selvotra.android.R
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.registration.activity.RegistrationActivity

/**
 * Asks for the e-mail address that a provider's sign-up did not give. The address is registered
 * with the provider's registration token; a duplicate address is shown as an error here.
 */
class OauthEmailInputFragment : BaseRegistrationFragment<RegistrationActivity>() {

    /**
     * Set in onCreateView; submit and onDuplicateEmail throw UninitializedPropertyAccessException
     * if called before the view exists.
     */
    private lateinit var input: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL

        input = EditText(context)
        input.setHint(R.string.oauth_email_hint)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        root.addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val button = Button(context)
        button.setText(R.string.oauth_email_submit)
        button.setOnClickListener { submit() }
        root.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    private fun submit() {
        // Trimming first means leading or trailing spaces neither fail the check nor reach
        // saveCredentials.
        val email = input.text.toString().trim()
        if (!AppUtils.isValidEmail(email)) {
            input.error = getString(R.string.oauth_email_invalid)
            return
        }
        // The provider argument is only logged here; a missing argument logs the text null.
        logger.log("submit() " + arguments?.getString(EXTRA_PROVIDER))
        registrationActivity.saveCredentials(email, null)
    }

    fun onDuplicateEmail() {
        input.error = getString(R.string.oauth_email_duplicate)
    }

    override fun getScreenName() = "OAuth Email Input"

    companion object {
        const val EXTRA_PROVIDER = "io.selvotra.android.registration.fragment.OauthEmailInputFragment.EXTRA_PROVIDER"
    }
}
