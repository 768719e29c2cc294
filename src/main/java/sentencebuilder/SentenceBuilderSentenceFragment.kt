/*
 * Shows one sentence from the activity-scoped SentenceBuilderViewModel and wires its LiveData to
 * the layout's buttons. onCreateView looks the sentence up by the integer id in the fragment
 * arguments and finishes the activity if none is found. Otherwise it binds the context and word
 * views, registers observers that restyle the buttons, and attaches click listeners that call back
 * into the sentence or the view model. All observers use viewLifecycleOwner, and
 * sentence.onVisible() runs only after they are registered.
 */
package sentencebuilder

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding3.SentenceBuilderBinding
import io.selvotra.android.base.fragment.BaseFragment
import resources.R
import app.util.UiUtilsK
import app.util.UiUtils
import app.model.sentence.SentenceBuilderViewModel
import app.model.sentence.SentenceBuilderViewModel.SentenceSet.Sentence
import app.model.sentence.SentenceBuilderViewModel.PlaybackSpeed

class SentenceBuilderSentenceFragment : BaseFragment() {

    /**
     * ownerProducer makes this instance belong to the activity, so writes to finished reach
     * observers outside this fragment.
     */
    private val viewModel: SentenceBuilderViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SentenceBuilderBinding.inflate(layoutInflater, container, false)

        // requireArguments() throws if no arguments were set, and getInt returns 0 when the key is
        // absent.
        val sentence = viewModel.findSentenceById(
            requireArguments().getInt("io.selvotra.android.sentencebuilder.fragment.SentenceBuilderSentenceFragment.Extras.ID")
        )

        // onCreateView must still return a View, so the inflated root is returned unbound.
        if (sentence == null) {
            activity.finish()
            return binding.root
        }

        // Computed once and passed to updateLeftButton, so the rounded corners follow the layout
        // direction.
        val rtl = UiUtilsK.isRtl(activity)

        binding.contextView.bindSentence(sentence, binding.wordTranslationTooltip)
        binding.wordsView.set(sentence)

        // completed has two observers: this one restyles leftButton, and the one below shows or
        // hides forwardButton.
        sentence.completed.observe(viewLifecycleOwner) { enabled ->
            updateRightButton(binding, enabled)
        }

        sentence.playbackSpeedLive().observe(viewLifecycleOwner) {
            setMultiplierText(binding, it)
        }

        sentence.audioUri.observe(viewLifecycleOwner) {
            bindAudio(binding, sentence, it)
        }

        sentence.playing.observe(viewLifecycleOwner) { enabled ->
            updateLeftButton(binding, enabled, rtl)
        }

        // INVISIBLE keeps the button's layout space, so the row does not shift when it appears.
        sentence.completed.observe(viewLifecycleOwner) { visible ->
            binding.forwardButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        // Repeats the initial binding so the views return to the sentence's current state.
        sentence.resetEvent.observe(viewLifecycleOwner) {
            binding.contextView.bindSentence(sentence, binding.wordTranslationTooltip)
            binding.wordsView.set(sentence)
        }

        binding.leftButton.setOnClickListener {
            sentence.toggleTranslation()
        }

        binding.forwardButton.setOnClickListener {
            viewModel.finished.value = Unit
        }

        binding.actionButton.setOnClickListener {
            sentence.cycleSpeed()
        }

        // set the correct background
        if (rtl) {
            binding.actionButton.setBackgroundResource(R.drawable.shape_rect_round_left_white)
        } else {
            binding.actionButton.setBackgroundResource(R.drawable.shape_rect_round_right_white)
        }

        // Runs last, so any LiveData changes it triggers reach observers that are already
        // registered.
        sentence.onVisible()

        return binding.root
    }

    /**
     * The listener captures the current uri, so each new non-null uri replaces it; a null uri only
     * disables the button.
     */
    private fun bindAudio(binding: SentenceBuilderBinding, sentence: Sentence, uri: Uri?) {
        if (uri != null) {
            binding.sentenceAudio.setOnClickListener {
                sentence.togglePlayAudio(uri)
            }
            binding.sentenceAudio.isEnabled = true
        } else {
            binding.sentenceAudio.isEnabled = false
        }
    }

    /**
     * Sets leftButton to a light background with the active-tinted speaker icon when true, or a
     * white background with the default tint when false.
     */
    private fun updateRightButton(binding: SentenceBuilderBinding, enabled: Boolean) {
        if (enabled) {
            binding.leftButton.setBackgroundResource(R.drawable.shape_rect_round_light)

            binding.leftButton.setImageDrawable(
                UiUtils.getTintedDrawable(
                    activity,
                    R.drawable.ic_speaker,
                    UiUtils.resolveThemeColor(activity, R.attr.iconTintActive)
                )
            )
        } else {
            binding.leftButton.setBackgroundResource(R.drawable.shape_rect_round_white)

            binding.leftButton.setImageDrawable(
                UiUtils.getTintedDrawable(
                    activity,
                    R.drawable.ic_speaker,
                    UiUtils.resolveThemeColor(activity, R.attr.iconTintDefault)
                )
            )
        }
    }

    /**
     * If speed.value is 1.5, the button reads "1.5x"; the annotation silences the lint warning
     * about concatenated text.
     */
    @SuppressLint("SetTextI18n")
    private fun setMultiplierText(binding: SentenceBuilderBinding, speed: PlaybackSpeed) {
        binding.actionButton.text = "${speed.value}x"
    }

    /**
     * The audio button takes the right-rounded shape in RTL and the left-rounded shape otherwise,
     * mirroring actionButton's corners set above. While playing it shows ic_normal_audio with the
     * active tint; otherwise it shows ic_slower_audio with the default tint.
     */
    private fun updateLeftButton(binding: SentenceBuilderBinding, state: Boolean, rtl: Boolean) {
        if (state) {
            if (rtl) {
                binding.sentenceAudio.setBackgroundResource(R.drawable.shape_rect_round_right_light)
            } else {
                binding.sentenceAudio.setBackgroundResource(R.drawable.shape_rect_round_left_light)
            }

            binding.sentenceAudio.setImageDrawable(
                UiUtils.getTintedDrawable(
                    activity,
                    R.drawable.ic_normal_audio,
                    UiUtils.resolveThemeColor(activity, R.attr.iconTintActive)
                )
            )
        } else {
            if (rtl) {
                binding.sentenceAudio.setBackgroundResource(R.drawable.shape_rect_round_right_white)
            } else {
                binding.sentenceAudio.setBackgroundResource(R.drawable.shape_rect_round_left_white)
            }

            binding.sentenceAudio.setImageDrawable(
                UiUtils.getTintedDrawable(
                    activity,
                    R.drawable.ic_slower_audio,
                    UiUtils.resolveThemeColor(activity, R.attr.iconTintDefault)
                )
            )
        }
    }
}
