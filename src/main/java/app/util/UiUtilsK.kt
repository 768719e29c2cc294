/*
 * Provides static helpers for Android views: direction-aware number formatting, keyboard and IME
 * wiring, window-inset padding, text alignment and typeface from styled attributes, and color,
 * alpha, translation and vector-drawable animations. Several animation helpers are suspend
 * functions that wrap a callback in suspendCoroutine. With loop true the coroutine resumes only
 * when the animation's end callback fires; with loop false the animation is started and the call
 * returns at once. The companion holds process-wide state: a list of courses already marked short,
 * a weak set of drawables that already loop, and a map from each view to the alpha animator
 * animateAlpha started. fadeViewAndWait cancels that animator, so a new fade replaces a running
 * one.
 */
package app.util

import androidx.core.animation.doOnEnd
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.data.Course
import app.logging2.ErrorReporter
import app.resources.StyleableRes
import app.strings.StringIds
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.data.PublicConfig
import io.selvotra.android.business.utils.FeatureUtils
import io.selvotra.android.business.utils.LocaleManager
import java.util.Locale
import java.util.Collections
import java.util.WeakHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class UiUtilsK {
    /**
     * Called by setImeVisibilityListener on every insets pass, so the same visibility value can
     * arrive several times in a row.
     */
    interface ImeVisibilityListener {
        fun onImeVisibilityChanged(visible: Boolean)
    }

    companion object {
        private val log = ErrorReporter(javaClass.simpleName)

        /** Sets a text size given in sp. */
        @JvmStatic
        fun setTextSize(view: TextView, size: Int) {
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        }
        /**
         * Course UUIDs for which markShortCourseOnce has already returned true; lives as long as
         * the class is loaded, is never cleared here, and contains is a linear scan.
         */
        private val shownShortCourses: ArrayList<String> = ArrayList()

        /**
         * Drawables that already carry a restart callback from startVectorAnimation; weak keys let
         * a drawable drop out once nothing else references it.
         */
        private val loopingDrawables: MutableSet<Drawable> =
            Collections.newSetFromMap(WeakHashMap<Drawable, Boolean>())

        /**
         * The ValueAnimator that animateAlpha with loop true runs for each view; a key stays held
         * until its animator ends and removes its own entry, or until fadeViewAndWait removes it.
         */
        private val fadeAnimators = HashMap<View, ValueAnimator>()

        /**
         * Two-letter language codes mapped to a language-region tag, read only by toLocaleTag; a
         * code missing here, such as "zh", passes through unchanged.
         */
        private val languageLocales: Map<String, String> = mapOf(
            "da" to "da-DK",
            "de" to "de-DE",
            "en" to "en-GB",
            "es" to "es-ES",
            "et" to "et-EE",
            "fr" to "fr-FR",
            "it" to "it-IT",
            "ja" to "ja-JP",
            "ko" to "ko-KR",
            "nl" to "nl-NL",
            "no" to "no-NO",
            "pl" to "pl-PL",
            "pt" to "pt-PT",
            "ru" to "ru-RU",
            "sv" to "sv-SE",
            "sk" to "sk-SK",
            "hr" to "hr-HR",
            "cs" to "cs-CZ",
            "az" to "az-AZ",
            "fi" to "fi-FI",
        )

        /**
         * alpha is a fraction 0..1 scaled to 0..255 and truncated, so 0.5 gives 127; it must stay
         * in that range for the component to be valid.
         */
        fun colorWithAlpha(context: Context, id: Int, alpha: Float): Int {
            return ColorUtils.setAlphaComponent(
                UiUtils.resolveThemeColor(context, id),
                (alpha * 255).toInt()
            )
        }

        @JvmStatic
        fun formatRelativeDate(context: Context, date: LocalDate): String {
            // LocalDate() is today in the default time zone; only an exact match gives the "today"
            // string, so yesterday and tomorrow both print as a medium date in the default locale.
            return if (LocalDate().compareTo(date) == 0) {
                context.getString(StringIds.today)
            } else {
                DateTimeFormat.mediumDate().withLocale(Locale.getDefault()).print(date)
            }
        }

        @JvmStatic
        fun toLocaleTag(languageCode: String): String {
            // On API 33 and above a known code becomes its tag, so "de" gives "de-DE"; below 33,
            // or for an unknown code, the code is returned as is.
            if (Build.VERSION.SDK_INT >= 33) {
                return languageLocales[languageCode] ?: return languageCode
            }
            return languageCode
        }

        @JvmStatic
        fun isNightMode(context: Context): Boolean {
            // The mask keeps only the night bits, so both UI_MODE_NIGHT_NO and
            // UI_MODE_NIGHT_UNDEFINED give false.
            val currentNightMode =
                context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return currentNightMode == Configuration.UI_MODE_NIGHT_YES
        }

        @JvmStatic
        fun isRtl(context: Context): Boolean {
            return context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }

        @JvmStatic
        fun markShortCourseOnce(courseUuid: String, features: String): Boolean {
            // Returns true only the first time a UUID is seen while its feature list contains
            // "short". A course without that feature is not recorded, so it can still return true
            // later if its features gain "short". Example: "a1" with "short" gives true, then
            // false on every later call in the same process.
            if (FeatureUtils.listContains(features, "short")) {
                if (!shownShortCourses.contains(courseUuid)) {
                    shownShortCourses.add(courseUuid)
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun formatInt(number: Int): String {
            // Plain toString with no grouping or locale digits, so 12345 gives "12345".
            return number.toString()
        }

        @JvmStatic
        fun formatPercent(context: Context, number: Int): String {
            // In right-to-left layouts the sign goes first, so 40 gives "40%" left-to-right and
            // "%40" right-to-left.
            return if (!isRtl(context)) {
                formatInt(number) + "%"
            } else "%" + formatInt(number)
        }

        /**
         * Uses playWithSpeed when a speed is given and resumes the coroutine when the listener
         * reports onFinished. If that never happens, the caller stays suspended. A second
         * onFinished on the same listener would throw, because a continuation can be resumed only
         * once.
         */
        suspend fun playAudio(
            uri: Uri,
            interruptible: Boolean,
            speed: Float? = null,
        ) = suspendCoroutine<Unit> {
            if (speed != null) {
                AudioPlayer.getInstance().playWithSpeed(uri, interruptible, object : AudioPlayer.PlaybackListener() {
                    override fun onFinished() {
                        it.resume(Unit)
                    }
                } ,speed)
            } else {
                AudioPlayer.getInstance().play(uri, interruptible, object : AudioPlayer.PlaybackListener() {
                    override fun onFinished() {
                        it.resume(Unit)
                    }
                })
            }
        }

        /**
         * In right-to-left layouts the two numbers swap places, so 3 and 10 give "3/10"
         * left-to-right and "10/3" right-to-left.
         */
        fun formatFraction(context: Context, firstNumber: Int, secondNumber: Int): String {
            return if (!isRtl(context)) {
                formatInt(firstNumber) + "/" + formatInt(secondNumber)
            } else formatInt(secondNumber) + "/" + formatInt(firstNumber)
        }

        /**
         * Covers both input paths: the soft keyboard's Done action and a hardware Enter key. Each
         * setter replaces any listener of that kind already on the view.
         */
        fun setEnterKeyListener(input: EditText, listener: () -> Unit) {
            // Setup keyboard done action listener
            input.setOnEditorActionListener(object: TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Only IME_ACTION_DONE is consumed; other actions return false, so the default
                    // handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        listener()
                        return true
                    }
                    return false
                }
            })

            // Setup hardware keyboard enter key listener
            input.setOnKeyListener{v, keyCode, event ->
                handleEnterKey(listener, v, keyCode, event)
            }
        }


        /**
         * Both the down and up events of Enter are consumed, but the callback runs only on
         * ACTION_DOWN. One press therefore calls it once, and the up event never reaches the
         * default handler. Other keys return false and pass through.
         */
        private fun handleEnterKey(function: () -> Unit, v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    function()
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun setImeVisibilityListener(v: View, imeListener: ImeVisibilityListener) {
            // ViewCompat keeps one insets listener per view, so this replaces any listener set
            // earlier, including one from applyInsetPadding on the same view.
            ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
                dispatchImeInsets(imeListener, view, insets)
                // The insets are returned unconsumed so child views still receive them.
                insets
            }
        }

        /**
         * Its return value is ignored by the caller, which returns the insets itself.
         */
        private fun dispatchImeInsets(listener: ImeVisibilityListener, _v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            listener.onImeVisibilityChanged(insets.isVisible(WindowInsetsCompat.Type.ime()))
            return insets
        }

        fun applyKeyboardCapitalization(input: EditText, word: String) {
            // Suggestions stay on only when the keyboard-suggestions parameter is true; its
            // default of false adds TYPE_TEXT_FLAG_NO_SUGGESTIONS.
            val baseInputType = if (ParameterStore.getInstance().getBoolean3(ParameterStore.KEYBOARD_SUGGESTIONS_ACTION, false)) {
                InputType.TYPE_CLASS_TEXT
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }

            // Sentence capitalization is turned on when the expected word starts upper case, e.g.
            // "Berlin", and off for "apple". An empty word leaves the input type unchanged, so the
            // previous setting stays.
            word.firstOrNull()?.let { first ->
                if (Character.isUpperCase(first)) {
                    input.inputType = baseInputType or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                } else {
                    input.inputType = baseInputType
                }
            }
        }

        fun applyKeyboardLocale(input: EditText, course: Course) {
            // The language-switch parameter defaults to true; when it is false, the keyboard's
            // hint locales are left as they were.
            if (ParameterStore.getInstance().getBoolean3(
                    ParameterStore.KEYBOARD_LANGUAGE_SWITCH_ACTION,
                    true
                )
            ) {
                // Combines the course's target language with the "geo-location" config value to
                // pick a regional locale; imeHintLocales is only a hint, which a keyboard may
                // ignore.
                val locale: Locale = LocaleManager.parseLocaleWithRegion(
                    course.targetLanguage,
                    PublicConfig.getInstance().getStringConfig("geo-location")
                )
                ErrorReporter.addBreadcrumb("setting keyboard to: $locale")
                input.imeHintLocales = LocaleList(locale)
            }
        }

        /**
         * The padding is recomputed on each insets pass. Like setImeVisibilityListener, this
         * replaces any earlier insets listener on the view.
         */
        @JvmStatic
        fun applyInsetPadding(
            v: View,
            top: Boolean = true,
            bottom: Boolean = true,
            left: Boolean = true,
            right: Boolean = true
        ) {
            ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
                padViewToInsets(v, view, insets, left, top, right, bottom)
                insets
            }
        }

        /**
         * Pads v, the view captured when the listener was set; the listener's own view argument is
         * that same view and is not used.
         */
        private fun padViewToInsets(
            v: View,
            _view: View,
            insets: WindowInsetsCompat,
            left: Boolean,
            top: Boolean,
            right: Boolean,
            bottom: Boolean
        ): WindowInsetsCompat {
            // The mask joins system bars, display cutout and keyboard, so each side takes the
            // largest of the three, and the bottom grows to cover the keyboard while it is open.
            val pad = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())
            // Sides turned off are set to 0, which also discards any padding the layout gave those
            // sides.
            v.setPadding(
                if (left) pad.left else 0,
                if (top) pad.top else 0,
                if (right) pad.right else 0,
                if (bottom) pad.bottom else 0
            )
            return insets
        }

        /**
         * Reads languageDirection first, so a course-based layout direction is in place before
         * gravity is mapped to a text alignment that is relative to that direction.
         */
        @JvmStatic
        fun applyGravityAlignment(textView: TextView, attrs: AttributeSet?) {
            if (attrs != null) {
                textView.context.obtainStyledAttributes(attrs, StyleableRes.SelvotraTextView).let {
                    val gravity =
                        it.getInt(StyleableRes.SelvotraTextView_languageDirection, 0)
                    it.recycle()
                    // 1 means the text follows the layout direction of the current course language
                    if (gravity == 1) {
                        // With no current course the layout direction is left unchanged.
                        val course = AccountManager.getInstance().course
                        course?.let {
                            val direction: Int = TextUtils.getLayoutDirectionFromLocale(
                                LocaleManager.parseLocale(course.targetLanguage))
                            textView.layoutDirection = direction
                        }
                    }
                }
            }
            // Mapping gravity to view-relative alignment makes start, end and center follow the
            // layout direction. A gravity that matches none of these branches leaves textAlignment
            // unchanged.
            val horizontalGravity = textView.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
            if (horizontalGravity == Gravity.START || horizontalGravity == Gravity.LEFT) {
                textView.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
            } else if (horizontalGravity == Gravity.END || horizontalGravity == Gravity.RIGHT) {
                textView.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_END
            } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                textView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            } else if ((textView.gravity and Gravity.CENTER) == Gravity.CENTER) {
                textView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            }
        }

        /**
         * Without attrs the typeface is untouched. With attrs it is always replaced, and when
         * fontWeight is absent the default 0 is passed to typefaceByCode.
         */
        @JvmStatic
        fun applyCustomTypeface(textView: TextView, attrs: AttributeSet?) {
            if (attrs != null) {
                textView.context.obtainStyledAttributes(attrs, StyleableRes.SelvotraTextView).let {
                    val weight =
                        it.getInt(StyleableRes.SelvotraTextView_fontWeight, 0)
                    it.recycle()
                    textView.typeface = Typefaces.typefaceByCode(weight)
                }
            }
        }

        /**
         * The view must have a background, since mutate is called on it directly. Only a
         * GradientDrawable gets the color, or the first layer of a LayerDrawable when that layer
         * is a GradientDrawable; any other background is left as is.
         */
        fun tintBackground(view: View, color: Int) {
            // mutate gives this view its own drawable state, so the color change does not spread
            // to other views that load the same drawable resource.
            val drawable = view.background.mutate()
            if (drawable is GradientDrawable) {
                drawable.setColor(color)
            } else if (drawable is LayerDrawable) {
                if (drawable.numberOfLayers >= 1) {
                    val gradient = drawable.getDrawable(0)
                    if (gradient is GradientDrawable) {
                        gradient.setColor(color)
                    }
                }
            }
        }

        /**
         * Splits on runs of ASCII punctuation and whitespace, so an apostrophe splits a word:
         * "don't" gives "don" and "t". Non-ASCII marks such as "¿" or "«" stay inside words.
         * Kotlin's split keeps empty parts, so "Hi, there." gives "Hi", "there" and "".
         */
        fun splitWords(sentence: String): List<String> {
            val words = Regex("[\\p{Punct}\\s]+").split(sentence, 0)
            ErrorReporter.addBreadcrumb("$sentence split to: ${words.joinToString(", ")}")

            return words
        }

        /**
         * Minutes are not capped at 59 and seconds are zero-padded: 125 gives "2:05" and 3725
         * gives "62:05". A negative input such as -5 gives "0:-5".
         */
        fun formatDuration(seconds: Long): String {
            val mins = seconds / 60
            val secs = String.format("%02d", seconds % 60)
            return "$mins:$secs"
        }

        /**
         * Returns a new ARGB_8888 bitmap of the same size; the input bitmap is not changed.
         */
        fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
            val paint = Paint()
            // SRC_IN keeps each pixel's alpha from the source and replaces its color with the
            // tint, so the result is a one-color silhouette of the original shape.
            paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            val mutableBitmap = Bitmap.createBitmap(bitmap.width,
                    bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mutableBitmap)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            return mutableBitmap
        }

        /**
         * Animates a fraction from 0 to 1, turns each frame into a color with ArgbEvaluator, and
         * hands that color to onUpdated.
         */
        fun animateColor(startColor: Int, endColor: Int, duration: Long, startDelay: Long, onUpdated: (color: Int) -> Unit, onFinished: (() -> Unit)?) {
            val colorAnimation = ValueAnimator.ofFloat(0f, 1f)
            colorAnimation.duration = duration
            colorAnimation.startDelay = startDelay
            colorAnimation.addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                val color = ArgbEvaluator().evaluate(fraction, startColor, endColor) as Int
                onUpdated(color)

                // onFinished runs from the update listener on the frame where the fraction is
                // exactly 1. If the animator is cancelled before then, onFinished never runs, and
                // callers waiting on it stay suspended.
                if (fraction == 1f && onFinished != null) {
                    onFinished()
                }
            }
            colorAnimation.start()
        }

        /**
         * Start the animation on a given [ImageView].
         *
         * * @param imageView [AnimatedVectorDrawable] image view
         * * @param loop will immediately restart the animation if set to true.
         */
        fun startVectorAnimation(imageView: ImageView, loop: Boolean) {
            // Only the two animated-vector types are handled; any other drawable is left alone.
            // Looping works by starting the drawable again from its own end callback.
            val drawable = imageView.drawable

            if (drawable is AnimatedVectorDrawableCompat) {
                // add returns false for a drawable already in the set, so the restart callback is
                // registered at most once per drawable. A later call with loop false does not
                // remove it, so a drawable that once looped keeps looping.
                if (loop && loopingDrawables.add(drawable)) {
                    (drawable as AnimatedVectorDrawableCompat).registerAnimationCallback(object: Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(_drawable: Drawable?) {
                            (drawable as AnimatedVectorDrawableCompat).start()
                        }
                    })
                }
                (drawable as AnimatedVectorDrawableCompat).start()
                return
            } else {
                if (drawable is AnimatedVectorDrawable) {
                    if (loop && loopingDrawables.add(drawable)) {
                        (drawable as AnimatedVectorDrawable).registerAnimationCallback(object: Animatable2.AnimationCallback() {
                            override fun onAnimationEnd(_drawable: Drawable?) {
                                (drawable as AnimatedVectorDrawable).start()
                            }
                        })
                    }
                    (drawable as AnimatedVectorDrawable).start()
                }
            }
        }

        /**
         * loop true suspends until every shake has run; false starts the sequence and returns at
         * once. The list is consumed, so pass a copy if it is needed again.
         */
        suspend fun shakeView(view: View, shakePoints: ArrayList<Int>, duration: Long, loop: Boolean) {
            if (loop) {
                suspendCoroutine<Unit> {
                    shakeSequence(view, shakePoints, duration, onEndBlock = {
                        it.resume(Unit)
                    })
                }
            } else {
                shakeSequence(view, shakePoints, duration)
            }
        }

        fun shakeSequence(view: View, shakes: ArrayList<Int>, duration: Long, onEndBlock: (() -> Unit)? = null) {
            // Each entry is a relative offset in dp, converted to px and applied with xBy; the
            // next move starts from the end callback of the previous one. Example: 10, -20, 10
            // moves right 10 dp, left 20, then right 10, ending where it began. onEndBlock runs
            // once the list is empty, including when it was empty at the start.
            if (shakes.isNotEmpty()) {
                animateTranslationX(
                    view,
                    UiUtils.dpToPx(view.context, shakes.removeAt(0).toFloat()).toFloat(),
                    duration,
                    onEnd = {
                        shakeSequence(view, shakes, duration, onEndBlock)
                    }
                )
            } else {
                onEndBlock?.invoke()
            }
        }

        /**
         * Starts from the view's current text color; as with shakeView, loop true waits for the
         * end and false returns at once.
         */
        suspend fun animateTextColor(view: SelvotraTextView, color: Int, duration: Long, loop: Boolean) {
            val textColor = view.getCurrentTextColor()
            if (loop) {
                suspendCoroutine<Unit> {
                    animateColor(textColor, color, duration, 0, onUpdated = { color ->
                        view.setTextColor(color)
                    }, onFinished = {
                        it.resume(Unit)
                    })
                }
            } else {
                animateColor(textColor, color, duration, 0, onUpdated = { color ->
                    view.setTextColor(color)
                }, onFinished = null)
            }
        }

        /**
         * With loop true the coroutine resumes when the fade ends; with
         * false it returns while the fade is still running.
         */
        suspend fun animateAlpha(view: View, alpha: Float, duration: Long, loop: Boolean) {
            // Registering the animator in fadeAnimators lets fadeViewAndWait cancel it. doOnEnd
            // also runs after a cancel, so a cancelled fade still resumes its coroutine, with the
            // view at whatever alpha it had reached.
            if (loop) {
                suspendCoroutine<Unit> {
                    ValueAnimator
                        .ofFloat(view.alpha, alpha)
                        .apply {
                            setDuration(duration)
                            addUpdateListener { animation ->
                                view.alpha = animation.animatedValue as Float
                            }
                            doOnEnd { _ ->
                                if (fadeAnimators[view] === this) fadeAnimators.remove(view)
                                it.resume(Unit)
                            }
                            // Registered before start so it can be found and cancelled from the
                            // first frame.
                            fadeAnimators[view] = this
                        }
                        .start()
                }
            } else {
                ValueAnimator
                    .ofFloat(view.alpha, alpha)
                    .apply {
                        setDuration(duration)
                        addUpdateListener { animator ->
                            view.alpha = animator.animatedValue as Float
                        }
                    }
                    .start()
            }
        }

        /** Moves the view's y to the given value and returns once it is there. */
        suspend fun animateTranslationY(view: View, y: Float, duration: Long) {
            // Animates View.y, which is top plus translationY, so setting it shifts translationY.
            // The coroutine resumes on end, which also follows a cancel.
            suspendCoroutine<Unit> {
                ValueAnimator.ofFloat(view.y, y).apply {
                    setDuration(duration)
                    addUpdateListener { animator -> view.y = animator.animatedValue as Float }
                    doOnEnd { _ -> it.resume(Unit) }
                }.start()
            }
        }

        /**
         * Each frame goes through tintBackground, so the view must have a background of one of the
         * kinds it colors; loop means the same as in animateTextColor.
         */
        suspend fun animateBackgroundColor(view: View, startColor: Int, endColor: Int, duration: Long, loop: Boolean) {
            if (loop) {
                suspendCoroutine<Unit> {
                    animateColor(startColor, endColor, duration, 0, onUpdated = { color ->
                        tintBackground(view, color)
                    }, onFinished = {
                        it.resume(Unit)
                    })
                }
            } else {
                animateColor(startColor, endColor, duration, 0, onUpdated = { color ->
                    tintBackground(view, color)
                }, onFinished = null)
            }
        }

        /**
         * A ViewPropertyAnimator's listener stays set on the view's animator for later animations
         * until it is replaced. fadeViewWithCallback sets its own listener, so the last
         * setListener call decides which callback runs.
         */
        private fun animateTranslationX(view: View, distance: Float, duration: Long, onEnd: (() -> Unit)? = null) {
            view.animate()
                .xBy(distance)
                .setDuration(duration)
                .setListener(object: UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        onEnd?.invoke()
                    }
                })
                .start()
        }

        /**
         * Fading in first makes the view visible at alpha 0, so it rises from fully transparent.
         */
        fun fadeViewWithCallback(
            v: View,
            visible: Boolean,
            duration: Long,
            onEnd: (() -> Unit)?,
        ) {
            if (visible) {
                v.visibility = View.VISIBLE
                v.alpha = 0f
            }

            v.animate()
                .alpha(if (visible) 1f else 0f)
                .setListener(object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        // After a fade out the view is set GONE and its alpha restored to 1, so a
                        // later plain visibility change shows it fully opaque.
                        if (!visible) {
                            v.visibility = View.GONE
                            v.alpha = 1f
                        }
                        onEnd?.invoke()
                    }
                })
                .setDuration(duration)
                .start()
        }

        /**
         * Cancels both the view's ViewPropertyAnimator and any animateAlpha fade first, so only
         * one fade drives the alpha. The cancelled animateAlpha resumes its own waiter.
         */
        suspend fun fadeViewAndWait(view: View, visible: Boolean, duration: Long) {
            view.animate().cancel()
            fadeAnimators.remove(view)?.cancel()
            // Fading in runs only when the view is not already VISIBLE. A VISIBLE view at partial
            // alpha, say 0.4 after a cancelled fade, stays at 0.4 and the call returns at once.
            if (visible) {
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                    view.alpha = 0f
                    UiUtilsK.animateAlpha(view, 1f, duration, true)
                }
            } else {
                // Fading out runs only from VISIBLE; the view is set GONE with alpha 1 only after
                // the fade has resumed the coroutine.
                if (view.visibility == View.VISIBLE) {
                    UiUtilsK.animateAlpha(view, 0f, duration, true)
                    view.visibility = View.GONE
                    view.alpha = 1f
                }
            }
        }

        /**
         * At each level the parent's whole subtree is searched, so the match can be v itself, a
         * sibling or a cousin, not only an ancestor; the nearest level with a match wins. The walk
         * stops with null at a parent that is not a ViewGroup, as at the root.
         */
        @JvmStatic
        fun findAncestorById(v: View, id: Int): View? {
            var parent = v.parent
            if (parent == null || parent !is ViewGroup) {
                return null
            }
            var found = parent.findViewById<View>(id)
            if (found == null) {
                found = findAncestorById(parent, id)
            }
            return found
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        fun loadTintedBitmap(context: Context, image: Int, tint: Int?): Bitmap? {
            var bitmap: Bitmap? = null
            // Resources.getDrawable throws for an unknown id. toBitmap uses the drawable's
            // intrinsic size, so the drawable needs a positive width and height.
            val drawable = context.resources.getDrawable(image)
            if(drawable != null) {
                bitmap = drawable.toBitmap()
            }
            // A null tint returns the untinted bitmap.
            if(tint != null && bitmap != null) {
                bitmap = tintBitmap(bitmap, tint)
            }
            return bitmap
        }
    }
}
