/*
 * Shows a text prompt in a dialog whose settings and callbacks live in an EditTextInputViewModel
 * scoped to the host activity, so the caller fills that view model before the dialog's view is
 * built. onCreateView reads each setting once and wires the editor's Done action and both buttons
 * to the stored listeners. When a minimum length is set, it keeps the positive button enabled only
 * while the input is long enough. After a short delay it focuses the field, moves the cursor to
 * the end and raises the keyboard; every submit or cancel path dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.databinding.EditTextInputDialogBinding
import app.speech.SpeechViewModel
import app.util.UiUtils
import io.selvotra.android.base.view.SelvotraEditText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditTextInputDialogV2 : BaseDialogFragment() {

    // The view model is shared with the host activity
    private fun requireHostActivity(): ViewModelStoreOwner = requireActivity()

    /**
     * Resolves the lazy on each call: the first call creates or fetches the activity-scoped
     * instance, and later calls return that same object.
     */
    private fun getViewModel(viewModelLazy: Lazy<EditTextInputViewModel>) = viewModelLazy.value

    /**
     * Returns true for every action, so IME actions other than Done are consumed as well.
     */
    private fun onEditorAction(
        binding: EditTextInputDialogBinding,
        viewModelLazy: Lazy<EditTextInputViewModel>,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done mirrors the positive button: while minLength keeps the button disabled,
            // pressing Done neither submits nor dismisses.
            if (binding.positiveButton.isEnabled) {
                getViewModel(viewModelLazy).submitListener?.invoke(binding.input.text.toString())
                dismiss()
            }
        }
        return true
    }

    private fun onPositiveClick(
        binding: EditTextInputDialogBinding,
        viewModelLazy: Lazy<EditTextInputViewModel>,
        view: View
    ) {
        getViewModel(viewModelLazy).submitListener?.invoke(binding.input.text.toString())
        dismiss()
    }

    /**
     * The cancel listener is optional; with none set, the dialog still dismisses.
     */
    private fun onNegativeClick(viewModelLazy: Lazy<EditTextInputViewModel>, view: View) {
        getViewModel(viewModelLazy).negativeListener?.invoke()
        dismiss()
    }

    /**
     * Example: with minLength 3, the text "ab" (length 2) disables the button and "abc" enables
     * it.
     */
    private fun updatePositiveEnabled(minLength: Int, text: SelvotraEditText, view: View) {
        view.isEnabled = text.text!!.length >= minLength
    }

    /**
     * Because this is scoped to the activity, values the caller sets survive the fragment being
     * recreated. Null fields leave the view's own default in place, and the three Int resource ids
     * default to 0.
     */
    class EditTextInputViewModel : SpeechViewModel() {
        var submitListener: ((String) -> Unit)? = null
        var negativeListener: (() -> Unit)? = null
        var titleRes: Int = 0
        var positiveTextRes: Int = 0
        var negativeTextRes: Int = 0
        var hintRes: Int? = null
        var maxLength: Int? = null
        var minLength: Int? = null
        var inputType: Int? = null
        var text: String? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = EditTextInputDialogBinding.inflate(layoutInflater, container, false)
        val viewModelLazy = viewModels<EditTextInputViewModel>(ownerProducer = { requireHostActivity() })

        binding.titleView.setXml(getViewModel(viewModelLazy).titleRes)
        binding.positiveButton.setXml(getViewModel(viewModelLazy).positiveTextRes)
        binding.negativeButton.setXml(getViewModel(viewModelLazy).negativeTextRes)
        binding.input.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(binding, viewModelLazy, v, actionId, event)
        }
        getViewModel(viewModelLazy).hintRes?.let { binding.input.setHint(it) }
        // Assigning filters replaces any earlier ones. With maxLength 20, typing past 20
        // characters is rejected, and the initial text set below is cut to 20 too, since setText
        // runs the filters.
        getViewModel(viewModelLazy).maxLength?.let { binding.input.filters = arrayOf(InputFilter.LengthFilter(it)) }
        // Without minLength, no watcher is added and the positive button keeps whatever enabled
        // state the layout gives it.
        getViewModel(viewModelLazy).minLength?.let {
            binding.input.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updatePositiveEnabled(it, binding.input, binding.positiveButton)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // Evaluates the current, possibly empty, text once. The watcher is registered first so
            // that the setText below also recomputes the button state.
            updatePositiveEnabled(it, binding.input, binding.positiveButton)
        }
        getViewModel(viewModelLazy).inputType?.let { binding.input.setInputType(it) }
        // Set after the input type and length filter so that both apply to the initial text.
        getViewModel(viewModelLazy).text?.let { binding.input.setText(it) }

        binding.positiveButton.setOnClickListener { View ->
            onPositiveClick(binding, viewModelLazy, View)
        }
        binding.negativeButton.setOnClickListener { View ->
            onNegativeClick(viewModelLazy, View)
        }

        // Runs in the fragment's lifecycle scope, so it is cancelled if the fragment is destroyed
        // during the 300 ms wait.
        lifecycleScope.launch {
            delay(300)
            binding.input.requestFocus()
            // Puts the cursor after the last character, e.g. position 5 for "hello"; null text
            // falls back to 0.
            binding.input.setSelection(binding.input.text?.length ?: 0)
            UiUtils.toggleKeyboard(activity, true, binding.input, null)
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the window's own background so only the inflated layout is drawn as the dialog.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
