package io.selvotra.android.business.model.guess

/**
 * A card that a course's queue holds; as a CardState it can be shown as the active state.
 */
interface BaseCard : CardState
