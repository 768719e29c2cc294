/*
 * Collects a list of words for a deck from typing, comma-separated input, an example button or
 * speech recognition, and submits them through the activity-scoped view model. The list lives in a
 * WordsState taken from that view model, so words stay across dialog instances until a successful
 * submit clears them. Every change to the list goes through refreshWordList, which rebuilds the
 * chips, the flow ids, the empty hint, the counter and the submit state. Submitting calls
 * addWords, and the outcome comes back through the wordsAdded observer, which either dismisses the
 * dialog or shows an error toast.
 */
package bribevo

import app.analytics2.Analytics
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import pelnoto.BribeVoViewModel
import databinding.CourseWizardAddCardsFullBinding
import databinding.CourseWizardWordItemBinding
import app.dialog.BindingDialogFragment
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.utils.SpeechAvailability
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import localization.StringIds
import resources.Anims
import app.resources.Attr
import app.resources.Colors
import app.resources.DrawableIds
import app.util.UiUtils
import app.util.UiUtilsK

class BribeVoAddCardsFullDialog : BindingDialogFragment() {
    private lateinit var binding: CourseWizardAddCardsFullBinding

    /**
     * Scoped to the activity, so this dialog and the activity share one view model instance.
     */
    val viewModel by viewModels<BribeVoViewModel>(ownerProducer = { requireActivity() })

    /**
     * Ordered list of pending words; duplicates are allowed and nothing is deduplicated.
     */
    class WordsState {
        val words: ArrayList<String> = ArrayList()

        fun clear() {
            words.clear()
        }
    }

    /**
     * Assigned in onCreate, and every listener below reads it, so it must be set before any of
     * them fires.
     */
    private lateinit var state: WordsState

