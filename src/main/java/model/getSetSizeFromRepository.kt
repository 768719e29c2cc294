/*
 * Returns the set size from ProgressRepository unchanged, through a suspending call.
 */
package model

import io.selvotra.android.business.repository.ProgressRepository

suspend fun getSetSizeFromRepository(): Int {
    return ProgressRepository.getSetSize()
}
