/*
 * Runs one review session as a list of exercise cards, backed by a ViewModel that is built from
 * the variation and course UUID extras. onCreate sets up the binding, a reverse-ordered list and
 * the model, then observes the model's LiveData streams: loading toggles a progress dialog,
 * currentExercise fills the header and creates the adapter, cards and nextCard fill the list,
 * answer updates one card's view, completion asks whether to reset, and lastExercise opens the
 * finished screen. Card and dialog callbacks feed user input and playback requests back into the
 * model. The adapter exists only after bindCard has run, so the cards and nextCard observers rely
 * on currentExercise having first emitted a valid item.
 */
package io.selvotra.android.exercise.activity

import exercise.adapter.ReviewCardAdapter
import app.analytics2.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActivityReviewExerciseCardsBinding
import app.dialog.ConfirmationDialog
import exercise.MenuIds
import app.exercise.ViewIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.GrammarTagsView
import io.selvotra.android.business.model.ExerciseCardItem
import io.selvotra.android.business.model.ReviewItem
import io.selvotra.android.exercise.view.ReviewExerciseContextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.AttrIds
import app.resources.DrawableIds
import app.review.ReviewExerciseCardsViewModel
import strings.StringIds
import app.review.ui.PrimaryActionFragment
import app.util.AudioPlayer
import app.util.DiacriticHelper
import app.util.UiUtils
import app.util.UiUtilsK