    override val messageRes get() = StringIds.addCardsMessage
    override val titleRes get() = StringIds.addCardsTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the view model's own object rather than a new one, which is why earlier words
        // reappear when the dialog is opened again.
        state = viewModel.selection
    }

    override fun createContentView(inflater: LayoutInflater): View {
        binding = CourseWizardAddCardsFullBinding.inflate(layoutInflater)

        binding.input.setOnEditorActionListener(this::onInputEditorAction)

        // Handle comma-separated words while typing
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Splits off each complete comma-terminated piece. For example, "cat, dog,x" adds
                // "cat" and "dog" and leaves "x" in the field. Empty pieces such as the gap in
                // ",," are dropped.
                var buffer = s.toString()
                // Check if the text contains a comma
                var commaIndex = buffer.indexOf(",")
                while (commaIndex >= 0) {
                    // Remove trailing comma and extract word
                    val word = buffer.substring(0, commaIndex).trim()
                    buffer = buffer.substring(commaIndex + 1)

                    if (word.isNotEmpty()) {
                        // Save already trimmed word
                        // without the comma and refresh the list
                        state.words.add(word)
                        refreshWordList()
                    }
                    commaIndex = buffer.indexOf(",")
                }
                // setText runs afterTextChanged again, but the remaining text has no comma, so
                // this check fails on that second pass and stops the recursion.
                if (buffer != s.toString()) {
                    binding.input.setText(buffer)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        UiUtilsK.applyKeyboardLocale(
            binding.input,
            viewModel.lesson.course,
        )

        viewModel.wordsAdded.observe(viewLifecycleOwner) {
            onWordsAdded(it)
        }

        binding.wordsContainer.setOnClickListener(this::focusInputAndShowKeyboard)
        binding.emptyHint.setOnClickListener(this::onExampleClick)

        // Draws any words already held in the shared state before the user types anything.
        refreshWordList()
        // Focus and keyboard are requested 300 ms after launch on the fragment's lifecycleScope,
        // so the request is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(300)
            binding.input.requestFocus()
            UiUtils.toggleKeyboard(activity, true, binding.input, null)
        }

        // The permission state is used as the listening flag: true switches the UI to voice mode
        // and keeps the screen on.
        viewModel.speechRecognizer.permissionState.observe(viewLifecycleOwner) {
            onKeepScreenOnChanged(it)
        }

        viewModel.speechRecognizer.getMessageEvent().observe(viewLifecycleOwner) {
            onVoiceTextReceived(it)
        }

        updateVoiceInputButton()
        Analytics.track("custom-decks-add-words", "open", null)
        return binding.root
    }

    /**
     * On success the dialog closes and the shared list is emptied, so the next opening starts
     * blank. On failure the words are kept so the user can retry.
     */
    private fun onWordsAdded(success: Boolean) {
        if (success) {
            dismiss()
            state.clear()
        } else {
            UiUtils.showToast(activity, DrawableIds.errorIcon, StringIds.addCardsError, null)
        }
    }

    /**
     * Only the Done action with non-empty text adds a word, and the text is added untrimmed.
     * Returning true consumes every editor action, including ones that add nothing.
     */
    private fun onInputEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val word = binding.input.text?.toString()
        if (actionId == EditorInfo.IME_ACTION_DONE && !word.isNullOrEmpty()) {
            state.words.add(word)
            refreshWordList()

            // Clear input for next word
            binding.input.text?.clear()
        }
        return true
    }

    private fun updateVoiceInputButton() {
        // The button is hidden if speech is unavailable or the preference is off; the preference
        // defaults to enabled.
        val isAvailable = SpeechAvailability.getInstance().isAvailable(context) &&
            PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true)
        if (isAvailable) {
            binding.voiceButton.visibility = View.VISIBLE
            binding.voiceButton.setOnClickListener(::onVoiceInputClick)
        } else {
            binding.voiceButton.visibility = View.GONE
        }
    }

    private fun onVoiceInputClick(v: View) {
        viewModel.speechRecognizer.startListening()
        Analytics.track("custom-decks-add-words", "click", "voice-input")
    }

    /**
     * Rebuilds all word views on every call instead of patching them, so the views always match
     * the list order.
     */
    private fun refreshWordList() {
        setSubmitEnabled(state.words.isNotEmpty())
        binding.emptyHint.visibility = if (state.words.isEmpty()) View.VISIBLE else View.GONE

        val flowIds = IntArray(state.words.size)

        // Keep the first two children and drop the previous word views
        binding.wordsContainer.removeViews(2, binding.wordsContainer.childCount - 2)

        // Add word views
        state.words.forEachIndexed { index, word ->
            val inflater = LayoutInflater.from(context)
            val wordItemBinding = CourseWizardWordItemBinding.inflate(inflater, binding.wordsContainer, false)

            wordItemBinding.wordText.text = word
            wordItemBinding.root.id = View.generateViewId()

            flowIds[index] = wordItemBinding.root.id

            wordItemBinding.removeButton.setOnClickListener {
                // The index is captured when the view is built. This stays correct because each
                // removal triggers a full rebuild: removing index 1 from [a, b, c] gives [a, c],
                // and "c" is then rebound to index 1.
                removeWordAt(index, it)
            }

            binding.wordsContainer.addView(wordItemBinding.root)
        }

        // Update flow with new view IDs
        binding.wordsFlow.referencedIds = flowIds
        binding.wordsFlow.requestLayout()
        // Fills the "words" placeholder of the counter string with the current list size.
        binding.wordsText.setXmlResource(
            StringIds.wordsCountText,
            mapOf("words" to state.words.size.toString())
        )
    }

    private fun removeWordAt(index: Int, v: View) {
        state.words.removeAt(index)
        refreshWordList()
    }

    private fun focusInputAndShowKeyboard(v: View) {
        binding.input.requestFocus()
        UiUtils.toggleKeyboard(activity, true, binding.input, null)
    }

    private fun onExampleClick(v: View) {
        // The example string is split on single spaces and appended to the existing words rather
        // than replacing them.
        val englishExample =
            getString(StringIds.exampleWords).split(" ")
        state.words.addAll(englishExample)
        refreshWordList()
        Analytics.track("custom-decks-add-words", "click", "try-example")
    }

    override fun onSubmit() {
        // Sends the whole current list; the result arrives later through the wordsAdded observer.
        viewModel.addWords(state.words)
        Analytics.track("custom-decks-add-words", "click", "add")
    }

    private fun onKeepScreenOnChanged(newValue: Boolean) {
        animateVoiceInputMode(newValue)

        if (newValue) {
            // The flag is set on the host activity's window, so it must be cleared when listening
            // stops or the screen stays on afterward.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun onVoiceTextReceived(text: String) {
        addWordsFromText(text)
    }

    private fun addWordsFromText(text: String) {
        // Add words to the list
        val words = text.split(" ")
        words.forEach { word ->
            // Remove punctuation from words using regex
            val cleanedWord = word.replace("\\p{Punct}".toRegex(), "")
            if (cleanedWord.isNotEmpty()) {
                state.words.add(cleanedWord)
            }
        }

        refreshWordList()
    }

    private fun animateVoiceInputMode(isActive: Boolean) {
        // The two texts swap in sequence: the outgoing one fades out over 200 ms, and only its
        // completion callback fades the other one in. The else branch does the reverse swap and
        // restores the idle background, the theme tint and a still icon.
        if (isActive) {
            UiUtilsK.fadeViewWithCallback(
                binding.wordsText,
                false,
                200,
                {
                    showVoiceActiveText()
                },
            )

            // Animate the voice icon while listening
            val rotation = AnimationUtils.loadAnimation(activity, Anims.voiceInputAnimation)
            binding.voiceButton.setBackgroundResource(DrawableIds.voiceInputActiveBackground)
            binding.voiceIcon.setColorFilter(activity.getColor(Colors.voiceInputActiveIcon))
            binding.voiceIcon.startAnimation(rotation)
        } else {
            UiUtilsK.fadeViewWithCallback(
                binding.voiceInputActiveText,
                false,
                200,
                {
                    showWordsText()
                },
            )
            binding.voiceButton.setBackgroundResource(DrawableIds.voiceInputBackground)
            binding.voiceIcon.setColorFilter(
                UiUtils.resolveThemeColor(activity, Attr.voiceInputIconColor),
            )
            binding.voiceIcon.clearAnimation()
        }
    }

    private fun showVoiceActiveText() {
        UiUtilsK.fadeViewWithCallback(binding.voiceInputActiveText, true, 200, null)
    }

    private fun showWordsText() {
        UiUtilsK.fadeViewWithCallback(binding.wordsText, true, 200, null)
    }
}
