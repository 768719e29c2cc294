/*
 * Collects a language pair and an email for a language the user could not find, feeding each input
 * into LanguageNotListedViewModel and redrawing the screen from its LiveData. targetInput is tied
 * to the view model's source language and sourceInput to its target language, for picking,
 * clearing and the clear icons alike. Editing a field away from its picked label drops the pick,
 * and submitting sends the request and moves on to the thank-you screen.
 */
package io.selvotra.android.registration.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.databinding2.SearchHeaderBinding
import common.IntentFactory
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.utils.AppUtils
import resources.R
import registration.model.LanguageNotListedViewModel
import registration.model.LanguageNotListedViewModel.Language

class LanguageNotListedActivity : BaseActivity() {
    val viewModel by viewModels<LanguageNotListedViewModel>()

    override fun requiresSignIn(): Boolean = false

    override fun showsNavigationIcon(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = SearchHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.subtitleText.setOnClickListener(::onSubmitClick)

        // One adapter backs both dropdowns, so both offer the same list.
        val adapter = ArrayAdapter(this, R.layout.list_item_language, viewModel.languages)
        binding.targetInput.setAdapter(adapter)
        binding.sourceInput.setAdapter(adapter)

        // getItem reads the adapter's possibly filtered list, so the position is never looked up
        // in viewModel.languages directly.
        binding.targetInput.setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let {
                viewModel.selectSourceLanguage(it)
            }
        }

        binding.sourceInput.setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let {
                viewModel.selectTargetLanguage(it)
            }
        }

        binding.targetInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A pick lasts only while the field shows its exact label: with Spanish picked,
            // deleting a letter to Spanis clears sourceLanguage, which hides filterIcon; with
            // nothing picked, typing changes nothing.
            override fun afterTextChanged(s: Editable?) {
                viewModel.sourceLanguage.value?.let {
                    if (it.label != s.toString()) {
                        viewModel.selectSourceLanguage(null)
                    }
                }
            }
        })

        binding.sourceInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Same rule for sourceInput against targetLanguage.
            override fun afterTextChanged(s: Editable?) {
                viewModel.targetLanguage.value?.let {
                    if (it.label != s.toString()) {
                        viewModel.selectTargetLanguage(null)
                    }
                }
            }
        })

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing the field, is pushed so email state follows the
                // text live.
                viewModel.setEmail(s.toString())
            }
        })

        // Runs only on first creation; after recreation the view model keeps its pick, so applying
        // the extra again would overwrite the user's edits.
        if (savedInstanceState == null) {
            intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_LANGUAGE_CODE")?.let { lc ->
                viewModel.languages.forEach {
                    if (it.isoCode == lc) {
                        viewModel.selectSourceLanguage(it)
                        binding.targetInput.setText(it.label)
                        binding.sourceInput.requestFocus()
                    }
                }
            }
        }

        // Observing with the activity as owner applies any current value at once, so button and
        // icons start in the matching state.
        viewModel.canSubmit.observe(this) {
            updateSubmitEnabled(binding, it)
        }
        viewModel.targetLanguage.observe(this) {
            updateSourceClear(binding, it)
        }
        viewModel.sourceLanguage.observe(this) {
            updateTargetClear(binding, it)
        }
        viewModel.email.observe(this) {
            updateEmailHint(binding, it)
        }
    }

    private fun updateEmailHint(binding: SearchHeaderBinding, email: String?) {
        // The icon keeps its layout space and shows only for an address AppUtils.isValidEmail
        // accepts; titleText shows only for non-empty text it rejects, while empty text shows
        // neither.
        binding.icon.isInvisible = !AppUtils.isValidEmail(email)

        if (email.isNullOrEmpty() || AppUtils.isValidEmail(email)) {
            binding.titleText.isGone = true
        } else {
            binding.titleText.isVisible = true
        }
    }

    private fun updateSubmitEnabled(binding: SearchHeaderBinding, canSubmit: Boolean) {
        binding.subtitleText.isEnabled = canSubmit
    }

    private fun updateTargetClear(binding: SearchHeaderBinding, language: Language?) {
        binding.filterIcon.isInvisible = language == null
    }

    private fun updateSourceClear(binding: SearchHeaderBinding, language: Language?) {
        binding.searchIcon.isInvisible = language == null
    }

    private fun onSubmitClick(v: View) {
        // finish removes this screen, so back from the thank-you screen does not return here.
        viewModel.sendRequest()

        startActivity(IntentFactory.create(this, "io.selvotra.android.registration.activity.ThankYouFeedbackActivity"))
        finish()
    }
}
