/*
 * A bottom sheet for editing a lesson card: the user fills in the form translation, the context
 * sentence, the context translation and a note, picks a sentence from a list of alternatives,
 * reports problems, and saves or discards. All editing state lives in an EditState held by
 * CardEditViewModel, which is scoped to the activity, so `data` must be assigned before the view
 * is created. Text watchers push each edit into EditState, and LiveData observers push save
 * availability, selection changes, resets and save results back into the views. Reports store the
 * target card in `reportedCard` first, launch ReportProblemActivity, and use that stored card when
 * the result returns.
 */
package bribevo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.analytics2.Analytics
import app.dialog.BaseBottomSheetDialog
import app.dialog.FeedbackChoiceDialog
import app.event.SingleLiveEvent
import app.model.LessonCard
import app.resources.DrawableIds
import app.strings.StringIds
import app.guessinput.MarkupParser
import app.util.UiUtils
import pelnoto.BribeVoViewModel.EditState
import pelnoto.BribeVoViewModel.EditState.Alternative
import databinding.CardEditBinding
import databinding.CardItemBinding
import io.selvotra.android.base.activity.ReportProblemActivity

class CardEditFragment : BaseBottomSheetDialog() {
    /**
     * The view model is shared with the activity through requireActivity(), so whoever opens the
     * sheet can set `data` beforehand and the state outlives this dialog.
     */
    val viewModel: CardEditViewModel by viewModels({ requireActivity() })

