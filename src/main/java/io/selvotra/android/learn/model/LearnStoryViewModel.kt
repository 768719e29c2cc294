/*
 * Drives a timed, auto-advancing slideshow of tutorial slides built from a list of category names,
 * and publishes its state through LiveData for a screen to observe. The constructor turns each
 * name into a Category, whose init picks the title, the font and the slide list. It then rewires
 * the very last slide so that its main button finishes the activity. A single coroutine job
 * started by startSlides walks the flattened slide list in 10 ms ticks, updating progress,
 * currentSlide and currentCategory. The navigation and pause methods steer playback by cancelling
 * that job or relaunching it from the index and offset last stored in progress.
 */
package io.selvotra.android.learn.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import common.IntentFactory
import common.StringIds
import app.event.SingleLiveEvent
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.utils.MiscUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.resources.DrawableIds
import app.resources.Ids
import app.speech.SpeechViewModel
import app.util.DiacriticHelper

/**
 * Takes the category names to show, in order, and a flag that chooses between two finish-button
 * labels; the nested ViewModelFactory supplies these arguments when the provider creates it.
 */
class LearnStoryViewModel(categories: List<String>, useAltLabel: Boolean) : SpeechViewModel() {

    /**
     * Snapshot of playback: count is the total number of slides across all categories, index is
     * the zero-based position in that flattened list, and offset is the fraction of the current
     * slide already shown. For example, index 2 with offset 0.5 means the third slide is half
     * done.
     */
    class Progress(val count: Int, val index: Int, val offset: Float)

    /**
     * Slide progress
     */
    val progress = MutableLiveData<Progress>()

    /**
     * Current category
     */
    val currentCategory = MutableLiveData<Category>()

    /**
     * Current slide
     */
    val currentSlide = MutableLiveData<Category.Slide>()

    /**
     * Starts as false, so resumeSlides and togglePause treat a fresh show as not paused.
     */
    private val isPaused = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Returns the same MutableLiveData object, so writes through paused change isPaused too;
     * togglePause and showInputMethodPicker write through it.
     */
    val paused: MutableLiveData<Boolean> get() = isPaused

    /**
     * Called when slides are complete
     */
    val finishEvent = SingleLiveEvent<Unit>()

    /**
     * Read only by keyboardSlides, to find the active course's target language.
     */
    private val repository = CoursesRepository()
    /**
     * Fixed at construction; collectSlides flattens it each time the slide order is needed.
     */
    private val categoryItems: List<Category>
    /**
     * With 10 ms ticks a full slide lasts 7000 / 10 = 700 ticks, which is also the divisor that
     * turns a tick number into an offset.
     */
    private val slideDurationMs = 7000L
    private val tickIntervalMs = 10L
    /**
     * The current playback coroutine, or null before the first start; startSlides cancels the
     * previous job before launching, so two loops do not write progress at once.
     */
    private var job: Job? = null

    init {
        // Throws NoSuchElementException when categories is empty or the last category yields no
        // slides, because last() needs an element; an unknown name throws IllegalArgumentException
        // from Category.
        categoryItems = categories.map { Category(it) }.apply {

            // configure additional buttons on last slide
            val lastSlide = last().slides.last()
            // Moves any existing primary button to the secondary slot; when there was none, the
            // secondary action stays as it was. For example, on a keyboard_google_not_active last
            // slide, the choose-keyboard action becomes secondary.
            lastSlide.secondaryAction = lastSlide.primaryAction ?: lastSlide.secondaryAction
            // SlideAction is an inner class of Slide, so it is created on lastSlide; its callback
            // finishes whichever activity invoked it.
            lastSlide.primaryAction = lastSlide.SlideAction(if (useAltLabel) StringIds.finishLabelAlt else StringIds.finishLabel) {
                it.finish()
            }
        }
    }

