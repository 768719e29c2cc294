/*
 * Shows a story of slides driven by LearnStoryViewModel. The model's LiveData push the category
 * style, the current slide, the progress, the paused state and the finish signal into the views.
 * The activity sends touches on the overlay back to the model: a short tap steps to the previous
 * or next slide depending on side and layout direction, and holding pauses the slides until
 * release. Each slide inflates a fresh page that is swapped into a ViewSwitcher. Lifecycle pause
 * and resume stop and restart the slides.
 */
package io.selvotra.android.learn.activity

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ViewSwitcher
import androidx.lifecycle.ViewModelProvider
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.analytics2.Analytics
import app.databinding.StoryBinding
import databinding.StoryPageBinding
import databinding.TitleBinding
import app.resources.DrawableIds
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.utils.ThreadDispatcher
import io.selvotra.android.learn.model.LearnStoryViewModel

class LearnStoryActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CATEGORIES = "io.selvotra.android.learn.activity.LearnStoryActivity.Extras.CATEGORIES"
        private const val EXTRA_IS_START_LEARNING = "io.selvotra.android.learn.activity.LearnStoryActivity.Extras.IS_START_LEARNING"
    }

    lateinit var binding: StoryBinding
    /**
     * Time of the last ACTION_DOWN on the overlay; on ACTION_UP it is compared with tapThresholdMs
     * to tell a tap from a hold.
     */
    private var touchDownTime = 0L
    private val tapThresholdMs = 300L

    lateinit var model: LearnStoryViewModel

    /**
     * Runs on each currentCategory change. The background and status bar colour come from the
     * category's resources, and a newly inflated title replaces the old one in titleContainer.
     */
    private fun applyStoryStyle(category: LearnStoryViewModel.Category) {
        binding.root.setBackgroundResource(category.fontStyleRes)
        window.statusBarColor = UiUtils.resolveThemeColor(this, category.fontRes)

        val titleBinding = TitleBinding.inflate(layoutInflater)
        titleBinding.root.setXml(category.titleRes)
        swapView(binding.titleContainer, titleBinding.root)
    }

    private fun showStoryPage(slide: LearnStoryViewModel.Category.Slide) {
        val pageBinding = StoryPageBinding.inflate(layoutInflater)
        pageBinding.title.setXml(slide.titleRes)
        pageBinding.description.setXml(slide.descriptionRes)
        if (slide.enabled) {
            // Enabled slides get an animated vector resolved from the theme attribute; disabled
            // ones get the same attribute's drawable as a static image.
            val syncDrawable = androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat.create(this, UiUtils.resolveAttributeResourceId(this, slide.imageRes))
            pageBinding.icon.setImageDrawable(syncDrawable)
            syncDrawable?.registerAnimationCallback(object : androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
                // The restart is posted to the main thread. Once the page is detached, for example
                // after a later slide replaced it, the callbacks are cleared so the loop ends
                // instead of running on an off-screen view.
                override fun onAnimationEnd(drawable: Drawable) {
                    ThreadDispatcher.getInstance().postMain {
                        if (pageBinding.root.isAttachedToWindow) {
                            syncDrawable.start()
                        } else {
                            syncDrawable.clearAnimationCallbacks()
                        }
                    }
                }
            })
            syncDrawable?.start()
        } else {
            pageBinding.icon.setImageResource(UiUtils.resolveAttributeResourceId(this, slide.imageRes))
        }
        // Each button is made visible and wired only when the slide defines that action; otherwise
        // it keeps the visibility set in the page layout.
        slide.primaryAction?.let { action ->
            pageBinding.primaryButton.visibility = View.VISIBLE
            pageBinding.primaryButton.setXml(action.titleRes)
            pageBinding.primaryButton.setOnClickListener { action.onClicked(this) }
        }
        slide.secondaryAction?.let { action ->
            pageBinding.secondaryButton.visibility = View.VISIBLE
            pageBinding.secondaryButton.setXml(action.titleRes)
            pageBinding.secondaryButton.setOnClickListener { action.onClicked(this) }
        }

        swapView(binding.contentContainer, pageBinding.root)
        Analytics.trackEvent("onboarding-story", "open", slide.key)
    }

    /**
     * Keeps at most two children. When two are present it drops the oldest, then appends the new
     * view and advances so the appended view is the one displayed.
     */
    private fun swapView(switcher: ViewSwitcher, child: View) {
        if (switcher.childCount > 1) {
            switcher.removeViewAt(0)
        }
        switcher.addView(child)
        switcher.showNext()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the launching intent has no category list.
        val categories = intent.getStringArrayListExtra(EXTRA_CATEGORIES)!!
        val isStartLearning = intent.getBooleanExtra(EXTRA_IS_START_LEARNING, false)
        // The factory receives the intent extras; ViewModelProvider returns the same model across
        // configuration changes, so the slide position is kept.
        model = ViewModelProvider(this, LearnStoryViewModel.ViewModelFactory(categories, isStartLearning)).get(LearnStoryViewModel::class.java)

        binding = StoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.overlay.setOnTouchListener { _, event ->
            return@setOnTouchListener when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Any touch halts the slides first; the release then decides whether to step
                    // or resume.
                    touchDownTime = System.currentTimeMillis()
                    model.stopSlides()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    // A release within 300 ms counts as a tap. Down at 1000 and up at 1250 gives
                    // 950 < 1000, a tap; up at 1400 gives 1100, a hold, which only resumes.
                    if (System.currentTimeMillis() - tapThresholdMs < touchDownTime) {
                        val isLeftSide = event.x < binding.overlay.width / 2
                        val rtl = UiUtilsK.isRtl(this)
                        // The start side (left in LTR, right in RTL) goes back and the other side
                        // goes forward.
                        if (isLeftSide && !rtl || !isLeftSide && rtl) {
                            model.currentSlide.value?.let { currentSlide ->
                                Analytics.trackEvent("onboarding-story", "previous", currentSlide.key)
                            }
                            model.previousSlide()
                        } else {
                            model.currentSlide.value?.let { currentSlide ->
                                Analytics.trackEvent("onboarding-story", "next", currentSlide.key)
                            }
                            model.nextSlide()
                        }
                    } else {
                        model.resumeSlides()
                    }
                    true
                }

                else -> false
            }
        }
        binding.icon.setOnClickListener {
            model.currentSlide.value?.let { currentSlide ->
                Analytics.trackEvent("onboarding-story", "close", currentSlide.key)
            }
            finish()
        }
        binding.preview.setOnClickListener {
            model.togglePause()
        }

        model.progress.observe(this) { progress ->
            binding.progress.setProgess(progress)
        }
        model.currentCategory.observe(this) {
            applyStoryStyle(it)
        }
        model.currentSlide.observe(this) {
            showStoryPage(it)
        }
        // The model signals the end of the story, which closes the activity.
        model.finishEvent.observe(this) {
            finish()
        }
        model.paused.observe(this) {
            if (it) {
                binding.preview.setImageResource(DrawableIds.storyPaused)
            } else {
                binding.preview.setImageResource(DrawableIds.storyPlaying)
            }
        }
    }

    /**
     * The slides stop while the activity is in the background. onResume also runs after onCreate,
     * so resumeSlides is called on first display too.
     */
    override fun onPause() {
        super.onPause()
        model.stopSlides()
    }

    override fun onResume() {
        super.onResume()
        model.resumeSlides()
    }
}
