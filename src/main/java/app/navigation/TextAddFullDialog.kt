/*
 * Dialog where the user types or pastes a text of at least 500 characters before submitting it. A
 * text watcher enables or disables submit after each edit. Submitting starts TextAddNewActivity
 * with the text and the course UUID taken from this fragment's arguments, then dismisses. The
 * close action and the back key both go through confirmDiscard. It dismisses straight away when
 * the input is empty, and otherwise shows a confirmation whose confirm button dismisses this
 * dialog. The dialog is not cancelable, so tapping outside it cannot bypass that check.
 */
package app.navigation

import android.app.Dialog
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.Analytics
import app.databinding4.EditTextBinding
import app.dialog.BindingDialogFragment
import app.dialog.ConfirmationDialog
import app.util.UiUtilsK
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.texts.activity.TextAddNewActivity
import resources.StringIds

class TextAddFullDialog : BindingDialogFragment() {
    /**
     * The back key handler in onCreateDialog also calls this, so both ways of closing share the
     * discard check.
     */
    override val closeAction: () -> Unit
        get() = ::confirmDiscard

    override val titleRes: Int
        get() = StringIds.add_text_title

    override val messageRes: Int
        get() = StringIds.add_text_message

    /**
     * Assigned in createContentView; the watcher, submit, paste and discard handlers all read it,
     * so they must only run after the content view has been created.
     */
    lateinit var binding: EditTextBinding
    private val minLength = 500

    override fun createContentView(inflater: LayoutInflater): View {
        binding = EditTextBinding.inflate(inflater)

        binding.secondText.setOnClickListener { pasteFromClipboard(it) }

        // Sets the starting state before any typing, so an empty input begins with submit
        // disabled.
        refreshSubmitEnabled()

        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshSubmitEnabled()
            }
        })

        // The hint shows the same minimum that refreshSubmitEnabled enforces.
        binding.firstText.setXmlResource(
            StringIds.text_input_minimum_hint, mapOf(
                "text_input_character_minimum" to minLength.toString()
            )
        )

        AccountManager.getInstance().course?.let {
            UiUtilsK.applyKeyboardLocale(binding.input, it)
        }

        Analytics.logEvent("text-exercises", "add-text", null)

        return binding.root
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        this.setCancelable(false)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(
            activity,
            getTheme()
        ) {
            /**
             * Replaces the default back handling, so back never closes the dialog without going
             * through the discard check.
             */
            override fun onBackPressed() {
                closeAction.invoke()
            }
        }
    }

    override fun onSubmit() {
        val text = binding.input.text.toString()

        // Submit is only enabled from 500 characters, and this check also keeps empty text from
        // being sent.
        if (text.isNotEmpty()) {
            val intent = Intent(activity, TextAddNewActivity::class.java)
            // requireArguments throws if the fragment was shown without arguments; a missing UUID
            // key passes null as the extra.
            intent.putExtra(
                "io.selvotra.android.texts.activity.TextAddNewActivity.Extras.EXTRA_COURSE_UUID",
                requireArguments().getString("io.selvotra.android.texts.dialog.TextContentAddTextFullDialog.Extras.EXTRA_COURSE_UUID")
            )
            intent.putExtra("io.selvotra.android.texts.activity.TextAddNewActivity.Extras.EXTRA_TEXT", text)
            startActivity(intent)
            dismiss()
        }
    }

    private fun refreshSubmitEnabled() {
        val textLength = binding.input.text!!.length
        // For example, 499 characters leave submit disabled, and 500 enable it.
        setSubmitEnabled(textLength > 0 && textLength >= minLength)
    }

    /**
     * Accepts a primary clip described as plain text or HTML, takes the text of its first item and
     * puts it in place of the input's selection.
     */
    private fun pasteFromClipboard(view: View) {
        val cm = activity
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        if (cm != null && cm.hasPrimaryClip()) {
            val hasPlain =
                cm.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true

            if (hasPlain || cm.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML) == true) {
                val clip = cm.primaryClip

                if (clip != null) {
                    val item = clip.getItemAt(0)

                    if (item?.text != null) {
                        // Focus is requested only when the input doesn't already have it.
                        if (!binding.input.isFocused) {
                            binding.input.requestFocus()
                        }

                        AppUtils.replaceSelection(binding.input, item.text.toString())
                    }
                }
            }
        }
    }

    private fun confirmDiscard() {
        val textLength = binding.input.text?.length

        // Only a non-null, empty text dismisses at once; a null text, like any typed text, goes to
        // the confirmation.
        if (textLength == 0) {
            dismiss()
        } else {
            val cd = ConfirmationDialog()
            cd.setListener(ConfirmHandler(this))

            val args = Bundle()
            args.putString(
                "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE",
                getString(StringIds.discard_confirm_title)
            )
            args.putString(
                "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT",
                getString(StringIds.discard_confirm_text)
            )
            args.putString(
                "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION",
                getString(StringIds.confirm_positive_action)
            )
            args.putString(
                "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION",
                getString(StringIds.confirm_negative_action)
            )
            cd.setArguments(args)

            cd.show(parentFragmentManager, "d")
        }
    }

    /**
     * Only onConfirm is overridden; the other callbacks keep the base class's behaviour.
     */
    internal class ConfirmHandler(private val dialog: TextAddFullDialog) :
        ConfirmationDialog.NoOpConfirmationListener() {
        override fun onConfirm() {
            this.dialog.dismiss()
        }
    }
}