    /**
     * Does nothing until the loop has published progress. Before the last slide it restarts at the
     * next index from offset 0; on the last slide it calls finishEvent.clearValue() and does not
     * restart.
     */
    fun nextSlide() {
        val progress = progress.value
        if (progress != null) {
            val slidesCount = collectSlides().size
            if (progress.index < slidesCount - 1) {
                startSlides(progress.index + 1, 0f)
            } else {
                finishEvent.clearValue()
            }
        }
    }

    /**
     * Cancels playback without touching paused, so resumeSlides can later restart from the stored
     * progress.
     */
    fun stopSlides() {
        job?.cancel()
    }

    /**
     * Restarts from the last published index and offset, or from slide 0 at offset 0 when nothing
     * has played yet. It is skipped while paused, so a paused show restarts only through
     * togglePause.
     */
    fun resumeSlides() {
        if (paused.value != true) {
            startSlides(progress.value?.index ?: 0, progress.value?.offset ?: 0f)
        }
    }

    /**
     * From any slide after the first, this restarts the previous slide from offset 0.
     */
    fun previousSlide() {
        val progress = progress.value
        if (progress != null) {
            if (progress.index > 0) {
                startSlides(progress.index - 1, 0f)
            } else {
                // resume only when no slide job is running
                if (job?.isCancelled != false) {
                    // Reached when job is null or cancelled, so playback resumes slide 0 at its
                    // stored offset; a job that is still running or that finished normally leaves
                    // things unchanged.
                    resumeSlides()
                }
            }
        }
    }

    // toggle the pause state
    fun togglePause() {
        // Pausing sets the flag before cancelling. Unpausing clears it before calling
        // resumeSlides, which would otherwise refuse to start.
        if (paused.value == true) {
            paused.value = false
            resumeSlides()
        } else {
            paused.value = true
            stopSlides()
        }
    }

    // main loop
    private fun startSlides(startIndex: Int, startOffset: Float) {
        // Cancelling first keeps at most one loop alive; the new coroutine runs on viewModelScope,
        // so it also stops when the ViewModel is cleared.
        job?.cancel()
        job = viewModelScope.launch {
            val slides = collectSlides()
            // Plays from startIndex to the end of the flattened list, crossing category boundaries
            // without a break.
            for (i in startIndex until slides.size) {
                updateCurrentSlide(slides[i])
                // Only the first slide of this run resumes part-way; every later slide starts from
                // 0.
                val offset = if (startIndex == i) startOffset else 0f
                // Ticks left in this slide: with offset 0.5 this is (7000 - 3500) / 10 = 350
                // ticks.
                val tickCount =
                    ((slideDurationMs - (slideDurationMs * offset).toLong()) / tickIntervalMs).toInt()
                for (j in 0 until tickCount) {
                    // Offset grows by 1/700 per tick from the start offset. In the 0.5 example it
                    // runs 0.5, 0.5014 and so on, ending at 0.5 + 349/700 ≈ 0.9986, so it never
                    // reaches 1.
                    progress.value = Progress(
                        slides.size, i,
                        j.toFloat() / (slideDurationMs / tickIntervalMs) + offset
                    )
                    // Progress is written before the pause check, so the loop exits leaving the
                    // exact position that resumeSlides reads later.
                    if (paused.value == true) {
                        return@launch
                    }
                    // The loop suspends here, and this is where cancellation from stopSlides or a
                    // new start takes effect.
                    delay(tickIntervalMs)
                }
            }
            // Reached only when every remaining slide ran all its ticks without a pause or a
            // cancel.
            finishEvent.clearValue()
        }
    }

    /**
     * Rebuilt on each call from categoryItems in constructor order, so index i names the same
     * slide in every call.
     */
    private fun collectSlides(): List<Category.Slide> {
        val result = mutableListOf<Category.Slide>()
        categoryItems.forEach { categoryItem ->
            result.addAll(categoryItem.slides)
        }
        return result
    }

