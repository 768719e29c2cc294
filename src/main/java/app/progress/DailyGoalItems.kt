/*
 * Chooses the goal card to show and its icon. For courseType 0, create picks an empty or daily
 * item depending on whether there are any cards. For any other courseType it picks by card-count
 * band, with button text tied to the card level. Each GoalItem exposes string resource ids for its
 * title, subtitle and button, plus a params map of placeholder names to decimal string values.
 * iconRes applies the same courseType 0 split to icons, with a dark variant for each.
 */
package app.progress

import app.resources.Ids
import f4.StringIds

class DailyGoalItems {
    companion object Factory {

        // Picks the goal item from the course type, the number of cards and the level
        fun create(cardCount: Int, courseType: Int, dailyCards: Int, dark: Boolean, cardsLevel: Int) : GoalItem {
            // Examples: courseType 0 with 0 cards gives EmptyGoalItem, and with 12 cards gives
            // DailyGoalItem. courseType 1 with 49 cards gives LowCardsItem, with 50 or 59 gives
            // MidCardsItem, and with 60 gives HighCardsItem. dailyCards is used only for
            // courseType 0, and cardsLevel only for other course types.
            if (courseType == 0) {
                return if (cardCount == 0) {
                    EmptyGoalItem(dark, cardCount, dailyCards)
                } else {
                    DailyGoalItem(dark, cardCount, dailyCards)
                }
            } else {
                return if (cardCount < 50) {
                    LowCardsItem(dark, cardCount, cardsLevel)
                } else {
                    if (cardCount > 59) {
                        HighCardsItem(dark, cardCount, cardsLevel)
                    } else {
                        MidCardsItem(dark, cardCount, cardsLevel)
                    }
                }
            }
        }

        /**
         * For type 0, any positive card count selects the daily icon and anything else the empty
         * icon. Every other type gets the cards icon and ignores the count.
         */
        fun iconRes(cards: Int, type: Int, dark: Boolean) : Int {
            return if (type == 0) {
                if (cards > 0) {
                    if(dark) {
                        Ids.dailyGoalIconDark
                    } else {
                        Ids.dailyGoalIcon
                    }
                } else {
                    if(dark) {
                        Ids.emptyGoalIconDark
                    } else {
                        Ids.emptyGoalIcon
                    }
                }
            } else {
                if(dark) {
                    Ids.cardsGoalIconDark
                } else {
                    Ids.cardsGoalIcon
                }
            }
        }
    }

    /**
     * Both values are stored as decimal strings under the keys "daily_cards_goal" and "cards".
     * dark switches every text to its dark variant.
     */
    private class EmptyGoalItem(dark: Boolean, cards: Int, dailyGoal: Int) : GoalItem {
        override val params = hashMapOf<String, String>(
            Pair("daily_cards_goal", dailyGoal.toString()),
            Pair("cards", cards.toString())
        )
        override val title = if (dark) StringIds.emptyGoalDarkTitle else StringIds.emptyGoalTitle
        override val subtitleRes: Int = if (dark) StringIds.emptyGoalDarkSubtitle else StringIds.emptyGoalSubtitle
        override val buttonRes: Int = if (dark) StringIds.emptyGoalDarkButton else StringIds.emptyGoalButton
    }

    private class DailyGoalItem(dark: Boolean, cards: Int, dailyGoal: Int) : GoalItem {
        override val params = hashMapOf<String, String>(
            Pair("daily_cards_goal", dailyGoal.toString()),
            Pair("cards", cards.toString())
        )
        override val title = if (dark) StringIds.dailyGoalDarkTitle else StringIds.dailyGoalTitle
        override val subtitleRes: Int = if (dark) StringIds.dailyGoalDarkSubtitle else StringIds.dailyGoalSubtitle
        override val buttonRes: Int = if (dark) StringIds.dailyGoalDarkButton else StringIds.dailyGoalButton
    }

    /**
     * Only "cards" is provided as a parameter. With dark set, the button text ignores the level.
     * Otherwise levels 1 to 7 pick their own button text, and any other level, such as 0 or 8,
     * falls back to the default.
     */
    private class LowCardsItem(dark: Boolean, cards: Int, level: Int) : GoalItem {
        override val params = hashMapOf<String, String>(Pair("cards", cards.toString()))
        override val title = if (dark) StringIds.lowCardsDarkTitle else StringIds.lowCardsTitle
        override val subtitleRes: Int = if (dark) StringIds.lowCardsDarkSubtitle else StringIds.lowCardsSubtitle
        override val buttonRes: Int = if (dark) StringIds.lowCardsDarkButton else when(level) {
            1 -> StringIds.lowCardsButtonLevel1
            2 -> StringIds.lowCardsButtonLevel2
            3 -> StringIds.lowCardsButtonLevel3
            4 -> StringIds.lowCardsButtonLevel4
            5 -> StringIds.lowCardsButtonLevel5
            6 -> StringIds.lowCardsButtonLevel6
            7 -> StringIds.lowCardsButtonLevel7
            else -> StringIds.lowCardsButtonDefault
        }
    }

    /**
     * Same rules as LowCardsItem, using the 50 to 59 card texts.
     */
    private class MidCardsItem(dark: Boolean, cards: Int, level: Int) : GoalItem {
        override val params = hashMapOf<String, String>(Pair("cards", cards.toString()))
        override val title = if (dark) StringIds.midCardsDarkTitle else StringIds.midCardsTitle
        override val subtitleRes: Int = if (dark) StringIds.midCardsDarkSubtitle else StringIds.midCardsSubtitle
        override val buttonRes: Int = if (dark) StringIds.midCardsDarkButton else when(level){
            1 -> StringIds.midCardsButtonLevel1
            2 -> StringIds.midCardsButtonLevel2
            3 -> StringIds.midCardsButtonLevel3
            4 -> StringIds.midCardsButtonLevel4
            5 -> StringIds.midCardsButtonLevel5
            6 -> StringIds.midCardsButtonLevel6
            7 -> StringIds.midCardsButtonLevel7
            else -> StringIds.midCardsButtonDefault
        }
    }

    /**
     * Same rules as LowCardsItem, used for counts of 60 and above.
     */
    private class HighCardsItem(dark: Boolean, cards: Int, level: Int) : GoalItem {
        override val params = hashMapOf<String, String>(Pair("cards", cards.toString()))
        override val title = if (dark) StringIds.highCardsDarkTitle else StringIds.highCardsTitle
        override val subtitleRes: Int = if (dark) StringIds.highCardsDarkSubtitle else StringIds.highCardsSubtitle
        override val buttonRes: Int = if (dark) StringIds.highCardsDarkButton else when(level) {
            1 -> StringIds.highCardsButtonLevel1
            2 -> StringIds.highCardsButtonLevel2
            3 -> StringIds.highCardsButtonLevel3
            4 -> StringIds.highCardsButtonLevel4
            5 -> StringIds.highCardsButtonLevel5
            6 -> StringIds.highCardsButtonLevel6
            7 -> StringIds.highCardsButtonLevel7
            else -> StringIds.highCardsButtonDefault
        }
    }

    /**
     * title, subtitleRes and buttonRes are string resource ids. params maps placeholder names to
     * their string values.
     */
    interface GoalItem {
        val title: Int
        val subtitleRes: Int
        val buttonRes: Int
        val params: HashMap<String, String>
    }
}
