package io.selvotra.android.learn.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Popups that a guess card puts over itself, such as the limit popup of a locked card.
 */
class CardOnboarding {

    /**
     * messageRes is the text the popup is tracked by: its text, or its title when it has none.
     */
    class Popup(@StringRes var messageRes: Int) {
        @StringRes
        var title: Int = 0
            set(value) {
                field = value
                if (text == 0) messageRes = value
            }
        @StringRes
        var text: Int = 0
            set(value) {
                field = value
                messageRes = value
            }
        var primaryButton: Button? = null
        var secondaryButton: Button? = null
        var isCancelable = true
        @DrawableRes
        var icon: Int = 0
        @ColorRes
        var background: Int = 0

        inner class Button(@StringRes val textRes: Int, val action: QuestionOnboarding.OnboardingPopup) {
            var isSecondary = false
        }
    }
}
