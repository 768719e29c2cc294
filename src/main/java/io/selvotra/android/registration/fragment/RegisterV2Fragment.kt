/*
 * Builds the sign-up methods screen. It fills the title, a bulleted list, the subtitle, the note
 * and an image according to an experiment group letter, and shows the sign-up options in a list
 * that does not scroll. Tapping an option shows a warning while a visible consent box is
 * unchecked. Otherwise it passes the option type to the activity and, when the option has a value,
 * sends analytics events that include the marketing checkbox state. That checkbox is seeded from a
 * stored preference, falling back to a remote config default, and every toggle is written back to
 * the same key.
 */
package io.selvotra.android.registration.fragment

import app.util.UiUtils
import spans.IconSpan
import app.analytics2.MixpanelAnalytics
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.data.PublicConfig
import homefeed.LoginOptionsAdapter
import databinding.FragmentRegisterV2Binding
import app.login.BaseRegistrationFragment
import drawables.RegistrationIconIds
import strings.StringIds

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.registration.activity.RegistrationActivity

import java.util.HashMap
import java.util.Locale

class RegisterV2Fragment : BaseRegistrationFragment<RegistrationActivity>() {

    override fun getTitleResId() = StringIds.signUpMethodsTitle

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it lives no longer than the view
     * hierarchy.
     */
    private var registrationAdapter: LoginOptionsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRegisterV2Binding.inflate(inflater, container, false)

        // Lowercasing with Locale.ROOT lets "B" and "b" reach the same branch on any device
        // locale. A group outside b to g matches no branch and leaves the layout's own content
        // unchanged.
        val group = registrationActivity.createRegistrationViewModel().experimentGroup.lowercase(Locale.ROOT)
        logger.debug("group: $group")
        when (group) {
            "b" -> {
                binding.title.setXml(StringIds.groupBTitle)
                setBulletList(binding.text, StringIds.groupBList)
                binding.subtitle.setXml(StringIds.groupBSubtitle)
                binding.note.setXml(StringIds.groupBNote)
                // Groups b, d and f use signUpImage, while c, e and g use signUpImageAlt.
                binding.image.setImageResource(RegistrationIconIds.signUpImage)
            }

            "c" -> {
                binding.title.setXml(StringIds.groupCTitle)
                setBulletList(binding.text, StringIds.groupCList)
                binding.subtitle.setXml(StringIds.groupCSubtitle)
                binding.note.setXml(StringIds.groupCNote)
                binding.image.setImageResource(RegistrationIconIds.signUpImageAlt)
            }

            "d" -> {
                binding.title.setXml(StringIds.groupDTitle)
                setBulletList(binding.text, StringIds.groupDList)
                binding.subtitle.setXml(StringIds.groupDSubtitle)
                binding.note.setXml(StringIds.groupDNote)
                binding.image.setImageResource(RegistrationIconIds.signUpImage)
            }

            "e" -> {
                binding.title.setXml(StringIds.groupETitle)
                setBulletList(binding.text, StringIds.groupEList)
                binding.subtitle.setXml(StringIds.groupESubtitle)
                binding.note.setXml(StringIds.groupENote)
                binding.image.setImageResource(RegistrationIconIds.signUpImageAlt)
            }

            "f" -> {
                binding.title.setXml(StringIds.groupFTitle)
                setBulletList(binding.text, StringIds.groupFList)
                binding.subtitle.setXml(StringIds.groupFSubtitle)
                binding.note.setXml(StringIds.groupFNote)
                binding.image.setImageResource(RegistrationIconIds.signUpImage)
            }

            "g" -> {
                binding.title.setXml(StringIds.groupGTitle)
                setBulletList(binding.text, StringIds.groupGList)
                binding.subtitle.setXml(StringIds.groupGSubtitle)
                binding.note.setXml(StringIds.groupGNote)
                binding.image.setImageResource(RegistrationIconIds.signUpImageAlt)
            }
        }

