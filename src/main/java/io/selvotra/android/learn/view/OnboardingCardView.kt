package io.selvotra.android.learn.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import app.util.UiUtils
import viewmodel.LearnCardResponse

/**
 * The guided first card (LearnOnboardingActivity): the sentence's translation, the sentence with
 * its word input and, once the card is done, the word's form spellings. It finds the views that a
 * tutorial step's hint goes under and its key holes go round.
 */
class OnboardingCardView(context: Context) : LinearLayout(context) {
    private val translationView = LearnOnboardingTranslationView(context, null)
    private val contextView = LearnOnboardingContextView(context, null)
    private val formSpellingView = LearnOnboardingFormSpellingView(context, null)

    init {
        orientation = VERTICAL
        val padding = UiUtils.dpToPx(context, 16f)
        setPadding(padding, padding, padding, padding)
        addView(translationView)
        addView(contextView)
        addView(formSpellingView)
    }

    fun bind(card: LearnCardResponse.State.Card) {
        translationView.bindCard(card.question)
        contextView.bindCard(card)
        card.status.observe(context as LifecycleOwner) { status ->
            formSpellingView.bind(if (status.isDone) card.question.homograph.formSpellings?.map { it.spelling } else null)
        }
    }

    fun highlightViews(hint: LearnCardResponse.HintType): ArrayList<LearnOnboardingOverlayView.HintTarget> {
        val input = contextView.inputContainer
        return if (hint == LearnCardResponse.HintType.INPUT && input != null) arrayListOf(LearnOnboardingOverlayView.HintTarget(input)) else arrayListOf()
    }

    fun createText(target: LearnCardResponse.TargetType): View? {
        return if (target == LearnCardResponse.TargetType.INPUT) contextView.inputContainer ?: contextView else null
    }
}