    /**
     * Notify observers when slide or category changes
     */
    private fun updateCurrentSlide(slide: Category.Slide) {
        // Category and Slide do not override equals, so these checks compare references. The
        // category is re-sent only when playback enters a different Category object, and the slide
        // only when it changes.
        if (currentCategory.value != slide.category) {
            currentCategory.value = slide.category
        }
        if (currentSlide.value != slide) {
            currentSlide.value = slide
        }
    }

    // controller for a category. Constructs slides for the category
    inner class Category(categoryName: String) {

        /**
         * Set by categoryName in init. Category is an inner class so that slide callbacks can read
         * paused and call togglePause on the owning ViewModel.
         */
        val titleRes: Int
        val fontRes: Int
        val fontStyleRes: Int
        val slides: List<Slide>

        init {
            // Each recognised name fixes the title, the font pair and the slide builder: hangeul,
            // katakana and cyrillic use the alternate font and style, and the rest use the default
            // ones. Any other name throws IllegalArgumentException, which aborts construction of
            // the whole ViewModel.
            when (categoryName) {
                "keyboard" -> {
                    titleRes = StringIds.keyboardTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = keyboardSlides()
                }
                "general_ja" -> {
                    titleRes = StringIds.generalJaTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = japaneseGeneralSlides()
                }
                "general_ko" -> {
                    titleRes = StringIds.generalKoTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = koreanGeneralSlides()
                }
                "general_ru" -> {
                    titleRes = StringIds.generalRuTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = russianGeneralSlides()
                }
                "hangeul" -> {
                    titleRes = StringIds.hangeulTitle
                    fontRes = Ids.alternateFont
                    fontStyleRes = DrawableIds.alternateFontStyle
                    slides = hangeulSlides()
                }
                "new_ja" -> {
                    titleRes = StringIds.newJaTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = japaneseSlides()
                }
                "new_ko" -> {
                    titleRes = StringIds.newKoTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = koreanSlides()
                }
                "hiragana" -> {
                    titleRes = StringIds.hiraganaTitle
                    fontRes = Ids.defaultFont
                    fontStyleRes = DrawableIds.defaultFontStyle
                    slides = hiraganaSlides()
                }
                "katakana" -> {
                    titleRes = StringIds.katakanaTitle
                    fontRes = Ids.alternateFont
                    fontStyleRes = DrawableIds.alternateFontStyle
                    slides = katakanaSlides()
                }
                "cyrillic" -> {
                    titleRes = StringIds.cyrillicTitle
                    fontRes = Ids.alternateFont
                    fontStyleRes = DrawableIds.alternateFontStyle
                    slides = cyrillicSlides()
                }
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Reads the device's keyboard state only once, when the Category is constructed, so
         * installs or activations made later are not reflected in this ViewModel's slides.
         */
        private fun keyboardSlides(): List<Slide> {
            val result = mutableListOf<Slide>()

            // The !! lookups below throw NullPointerException if the returned map lacks any of the
            // three apps.
            val infoMap = KeyboardInfo.Factory.buildKeyboardMap(
                arrayOf(
                    KeyboardInfo.KeyboardApp.GOOGLE,
                    KeyboardInfo.KeyboardApp.SWIFT,
                    KeyboardInfo.KeyboardApp.SAMSUNG
                )
            )
            val googleKbInfo = infoMap[KeyboardInfo.KeyboardApp.GOOGLE]!!
            val samsungKbInfo = infoMap[KeyboardInfo.KeyboardApp.SAMSUNG]!!
            val swiftKbInfo = infoMap[KeyboardInfo.KeyboardApp.SWIFT]!!
            // The store app's state only decides whether the not-installed slide gets an
            // open-store button.
            val playMarketInstallState = MiscUtils.checkInstallState(
                DataProvider.holder.context,
                "com.android.vending"
            )

            // google keyboard installation
            when (googleKbInfo.getInstallation()) {
                // Not installed or disabled: one setup slide, with a store button only when the
                // store app's state is LAUNCHABLE.
                MiscUtils.InstallState2.NONE, MiscUtils.InstallState2.DISABLED -> {
                    result.add(Slide("keyboard_google_not_installed", StringIds.googleKeyboardTitle, StringIds.googleKeyboardSetupDescription, Ids.googleKeyboardNotInstalledImage).apply {
                        if (playMarketInstallState == MiscUtils.InstallState2.LAUNCHABLE) {
                            primaryAction = SlideAction(StringIds.openStoreLabel) { openMarketPage(it) }
                        }
                    })
                }
                // google keyboard is installed
                MiscUtils.InstallState2.INSTALLED, MiscUtils.InstallState2.LAUNCHABLE -> {
                    // Installed but not active: one slide whose button opens the system picker.
                    // When active, two slides are added instead, and the first offers a settings
                    // shortcut.
                    if (!googleKbInfo.isActive) {
                        result.add(Slide("keyboard_google_not_active", StringIds.googleKeyboardTitle, StringIds.googleKeyboardSetupDescription, Ids.googleKeyboardNotActiveImage).apply {
                            primaryAction = SlideAction(StringIds.chooseKeyboardLabel) { showInputMethodPicker(it) }
                        })
                    } else {
                        result.add(Slide("keyboard_google_active_1", StringIds.googleKeyboardTitle, StringIds.googleKeyboardActive1Description, Ids.googleKeyboardActive1Image).apply {
                            secondaryAction = SlideAction(StringIds.openSettingsLabel) { openHubSettings(it) }
                        })
                        result.add(Slide("keyboard_google_active_2", StringIds.googleKeyboardTitle, StringIds.googleKeyboardActive2Description, Ids.googleKeyboardActive2Image))
                    }
                }
            }

            // samsung keyboard
            if (samsungKbInfo.getInstallation() == MiscUtils.InstallState2.INSTALLED || samsungKbInfo.getInstallation() == MiscUtils.InstallState2.LAUNCHABLE) {
                // The Samsung and Swift slides appear only when the keyboard is installed or
                // launchable and also active.
                if (samsungKbInfo.isActive) {
                    result.add(Slide("keyboard_samsung", StringIds.samsungKeyboardTitle, StringIds.samsungKeyboardDescription, Ids.samsungKeyboardImage))
                }
            }

            // swift keyboard
            if (swiftKbInfo.getInstallation() == MiscUtils.InstallState2.INSTALLED || swiftKbInfo.getInstallation() == MiscUtils.InstallState2.LAUNCHABLE) {
                if (swiftKbInfo.isActive) {
                    result.add(Slide("keyboard_swift", StringIds.swiftKeyboardTitle, StringIds.swiftKeyboardDescription, Ids.swiftKeyboardImage))
                }
            }

            // diacritics
            if (repository.activeCourse?.let { DiacriticHelper.getInstance().getCharacters(it.languageTo) } != null) {
                // Added only when there is an active course and DiacriticHelper returns non-null
                // characters for its languageTo.
                result.add(Slide("keyboard_diacritics_1", StringIds.keyboardDiacritics1Title, StringIds.keyboardDiacritics1Description, Ids.keyboardDiacritics1Image))
                result.add(Slide("keyboard_diacritics_2", StringIds.keyboardDiacritics2Title, StringIds.keyboardDiacritics2Description, Ids.keyboardDiacritics2Image))
            }

            return result
        }

        /**
         * Opens the store listing for the keyboard package through a market: URI. startActivity
         * throws ActivityNotFoundException if nothing handles it; the only button that calls this
         * is attached when the store app is LAUNCHABLE.
         */
        private fun openMarketPage(activity: BaseActivity) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=com.google.android.inputmethod.latin")
            activity.startActivity(intent)
        }

        /**
         * Shows the system input method chooser and pauses playback if it is running, so the slide
         * does not advance while the user picks. It uses togglePause so that paused becomes true,
         * and resumeSlides then will not restart on its own.
         */
        private fun showInputMethodPicker(activity: BaseActivity) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
            if (paused.value != true) {
                togglePause()
            }
        }

        /**
         * Launches the settings screen by class name through IntentFactory.
         */
        private fun openHubSettings(activity: BaseActivity) {
            activity.startActivity(
                IntentFactory.createIntent(
                    activity,
                    "io.selvotra.android.settings.activity.HubSettingsActivity"
                )
            )
        }

        private fun japaneseSlides(): List<Slide> {
            return listOf(Slide("ja_1", StringIds.ja1Title, StringIds.ja1Description, Ids.ja1Image))
        }

        private fun koreanSlides(): List<Slide> {
            return listOf(Slide("ko_1", StringIds.ko1Title, StringIds.ko1Description, Ids.ko1Image))
        }

        private fun japaneseGeneralSlides(): List<Slide> {
            return listOf(
                Slide("japanese_general_language_1", StringIds.japaneseGeneralLanguage1Title, StringIds.japaneseGeneralLanguage1Description, Ids.japaneseGeneralLanguage1Image),
                Slide("japanese_general_language_2", StringIds.japaneseGeneralLanguage2Title, StringIds.japaneseGeneralLanguage2Description, Ids.japaneseGeneralLanguage2Image),
                Slide("japanese_keyboard_1", StringIds.japaneseKeyboard1Title, StringIds.japaneseKeyboard1Description, Ids.japaneseKeyboard1Image),
                Slide("japanese_keyboard_2", StringIds.japaneseKeyboard2Title, StringIds.japaneseKeyboard2Description, Ids.japaneseKeyboard2Image).apply {
                    // enabled defaults to false; among these builders, only this slide and
                    // japanese_keyboard_3 set it.
                    enabled = true
                },
                Slide("japanese_keyboard_3", StringIds.japaneseKeyboard3Title, StringIds.japaneseKeyboard3Description, Ids.japaneseKeyboard3Image).apply {
                    enabled = true
                }
            )
        }

        private fun koreanGeneralSlides(): List<Slide> {
            return listOf(
                Slide("korean_general_language_1", StringIds.koreanGeneralLanguage1Title, StringIds.koreanGeneralLanguage1Description, Ids.koreanGeneralLanguage1Image),
                Slide("korean_general_language_2", StringIds.koreanGeneralLanguage2Title, StringIds.koreanGeneralLanguage2Description, Ids.koreanGeneralLanguage2Image),
                Slide("korean_keyboard_1", StringIds.koreanKeyboard1Title, StringIds.koreanKeyboard1Description, Ids.koreanKeyboard1Image),
                Slide("korean_keyboard_2", StringIds.koreanKeyboard2Title, StringIds.koreanKeyboard2Description, Ids.koreanKeyboard2Image)
            )
        }

        private fun russianGeneralSlides(): List<Slide> {
            return listOf(
                Slide("ru_general_language_1", StringIds.ruGeneralLanguage1Title, StringIds.ruGeneralLanguage1Description, Ids.ruGeneralLanguage1Image),
                Slide("ru_general_language_2", StringIds.ruGeneralLanguage2Title, StringIds.ruGeneralLanguage2Description, Ids.ruGeneralLanguage2Image),
                Slide("ru_general_language_3", StringIds.ruGeneralLanguage3Title, StringIds.ruGeneralLanguage3Description, Ids.ruGeneralLanguage3Image),
                Slide("ru_general_language_4", StringIds.ruGeneralLanguage4Title, StringIds.ruGeneralLanguage4Description, Ids.ruGeneralLanguage4Image),
                Slide("ru_general_language_5", StringIds.ruGeneralLanguage5Title, StringIds.ruGeneralLanguage5Description, Ids.ruGeneralLanguage5Image)
            )
        }

        private fun hangeulSlides(): List<Slide> {
            return listOf(
                Slide("hangeul_1", StringIds.hangeul1Title, StringIds.hangeul1Description, Ids.hangeul1Image),
                Slide("hangeul_2", StringIds.hangeul2Title, StringIds.hangeul2Description, Ids.hangeul2Image),
                Slide("hangeul_3", StringIds.hangeul3Title, StringIds.hangeul3Description, Ids.hangeul3Image)
            )
        }

        private fun cyrillicSlides(): List<Slide> {
            return listOf(
                Slide("ru_cyrillic_1", StringIds.ruCyrillic1Title, StringIds.ruCyrillic1Description, Ids.ruCyrillic1Image),
                Slide("ru_cyrillic_2", StringIds.ruCyrillic2Title, StringIds.ruCyrillic2Description, Ids.ruCyrillic2Image),
                Slide("ru_cyrillic_3", StringIds.ruCyrillic3Title, StringIds.ruCyrillic3Description, Ids.ruCyrillic3Image)
            )
        }

        private fun hiraganaSlides(): List<Slide> {
            return listOf(
                Slide("hiragana_1", StringIds.hiragana1Title, StringIds.hiragana1Description, Ids.hiragana1Image),
                Slide("hiragana_2", StringIds.hiragana2Title, StringIds.hiragana2Description, Ids.hiragana2Image),
                Slide("hiragana_3", StringIds.hiragana3Title, StringIds.hiragana3Description, Ids.hiragana3Image),
                Slide("hiragana_4", StringIds.hiragana4Title, StringIds.hiragana4Description, Ids.hiragana4Image),
                Slide("hiragana_5", StringIds.hiragana5Title, StringIds.hiragana5Description, Ids.hiragana5Image),
                Slide("hiragana_6", StringIds.hiragana6Title, StringIds.hiragana6Description, Ids.hiragana6Image)
            )
        }

        private fun katakanaSlides(): List<Slide> {
            return listOf(
                Slide("katakana_1", StringIds.katakana1Title, StringIds.katakana1Description, Ids.katakana1Image),
                Slide("katakana_2", StringIds.katakana2Title, StringIds.katakana2Description, Ids.katakana2Image),
                Slide("katakana_3", StringIds.katakana3Title, StringIds.katakana3Description, Ids.katakana3Image),
                Slide("katakana_4", StringIds.katakana4Title, StringIds.katakana4Description, Ids.katakana4Image),
                Slide("katakana_5", StringIds.katakana5Title, StringIds.katakana5Description, Ids.katakana5Image)
            )
        }

        /**
         * A plain class without equals, so two Slide objects are equal only when they are the same
         * object. The three Int fields hold ids taken from StringIds and Ids.
         */
        inner class Slide(val key: String,
            val titleRes: Int,
            val descriptionRes: Int,
            val imageRes: Int) {

            /**
             * Inner to Slide, so each action is bound to the slide it was created on; onClicked
             * receives the activity that handles the click.
             */
            inner class SlideAction(val titleRes: Int, val onClicked: (BaseActivity) -> Unit)

            var enabled = false

            /**
             * Lets updateCurrentSlide publish the owning category from a slide alone.
             */
            val category get() = this@Category

            /**
             * Null means no button; init replaces it on the final slide with the finish action.
             */
            var primaryAction: SlideAction? = null

            var secondaryAction: SlideAction? = null

        }

    }

    // Factory for ViewModel with params
    class ViewModelFactory(private val categories: List<String>, private val useAltLabel: Boolean) :
        ViewModelProvider.Factory {
        /**
         * Looks up a constructor taking List and a primitive boolean, since Boolean::class.java
         * maps to boolean, and calls it reflectively. A modelClass without that constructor makes
         * getConstructor throw NoSuchMethodException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass
            .getConstructor(List::class.java, Boolean::class.java)
            .newInstance(categories, useAltLabel)
    }
}