        // The consent check runs on each tap, not at setup. It can only block when the zh-Hans
        // branch below has made consentLayout visible.
        registrationAdapter = LoginOptionsAdapter(requireActivity(), { item ->
            if (binding.consentLayout.isVisible && !binding.consentCheckBox.isChecked) {
                binding.consentWarning.isVisible = true
            } else {
                registrationActivity.handleSignUpLoginOption(item.type)

                // Only the analytics calls depend on a non-empty value. The hand-off to the
                // activity above happens for every allowed tap.
                if (!TextUtils.isEmpty(item.value)) {
                    val eventData = HashMap<String, Any>()
                    eventData["Signup Method Selected"] = item.value
                    // The checkbox is read at tap time, so the event carries the latest toggle
                    // made through marketingRow.
                    eventData["Discount and Tips Allowed"] = binding.marketingCheckBox.isChecked
                    MixpanelAnalytics.trackScreen("Signup Method Selected", "Sign Up Methods", eventData)

                    val userProperties = HashMap<String, Any>()
                    userProperties["Signup Method"] = item.value
                    userProperties["Discount and Tips Allowed"] = binding.marketingCheckBox.isChecked
                    MixpanelAnalytics.setUserProperties(userProperties)
                }
            }
        }, true)

        // With vertical scrolling disabled and auto-measure on, the list sizes itself to the full
        // height of its items, so the enclosing layout does all the scrolling.
        val lm = object : LinearLayoutManager(requireActivity()) {
            override fun canScrollVertically() = false
        }
        lm.isAutoMeasureEnabled = true

        binding.recyclerView.layoutManager = lm
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.isFocusable = false
        binding.recyclerView.adapter = registrationAdapter

        // The config value may be null, which is treated as false. Once a choice has been stored
        // under the preference key, that stored value takes precedence over the default.
        val marketingDefault = PublicConfig.getInstance().getBooleanConfig("marketing-opt-in-default-state")
        binding.marketingCheckBox.isChecked =
            PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", marketingDefault ?: false)

        // Tapping anywhere on the row flips the box and saves the new state immediately.
        binding.marketingRow.setOnClickListener {
            val checked = !binding.marketingCheckBox.isChecked
            binding.marketingCheckBox.isChecked = checked
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", checked)
        }

        binding.continueButton.setOnClickListener { registrationActivity.proceedToNextStep() }

        val language = getString(StringIds.languageCode)
        logger.debug("language: $language")
        // The consent checkbox is only shown for zh-Hans
        if ("zh-Hans".equals(language, ignoreCase = true)) {
            binding.consentLayout.isVisible = true

            // Checking the box hides the warning. Unchecking it does not bring the warning back
            // until the next blocked option tap.
            binding.consentCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    binding.consentWarning.isVisible = false
                }
            }
            // The notice is hidden only in the zh-Hans branch. Other languages keep the layout's
            // own visibility for it.
            binding.consentNotice.isVisible = false
        }

        return binding.root
    }

    override fun getScreenName(): String {
        return "Sign Up Methods"
    }

    /**
     * Builds one spannable from the string array. Each entry becomes a single space carrying a
     * 16dp bullet icon span, followed by text from getListItem. Before every entry after the
     * first, a newline and an enlarged zero-width space are added. For example, three entries give
     * bullet A, gap, bullet B, gap, bullet C, which is two separators.
     */
    private fun setBulletList(tv: SelvotraTextView, resId: Int) {
        val s = SpannableStringBuilder()
        val l = tv.stringHelper.getStringArray(resId)
        for (e in l) {
            if (s.isNotEmpty()) {
                // Enlarged zero-width space adds spacing between items
                val n = SpannableStringBuilder("\n\u200B")
                // The span covers index 1 to 2, so only the zero-width space is scaled and the
                // newline keeps its normal size.
                n.setSpan(RelativeSizeSpan(1.5f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                s.append(n)
            }
            val ns = SpannableStringBuilder(" ")
            ns.setSpan(
                IconSpan(
                    activity,
                    RegistrationIconIds.bulletIcon,
                    UiUtils.dpToPx(activity, 16.0f)
                ), 0, ns.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            s.append(ns)

            s.append(tv.stringHelper.getListItem(resId, e))
        }

        tv.text = s
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the adapter here stops it, and the click lambda that holds the binding, from
        // outliving the destroyed views.
        registrationAdapter = null
    }
}
