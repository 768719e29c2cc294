package model

/**
 * A course picked in the partner onboarding by a user who is not signed in: registration goes on
 * with it.
 */
class LanguageSelectedEvent(
    val courseUuid: String,
    val sourceLanguageCode: String,
    val targetLanguageCode: String
)
