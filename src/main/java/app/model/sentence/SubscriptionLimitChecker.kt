/*
 * Returns true only when guessing is disabled for the course and the user is not pre-trial; either
 * being true yields false.
 */
package app.model.sentence

import app.data.Course

class SubscriptionLimitChecker(
    private val viewModel: SentenceBuilderViewModel,
    private val course: Course
) {
    suspend fun run(): Boolean {
        val isGuessEnabled = viewModel.subscriptionRepository.isGuessEnabled(course)
        return !(isGuessEnabled || viewModel.subscriptionRepository.isPreTrial())
    }
}
