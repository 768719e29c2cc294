/*
 * Shows one learn card inside a parent guess fragment, linking its view to a card object and to a
 * view model shared with that parent. onCreate looks the card up by the id in the arguments,
 * onCreateView binds the view and subscribes to the shared model's streams, and onResume reports
 * the card as visible. Input events from the card view go to the card. The model's hint, tooltip,
 * onboarding and answer streams flow back to the view, most of them only while the fragment is
 * resumed. The parent supplies the onboarding overlay and footer buttons, and a done event starts
 * a screenshot share.
 */
package app.learn.guess

import android.content.ClipData
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import strings.AudioStrings
import app.databinding.LearnCardBinding
import app.resources.DrawableIds
import app.resources.Ids
import app.strings.StringIds
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.learn.model.LearnCardsModel
import io.selvotra.android.learn.model.QuestionOnboarding
import io.selvotra.android.learn.view.LearnCardView
import io.selvotra.android.learn.view.OnBoardingContainer

class LearnCardFragment : BaseFragment(), LearnCardView.Listener {
    private lateinit var binding: LearnCardBinding

    // the view model is shared with the parent fragment
    private val parentOwner by lazy(LazyThreadSafetyMode.NONE) { requireParentFragment() }
    /**
     * The model lives in the parent's store, so sibling cards and the parent share one instance.
     * Extras and factory come from the parent when it offers defaults; otherwise extras are empty
     * and this fragment's own factory is used. requireParentFragment throws if there is no parent,
     * so first access must come after attachment.
     */
    private val viewModel by createViewModelLazy(
        LearnCardsModel::class,
        storeProducer = { parentOwner.viewModelStore },
        extrasProducer = {
            (parentOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (parentOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: this.defaultViewModelProviderFactory
        },
    )
    /**
     * Left unset when the lookup in onCreate fails; the later lifecycle methods check
     * isInitialized before using it.
     */
    private lateinit var card: LearnCardsModel.Card

    override fun getCurrentText(): String {
        return card.input
    }

    /**
     * Routes the view's text-changed callback to card.onInput, while onTextInput below goes to
     * card.onTextChanged.
     */
    override fun onTextChanged(text: String) {
        card.onInput(text)
    }

    override fun onTextInput(text: String) {
        card.onTextChanged(text)
    }

    /**
     * Submitting also cancels any tooltips the model is still waiting to show.
     */
    override fun onTextSubmitted(text: String) {
        card.onEnter(text)
        viewModel.cancelWaitingTooltips()
    }

    override fun onBackspace(lastTextBeforeDelete: String) {
        card.onDelete(lastTextBeforeDelete)
    }

    override fun onVoicePlay(voiceUuid: String, audioHash: String) {
        card.onAudioPlayed(voiceUuid, audioHash)
    }

    /**
     * Depends only on whether this fragment is resumed; the parameter shadows the field and is not
     * read.
     */
    override fun isViewVisible(card: LearnCardView): Boolean {
        return isResumed
    }

    override val isInputAllowed: Boolean
        get() = getGuessParent()?.isInputBlocked == true

    fun getGuessParent(): LearnGuessFragment? {
        // A null parent gives null, but a parent of any other fragment type makes the cast throw.
        return parentFragment as LearnGuessFragment?
    }

    override fun showOnBoarding(type: OnBoardingContainer.OnBoardingType, o: Any?) {
        viewModel.showOnboarding(type, o)
    }

    override fun onNextRequested() {
        getGuessParent()?.getOnboardingView()?.hideMessageIfVisible()
    }

    /**
     * A null request is ignored. The keyboard is hidden before the overlay appears, and onHidden
     * brings it back only when the question is unanswered and the device is not a phone in
     * landscape.
     */
    private fun showOnboarding(request: LearnCardsModel.OnBoardingRequest?) {
        request ?: return

        binding.c.setKeyboardVisible(false)

        getGuessParent()?.getOnboardingView()?.showOnBoarding(request.onboarding, request.data, object : OnBoardingContainer.OnBoardingListener {
            override fun onShown(type: OnBoardingContainer.OnBoardingType) {
            }

            override fun getTargetRect(background: QuestionOnboarding.QuestionStep.StepHighlight): Rect? {
                return binding.root.getHighlightRect(background)
            }

            override fun onHidden() {
                if (!card.question.answered && !UiUtils.isLandscapePhone(activity)) {
                    binding.c.setKeyboardVisible(true)
                }
            }

            override fun onAction(action: QuestionOnboarding.OnboardingPopup) {
                viewModel.onAction(action)
            }
        })
    }

    /**
     * A null hint hides the current tooltip. A hint whose target view cannot be found is dropped
     * without a tooltip.
     */
    private fun showMessage(hint: QuestionOnboarding.ExerciseHint?) {
        val view = getGuessParent()?.getOnboardingView() ?: return

        if (hint == null) {
            view.hideTooltip()
            return
        }

        val target = findTargetView(hint) ?: return
        view.showTooltip(hint, target)
    }

    /**
     * Entry-box hints point at the input field; reveal and mic hints point at footer buttons and
     * give null when the parent or footer is missing.
     */
    private fun findTargetView(hint: QuestionOnboarding.ExerciseHint): View? {
        return when (hint.type) {
            QuestionOnboarding.ExerciseHint.HintType.ENTRY_BOX -> binding.c.input
            QuestionOnboarding.ExerciseHint.HintType.REVEAL -> getGuessParent()?.getFooter()?.getRevealButton()
            QuestionOnboarding.ExerciseHint.HintType.MIC -> getGuessParent()?.getFooter()?.getVoiceButton()
        }
    }

    private fun shareScreenshot() {
        // The file name carries the current time in milliseconds, so each share gets its own name.
        val screenUri =
            activity.takeScreenshot(
                binding.b,
                "Screenshot_${System.currentTimeMillis()}.png",
                UiUtilsK.loadTintedBitmap(this.activity, DrawableIds.shareLogo, UiUtils.resolveThemeColor(this.activity, Ids.shareLogoTint)),
                UiUtils.resolveThemeColor(this.activity, Ids.screenshotBackgroundColor),
            )

        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "image/png"
        sendIntent.putExtra(Intent.EXTRA_STREAM, screenUri)
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.shareText) + "\n" + getString(AudioStrings.webUrl))
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Putting the URI in clipData as well as EXTRA_STREAM lets the read-permission flag reach
        // the app picked in the chooser.
        sendIntent.clipData = ClipData("", arrayOf("image/png"), ClipData.Item(screenUri))

        startActivity(Intent.createChooser(sendIntent, getString(StringIds.shareChooserTitle)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If no card matches the id, the message is logged and the activity is finished, leaving
        // card unset.
        viewModel.findCard(requireArguments().getLong(Extras.CARD_ID))?.also {
            card = it
        } ?: run {
            logger.captureMessage("no card")
            activity.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LearnCardBinding.inflate(inflater, container, false)

        // When the card lookup failed, an empty bound layout is returned and no observers are
        // registered.
        if (!this::card.isInitialized) {
            return binding.root
        }

        binding.root.bindCard(card, binding, this)

        // The Long argument is narrowed to Int to key each observation below.
        val id = requireArguments().getLong(Extras.CARD_ID).toInt()
        logger.addExtra("showing: $card, id: $id")

        // Each observer is tied to the view lifecycle, and events that arrive while the fragment
        // is not resumed are dropped by the isResumed checks.
        viewModel.keyboardVisible.observeById(id, viewLifecycleOwner) {
            if (isResumed) {
                binding.c.setKeyboardVisible(it!!)
            }
        }

        viewModel.inputText.observeById(id, viewLifecycleOwner) { text ->
            if (isResumed) {
                binding.c.input?.also {
                    AppUtils.replaceSelection(it, text)
                }
            }
        }
        viewModel.speechRecognizer.recognizedText.observeById(id, viewLifecycleOwner) { text ->
            if (isResumed) {
                binding.c.input?.also {
                    it.setText(text)
                    // Any exception from moving the cursor is swallowed, so the recognized text
                    // stays in the field even when the cursor cannot be placed at its end.
                    try {
                        it.setSelection(text.length)
                    } catch (e: Exception) {
                        // consume
                    }
                }
            }
        }
        // Warning hints are shown as feedback; all others are shown as plain hints.
        viewModel.hintMessage.observeById(id, viewLifecycleOwner) {
            if (isResumed) {
                if (it.isWarning) {
                    binding.c.showFeedback(it.hint)
                } else {
                    binding.c.showHint(it.hint)
                }
            }
        }
        viewModel.exerciseHint.observeById(id, viewLifecycleOwner) {
            if (isResumed) {
                showMessage(it)
            }
        }
        viewModel.onboardingRequest.observeById(id, viewLifecycleOwner) {
            if (isResumed) {
                showOnboarding(it)
            }
        }
        viewModel.cardResult.observeById(id, viewLifecycleOwner) {
            logger.addExtra("onAnswer() ${card.question} $isResumed")
            if (isResumed) {
                binding.c.onAnswer(it.guess, it.answer, it.isCorrect, it.score)
            }
        }
        viewModel.correctAnswer.observeById(id, viewLifecycleOwner) {
            if (isResumed) {
                binding.h.dismissIfVisible()
            }
        }
        // This observer has no isResumed check. It acts only when the completed card is this
        // fragment's card.
        viewModel.cardCompleted.observeById(id, viewLifecycleOwner) {
            if (it == card) {
                binding.c.onCompleted()
            }
        }
        viewModel.doneEvent.observeById(id, viewLifecycleOwner) {
            if (isResumed) {
                shareScreenshot()
            }
        }

        return binding.root
    }

    /**
     * Skipped when the card lookup failed. Otherwise the model is told on each resume that this
     * card is visible.
     */
    override fun onResume() {
        super.onResume()
        if (this::card.isInitialized) {
            viewModel.onCardVisible(card)
            binding.c.onVisible()
        }
    }

    internal object Extras {
        /**
         * Argument key for the card id, read in onCreate and onCreateView.
         */
        const val CARD_ID = "io.selvotra.android.learn.fragment.guess.LearnCardFragment.Extras.CARD_ID"
    }
}