class ReviewExerciseCardsActivity : BaseActivity(),
        ReviewExerciseContextView.CardListener,
        GrammarTagsView.DialogStateListener,
        ReviewCardAdapter.PlaybackListener {
    lateinit var model: ReviewExerciseCardsViewModel
    lateinit var binding: ActivityReviewExerciseCardsBinding
    lateinit var adapter: ReviewCardAdapter
    /**
     * The coroutine last started by updateScrollDownButton. It is cancelled before each new
     * launch, so only the latest scroll position decides the button's state.
     */
    private var scrollJob: Job? = null

    @SuppressLint("SetTextI18n")
    private fun bindCard(item: ReviewItem) {
        // The adapter is built once, from the first item bound. Later items only refresh the
        // header, progress and characters button.
        if (!this::adapter.isInitialized) {
            adapter = ReviewCardAdapter(this, item, this, this, this)
            binding.list.adapter = adapter
        }

        binding.title.text = item.review.name
        // Progress is answered cards over total cards, for example 3 of 10.
        binding.progressView.setProgress(item.review.answeredCount, item.review.cardCount)
        binding.progressText.text = UiUtilsK.formatFraction(this, item.review.answeredCount, item.review.cardCount)

        val characters: Array<String>? = DiacriticHelper.getInstance().getCharacters(item.course.targetLanguage)
        val imagesRes: Int = DiacriticHelper.getInstance().getDiacriticsResource(item.course)
        // The characters button is shown only when the target language has a character set and the
        // course has a non-zero drawable for it. Otherwise it is removed from the layout.
        if (characters != null && imagesRes != 0) {
            binding.charactersButton.visibility = View.VISIBLE
            binding.charactersButton.setImageResource(imagesRes)
            binding.charactersButton.setOnClickListener { showHintImages(characters) }
        } else {
            binding.charactersButton.visibility = View.GONE
        }
    }

    private fun showResetDialog() {
        val dialog = ConfirmationDialog()
        // Only confirmation is handled here: it asks the model to reset the review and records an
        // analytics event.
        dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
            override fun onConfirm() {
                log.info("onConfirmed()")
                model.resetConfirmed()
                Analytics.trackEvent("variations-review-cards", "click", "reset")
            }
        })
        // The dialog reads its message and button labels from these argument keys.
        val bundle = Bundle()
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT",
            getString(StringIds.resetConfirmationText))
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.resetConfirmationPositive))
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.resetConfirmationNegative))
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "d")
    }

    /**
     * The position is the first visible item. Because the layout is reversed, 0 is the newest card
     * at the bottom, so a position of 3 means the user has scrolled up and the button should
     * appear.
     */
    private fun updateScrollDownButton(position: Int) {
        val show = position > 0
        scrollJob?.cancel()
        scrollJob = lifecycleScope.launch {
            // The fade-in runs only from GONE. Alpha is set to 0 first so the animation goes from
            // 0 to 1.
            if (show && binding.scrollDownButton.visibility == View.GONE) {
                    binding.scrollDownButton.alpha = 0f
                    binding.scrollDownButton.visibility = View.VISIBLE
                    UiUtils.animateWithDefaultDuration(binding.scrollDownButton, false, null)
                        .alpha(1f)
                        .start()
            } else if (!show && binding.scrollDownButton.visibility == View.VISIBLE) {
                // The fade-out runs only from VISIBLE. onFinished restores alpha 1 and sets GONE
                // so that the next fade-in check sees GONE.
                UiUtils.animateWithDefaultDuration(binding.scrollDownButton, false, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.scrollDownButton.alpha = 1f
                        binding.scrollDownButton.visibility = View.GONE
                    }
                })
                    .alpha(0f)
                    .start()
            }
        }
    }

    private fun showHintImages(characters: Array<String>) {
        binding.charactersView.show(characters) { onHintPicked(it) }
    }

    private fun onHintPicked(s: String) {
        // The active card's item id equals the answered count, so after 2 answers the card with id
        // 2 is targeted. If its view holder is not attached, the picked character is dropped.
        val itemId = model.currentExercise.value!!.review.answeredCount.toLong()
        binding.list.findViewHolderForItemId(itemId)?.let { holder: RecyclerView.ViewHolder ->
            adapter.updateText(s, holder)
        }
    }

    override fun onInputSubmitted(card: ExerciseCardItem, s: String) {
        model.onAnswer(card, s)
    }

    /**
     * When the dialog opens on a landscape phone, nothing is highlighted. A closing dialog is
     * still handled.
     */
    override fun onDialogStateChanged(shown: Boolean) {
        // do not do anything it is landscape phone
        if (shown && UiUtils.isLandscapePhone(this)) return

        val itemId = model.currentExercise.value!!.review.answeredCount.toLong()
        binding.list.findViewHolderForItemId(itemId)?.let { holder: RecyclerView.ViewHolder ->
            adapter.setHighlighted(shown, holder)
        } ?: run {
            // With no holder for the current card, a closing dialog hides the keyboard instead of
            // clearing a highlight.
            if (!shown) {
                UiUtils.toggleKeyboard(this, false, null, binding.list.windowToken)
            }
        }
    }

    override fun playAudio(listener: AudioPlayer.PlaybackListener, uri: Uri) {
        // Playback runs in lifecycleScope, so it is tied to this activity's lifecycle.
        lifecycleScope.launch { model.playAudio(uri, false, listener) }
    }

    override fun onInputUpdated(card: ExerciseCardItem, input: String) {
        binding.actionContainer.visibility = View.VISIBLE
        // Empty input on a card with no answers shows the empty-input style. Empty input on a card
        // that already has answers hides the button. Any other input shows the answer style.
        if (input.isEmpty()) {
            if (card.answers.isEmpty()) {
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.setXml(StringIds.emptyInputButtonText)
                binding.actionButton.setBackgroundResource(DrawableIds.emptyInputButtonBackground)
                binding.actionButton.setTextColor(UiUtils.resolveThemeColor(this, AttrIds.emptyInputButtonTextColor))
            } else {
                binding.actionButton.visibility = View.GONE
            }
        } else {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.setXml(StringIds.answerButtonText)
            binding.actionButton.setBackgroundResource(DrawableIds.answerButtonBackground)
            binding.actionButton.setTextColor(UiUtils.resolveThemeColor(this, AttrIds.answerButtonTextColor))
        }

        // The listener is replaced on every update, so a click submits the input from the most
        // recent update.
        binding.actionButton.setOnClickListener {
            model.onAnswer(card, input)
        }
    }

    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        super.onKeyboardVisibilityChanged(visible)
        // Showing the keyboard scrolls to position 0, which is the newest card.
        if (visible) binding.list.scrollToPosition(0)
    }

    override fun onStarted() {
        Analytics.trackEvent("variations-review-cards", "open", null)
    }

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityReviewExerciseCardsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val llm = LinearLayoutManager(this)
        // In a reversed layout, position 0 sits at the bottom, so every scrollToPosition(0) brings
        // the latest card into view.
        llm.reverseLayout = true
        binding.list.layoutManager = llm

        // Missing extras are passed on to the factory as null.
        val variationUuid = intent.getStringExtra("io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity.Extras.VARIATION_UUID")
        val courseUuid = intent.getStringExtra("io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity.Extras.COURSE_UUID")
        model = ViewModelProvider(
            this,
            ReviewExerciseCardsViewModel.ReviewViewModelFactory(variationUuid, courseUuid)
        ).get(ReviewExerciseCardsViewModel::class.java)

        model.loading.observe(
            this,
            { loading: Boolean ->
                if (loading) {
                    showProgressDialogWithDelay { finish() }
                } else {
                    hideProgressDialog()
                }
            })

        model.currentExercise.observe(
            this,
            { exercise: ReviewItem? ->
                if (exercise == null || exercise.review?.reviewUuid.isNullOrEmpty()) {
                    // A null item, or one with no review UUID, ends the screen instead of binding.
                    finish()
                    return@observe
                }

                bindCard(exercise)
            })

        model.completion.observe(this, { showResetDialog() })

        model.error.observe(
            this,
            {
                UiUtils.showToast(
                    this, DrawableIds.errorIcon, StringIds.errorText, null
                )
            })

        model.cards.observe(
            this,
            { cards ->
                log.info("cards: ${cards?.size}")
                // The list is replaced and scrolled back to the newest card.
                adapter.setCards(cards)
                binding.list.scrollToPosition(0)
            })

        model.answer.observe(this, { result ->
            val itemId = result.card.card.cardNo.toLong()
            // Answers are matched by card number used as item id. A card whose view is not
            // attached gets no visual update here.
            binding.list.findViewHolderForItemId(itemId)?.let { holder: RecyclerView.ViewHolder ->
                adapter.updateAnswer(result, holder)
            }
        })

        model.nextCard.observe(
            this,
            { card: ExerciseCardItem ->
                log.info("onNextCard() ${card.contextText}")
                // A new card is added and scrolled into view at the bottom.
                adapter.addCard(card)
                binding.list.scrollToPosition(0)
            })

        model.lastExercise.observe(this, { item: ReviewItem ->
            val i = Intent(this, ReviewExerciseFinishedActivity::class.java)
            // The finished screen reads this key for its hint text.
            i.putExtra("io.selvotra.android.exercise.activity.Extras.VARIATION_NAME", item.review.name)
            startActivity(i)
            // The review screen is closed, so Back from the finished screen does not return to it.
            finish()
        })

        binding.scrollDownButton.setOnClickListener { binding.list.smoothScrollToPosition(0) }
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Both state changes and every scroll step re-evaluate the button from the first
                // visible position.
                updateScrollDownButton(llm.findFirstVisibleItemPosition())
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateScrollDownButton(llm.findFirstVisibleItemPosition())
            }
        })
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        toolbar.inflateMenu(MenuIds.reviewExerciseCards)
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == ViewIds.primaryAction) {
                // The keyboard is hidden first. The fragment is shown 300 ms later, and only while
                // the activity is at least started.
                if (isKeyboardVisible()) {
                    UiUtils.toggleKeyboard(this, false, null, binding.root.windowToken)
                }
                lifecycleScope.launchWhenStarted {
                    delay(300)
                    PrimaryActionFragment().show(supportFragmentManager, "d")
                }
                // Returning true marks the primary action as handled. Other menu items fall
                // through as unhandled.
                return@setOnMenuItemClickListener true
            }
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // While the screen is started, the volume keys control the music stream. onStop restores
        // the default.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onStop() {
        super.onStop()
        volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
    }
}
