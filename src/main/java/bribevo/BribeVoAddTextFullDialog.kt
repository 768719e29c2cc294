/*
 * Shows a dialog where the user types or pastes text and submits it to the activity-scoped
 * BribeVoViewModel. The dialog closes only after the view model reports the text as valid.
 * createContentView does the wiring: the paste button, a text watcher that keeps submit enabled
 * only for non-empty input, the keyboard locale for the lesson's course, and an observer on
 * textAdded. onSubmit sends the input to addText. The answer comes back through textAdded into
 * onValidationResult, which either dismisses the dialog or shows an error toast and leaves it
 * open.
 */
package bribevo

import android.content.ClipDescription.MIMETYPE_TEXT_HTML
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics2.Analytics
import app.dialog.BindingDialogFragment
import app.resources.DrawableIds
import app.util.UiUtils
import app.util.UiUtilsK
import pelnoto.BribeVoViewModel
import databinding.AddTextDialogBinding
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import strings.StringIds

class BribeVoAddTextFullDialog : BindingDialogFragment() {
    /**
     * Assigned only in createContentView, so every helper here assumes the content view has
     * already been created.
     */
    private lateinit var binding: AddTextDialogBinding
    /**
     * Scoped to the activity, so the text added here reaches the same view model instance the rest
     * of the screen uses.
     */
    val viewModel by viewModels<BribeVoViewModel>({ requireActivity() })

    override val messageRes: Int get() = StringIds.addTextMessage

    override val titleRes: Int get() = StringIds.addTextTitle

    override fun createContentView(inflater: LayoutInflater): View {
        binding = AddTextDialogBinding.inflate(layoutInflater)

        binding.pasteButton.setOnClickListener { onPasteClick(it) }
        // Runs once before the watcher exists so the submit button starts in the right state; a
        // new, empty input leaves it disabled.
        updateSubmitEnabled()
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }
        })
        UiUtilsK.applyKeyboardLocale(binding.input, viewModel.lesson.course)
        // The result arrives asynchronously after onSubmit; tying the observer to
        // viewLifecycleOwner stops callbacks once the view is destroyed.
        viewModel.textAdded.observe(viewLifecycleOwner) { onValidationResult(it) }

        // Focus the input and show the keyboard after a short delay
        lifecycleScope.launch {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment goes away before the delay ends.
            delay(300)
            binding.input.requestFocus()
            UiUtils.toggleKeyboard(baseActivity, true, binding.input, null)
        }

        Analytics.trackEvent("custom-decks-add-text", "open", null)

        return binding.root
    }

    override fun onSubmit() {
        // Submitting does not close the dialog itself; dismissal waits for the textAdded result.
        viewModel.addText(binding.input.text.toString())

        Analytics.trackEvent("custom-decks-add-text", "click", "add")
    }

    private fun onPasteClick(view: View) {
        // Only plain-text or HTML clips are accepted, and only the first item's text is used.
        // Focus is requested first so the text replaces the current selection in the input.
        val clipboard = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (clipboard?.hasPrimaryClip() == true &&
            (clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) == true ||
                    clipboard.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_HTML) == true)
        ) {
            val clipboardData = clipboard.primaryClip
            if (clipboardData != null) {
                val item = clipboardData.getItemAt(0)
                if (item?.text != null) {
                    if (!binding.input.isFocused) {
                        binding.input.requestFocus()
                    }
                    AppUtils.replaceSelection(binding.input, item.text.toString())
                }
            }
        }

        // This event is logged on every tap, even when nothing was pasted.
        Analytics.trackEvent("custom-decks-add-text", "click", "paste")
    }

    private fun updateSubmitEnabled() {
        // Whitespace still counts as content, so input of a single space enables submit.
        setSubmitEnabled(!binding.input.text.isNullOrEmpty())
    }

    private fun onValidationResult(valid: Boolean) {
        if (valid) {
            // On false the dialog stays open with the user's text, so they can edit it and submit
            // again.
            dismiss()
        } else {
            UiUtils.showToast(
                baseActivity,
                DrawableIds.errorIcon,
                StringIds.addTextError,
                null
            )
        }
    }
}