    /**
     * The launcher is registered as a property initializer, which the Activity Result API requires
     * to happen before the fragment starts. The card report and the sentence report both use it
     * and are told apart only by viewModel.reportedCard.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> this.onReportResult(result) }

    /**
     * Shared wiring for the three required text fields. It sets the hint and the stored text, then
     * forwards every edit to onChange and recomputes that field's error.
     */
    private fun setupInputField(
        layout: TextInputLayout,
        text: TextInputEditText,
        hint: CharSequence,
        initialText: String,
        target: TranslationTarget,
        onChange: (String) -> Unit,
    ) {

        layout.hint = hint

        // The stored text is set before the watcher is added, so filling the field does not call
        // onChange.
        text.setText(initialText)
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // onChange runs first so that updateError, for the CONTEXT field, checks isFormValid
            // against the text just entered.
            override fun afterTextChanged(editable: Editable?) {
                onChange(editable.toString())
                updateError(layout, editable.toString(), target)
            }
        })


        // The error is computed once at setup, so an empty stored value shows its message as soon
        // as the sheet opens.
        layout.isErrorEnabled = true
        updateError(layout, initialText, target)
    }

    /**
     * Messages are checked in a fixed priority. A CONTEXT field with an invalid form gets the
     * form-missing message, with the current form filled in under the key "form", even when its
     * text is non-empty. Otherwise empty text gets a per-field required message, and any other
     * text clears the error with null.
     */
    private fun updateError(layout: TextInputLayout, text: String, target: TranslationTarget) {
        layout.error =
            if (target == TranslationTarget.CONTEXT && !viewModel.data.isFormValid()) {
                MarkupParser(baseActivity)
                    .parseWithVariables(
                        getString(StringIds.contextFormMissing),
                        mapOf("form" to viewModel.data.selected.context.form)
                    )
                    .toString()
            } else if (text.isEmpty()) {
                getString(
                    when (target) {
                        TranslationTarget.FORM_TRANSLATION -> StringIds.formTranslationRequired

                        TranslationTarget.CONTEXT -> StringIds.contextRequired

                        TranslationTarget.CONTEXT_TRANSLATION -> StringIds.contextTranslationRequired
                    }
                )
            } else {
                null
            }
    }

    /**
     * The adapter cast is nullable, so this does nothing before the adapter is attached. The load
     * button hides once alternatives is non-null, even when the list is empty.
     */
    private fun updateSentences() {
        (binding.sentencesList.adapter as CardAdapter?)?.setItems(viewModel.data.alternatives)
        if (viewModel.data.alternatives != null) {
            binding.loadSentencesButton.visibility = View.GONE
        } else {
            binding.loadSentencesButton.visibility = View.VISIBLE
        }
    }

    /**
     * Runs at view creation and again each time the selected alternative changes, rereading every
     * field from data.selected.context. The map supplies the "tl" and "sl" variables used by the
     * hint templates.
     */
    private fun bindTranslations() {
        val map =
            hashMapOf("tl" to viewModel.data.getCourse().targetLanguage,
                "sl" to viewModel.data.getCourse().sourceLanguage)

        MarkupParser(baseActivity).also { parser ->
            binding.targetLanguage.setLocalizedText(StringIds.languageNames, viewModel.data.getCourse().targetLanguage, null)
            binding.formText.setText(viewModel.data.selected.context.form)

            // If the language name list has no entry for the source language, the hint falls back
            // to the raw sourceLanguage value.
            setupInputField(binding.formTranslationLayout,
                binding.formTranslationInput,
                parser.getListItem(StringIds.languageNames, viewModel.data.getCourse().sourceLanguage)
                    ?: viewModel.data.getCourse().sourceLanguage,
                viewModel.data.selected.context.formTranslation,
                TranslationTarget.FORM_TRANSLATION,
                ::setFormTranslation)

            setupInputField(binding.contextTranslationLayout,
                binding.contextTranslationInput,
                parser.parseWithVariables(getString(StringIds.contextTranslationHint), map),
                viewModel.data.selected.context.contextTranslation,
                TranslationTarget.CONTEXT_TRANSLATION,
                ::setContextTranslation)

            setupInputField(binding.contextLayout,
                binding.contextInput,
                parser.parseWithVariables(getString(StringIds.contextHint), map),
                viewModel.data.selected.context.context,
                TranslationTarget.CONTEXT,
                ::setContext)

            // The note has no required-field error, so it uses a plain watcher instead of
            // setupInputField.
            binding.commentInput.setText(viewModel.data.selected.context.formTranslationComment)
            binding.commentInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    viewModel.data.onNoteChanged(editable.toString())
                }
            })
        }
    }

    /**
     * Each field maps to an EditState handler: form translation to onTranslationChanged, context
     * translation to onExampleChanged, and context to onWordChanged.
     */
    private fun setFormTranslation(s: String) {
        viewModel.data.onTranslationChanged(s)
    }

    private fun setContextTranslation(s: String) {
        viewModel.data.onExampleChanged(s)
    }

    private fun setContext(s: String) {
        viewModel.data.onWordChanged(s)
    }


    // Asks for confirmation before throwing away unsaved changes; returns true if the dialog was shown.
    private fun showDiscardDialog(): Boolean {
        // A null hasChanges value, meaning it has not been set yet, counts as no changes, so the
        // sheet closes without asking.
        if (viewModel.data.hasChanges.value == true) {
            // This view model is activity-scoped so FeedbackChoiceDialog can read these texts and
            // the callback; they must be set before show().
            val dialogViewModel: FeedbackChoiceDialog.FeedbackViewModel by viewModels({ requireActivity() })
            dialogViewModel.titleRes = StringIds.discardTitle
            dialogViewModel.secondaryButtonRes = StringIds.discardSecondaryButton
            dialogViewModel.messageRes = StringIds.discardMessage
            dialogViewModel.primaryButtonRes = StringIds.discardPrimaryButton
            dialogViewModel.primaryCallback = { discardCard() }
            FeedbackChoiceDialog().show(childFragmentManager, "d")
            // Returning true tells onCloseClick and isBackBlocked that the dialog has taken over,
            // so they must not dismiss.
            return true
        }
        return false
    }

    /**
     * Runs from the discard dialog's primary button.
     */
    private fun discardCard() {
        viewModel.saveSignal.clearValue()
        Analytics.track("custom-decks-edit-card", "click", "discard")
    }

    private fun onDeckChanged(unit: Unit) {
        updateSentences()
    }

    /**
     * When saving fails, the sheet stays open with a toast, so the user's edits remain in place.
     */
    private fun onSaveResult(success: Boolean) {
        if (success) {
            dismiss()
        } else {
            UiUtils.showToast(baseActivity, DrawableIds.errorIcon, StringIds.saveFailed, null)
        }
    }

    private fun onSaveDone(unit: Unit) {
        dismiss()
    }

    /**
     * Puts the cursor after any existing note text and opens the keyboard on the note field.
     */
    private fun onCommentClick(v: View) {
        binding.commentInput.requestFocus()
        binding.commentInput.setSelection(binding.commentInput.length())
        UiUtils.toggleKeyboard(baseActivity, true, binding.commentInput, null)
    }

    private fun onCloseClick(v: View) {
        if (!showDiscardDialog()) {
            dismiss()
        }
    }

    /**
     * This only starts the save; the outcome arrives through saveEvent in onSaveResult.
     */
    private fun onSaveClick(v: View) {
        viewModel.data.save()
        Analytics.track("custom-decks-edit-card", "click", "save")
    }

    /**
     * reportedCard must be set before launching, because onReportResult reads it through
     * reportCard. A later sentence report overwrites it.
     */
    private fun onReportClick(v: View) {
        viewModel.reportedCard = viewModel.data.card.card
        resultLauncher.launch(

            Intent(baseActivity, ReportProblemActivity::class.java)
                .putExtra("io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_ITEMS",
                    arrayOf("word_incorrect",
                        "word_translation_issue",
                        "offensive",
                        "report_other"))
                .putExtra("io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_KEY", StringIds.wordReportReasons))
    }

    /**
     * The button is hidden by updateSentences once alternatives becomes non-null.
     */
    private fun onLoadSentencesClick(v: View) {
        viewModel.data.loadAlternatives()
        Analytics.track("custom-decks-edit-card", "click", "load-sentences")
    }

    private fun onSaveEnabledChanged(enabled: Boolean) {
        binding.saveButton.isEnabled = enabled
    }

    /**
     * While loading, the sheet cannot be cancelled by a back press or an outside tap.
     */
    private fun onLoadingChanged(loading: Boolean) {
        isCancelable = !loading
    }

    /**
     * Only the changed row is redrawn, then the text fields are rebound to the newly selected
     * context.
     */
    private fun onContextChanged(alternative: Alternative) {
        (binding.sentencesList.adapter as CardAdapter?)?.refreshItem(alternative)
        bindTranslations()
    }

    /**
     * Cancelled results, and results without data, are ignored. Both extras are unwrapped with !!,
     * so a result missing either one throws.
     */
    private fun onReportResult(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val code =
                result.data!!.getStringExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_CODE")!!
            val message =
                result.data!!.getStringExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_USER_MESSAGE")!!
            UiUtils.showToast(baseActivity, 0, StringIds.reportSent, null)
            viewModel.reportCard(code, message)
        }
    }

    /**
     * Back is blocked exactly when the discard confirmation has been shown.
     */
    override fun isBackBlocked(): Boolean {
        return showDiscardDialog()
    }

    /**
     * Selects which required message, and whether the form check, updateError applies to a field.
     */
    enum class TranslationTarget {
        FORM_TRANSLATION,
        CONTEXT,
        CONTEXT_TRANSLATION,
    }

    /**
     * Holds `data` and `saveSignal`, which the fragment observes, and `reportedCard`, which
     * carries the report target across the activity round trip.
     */
    class CardEditViewModel : ViewModel() {
        val saveSignal = SingleLiveEvent<Unit>()
        var reportedCard: LessonCard? = null
        lateinit var data: EditState

        fun reportCard(code: String, message: String) {
            // Does nothing if no report target was stored.
            reportedCard?.let { data.reportProblem(it, code, message) }
        }
    }

    lateinit var binding: CardEditBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = CardEditBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener(this::onCloseClick)
        binding.saveButton.setOnClickListener(this::onSaveClick)
        binding.reportButton.setOnClickListener(this::onReportClick)
        binding.sentencesList.layoutManager = LinearLayoutManager(baseActivity)
        // The adapter keeps the selected alternative from this moment as its fixed first row.
        binding.sentencesList.adapter = CardAdapter(viewModel.data.selected)
        binding.loadSentencesButton.setOnClickListener(this::onLoadSentencesClick)

        viewModel.data.saveEnabled.observe(viewLifecycleOwner, this::onSaveEnabledChanged)
        // Loading state is driven here by hasChanges.
        viewModel.data.hasChanges.observe(viewLifecycleOwner, this::onLoadingChanged)
        viewModel.data.alternativeEvent.observe(viewLifecycleOwner, this::onContextChanged)
        // Observed with the fragment itself as the owner, not viewLifecycleOwner.
        viewModel.data.resetEvent.observe(this, this::onDeckChanged)
        viewModel.data.saveEvent.observe(viewLifecycleOwner, this::onSaveResult)
        viewModel.saveSignal.observe(viewLifecycleOwner, this::onSaveDone)
        binding.commentButton.setOnClickListener(this::onCommentClick)

        // Initial binding runs after the observers are registered.
        bindTranslations()
        updateSentences()

        Analytics.track("custom-decks-edit-card", "open", null)

        return binding.root
    }

    /**
     * Row 0 is always the card's own alternative, and the loaded alternatives follow it.
     */
    inner class CardAdapter(private val cardContext: Alternative) :
        RecyclerView.Adapter<CardAdapter.CardViewHolder>() {
        /**
         * Null until alternatives are loaded; getItemCount then reports only row 0.
         */
        private var items: List<Alternative>? = null

        // Position 0 is the card's own sentence, the rest are the loaded alternatives.
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // For example, position 3 binds list[2].
            if (position == 0) {
                holder.bind(cardContext)
            } else {
                this@CardAdapter.items?.let { list -> holder.bind(list[position - 1]) }
            }
        }

        /**
         * Finds the row by equality. An alternative at list index 2 refreshes row 3, and one that
         * is not found refreshes nothing.
         */
        fun refreshItem(c: Alternative) {
            if (c == cardContext) {
                notifyItemChanged(0)
                return
            }
            this.items?.let { list ->
                list.indexOf(c).let { pos -> if (pos >= 0) notifyItemChanged(pos + 1) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            return CardViewHolder(CardItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        /**
         * Four alternatives give 5 rows, and a null list gives 1.
         */
        override fun getItemCount(): Int {
            this.items?.let { return it.size + 1 }
            return 1
        }

        /**
         * The whole list rebinds, since the new list has no diff against the old one.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(b: List<Alternative>?) {
            this.items = b
            this.notifyDataSetChanged()
        }

        inner class CardViewHolder(private val binding: CardItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(alternative: Alternative) {
                // Listeners are set again on every bind because holders are recycled across
                // alternatives.
                binding.root.setOnClickListener { v: View -> onSelectSentence(alternative, v) }

                binding.translationText.text = alternative.context.contextTranslation
                binding.sentenceText.text = alternative.context.context

                // INVISIBLE keeps the icon's space, so row text does not shift when the selection
                // moves.
                binding.selectedIcon.visibility =
                    if (alternative.isSelected()) View.VISIBLE else View.INVISIBLE
                binding.reportButton.setOnClickListener { v -> onReportSentence(alternative, v) }
            }

            private fun onSelectSentence(alternative: Alternative, v: View) {
                // Only marks the alternative as selected; the fragment updates through its
                // EditState observers.
                alternative.select()
                Analytics.track("custom-decks-edit-card", "click", "select-sentence")
            }

            private fun onReportSentence(alternative: Alternative, v: View) {
                // Sets the report target to this sentence's card, overwriting any earlier card
                // report target.
                viewModel.reportedCard = alternative.context
                resultLauncher.launch(
                    Intent(baseActivity, ReportProblemActivity::class.java)
                        .putExtra("io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_ITEMS",
                            arrayOf("sentence_quality",
                                "translation_wrong",
                                "offensive",
                                "other"))
                        .putExtra("io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_KEY", StringIds.sentenceReportReasons))
            }
        }
    }
}
