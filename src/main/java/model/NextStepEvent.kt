package model

/**
 * A course picked in the partner onboarding by a signed-in user, once it is the active course.
 */
class NextStepEvent(val courseName: String)
