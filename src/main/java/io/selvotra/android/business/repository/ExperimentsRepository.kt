/*
 * Assigns the user's group for the first-screen drop-off experiment and stores it in
 * PreferenceStore under the experiment's key, so later calls return the same group.
 */
package io.selvotra.android.business.repository

import io.selvotra.android.business.data.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random

class ExperimentsRepository {
    companion object {
        private val instance = ExperimentsRepository()
    }
    enum class Experiment(val id: String, val key: String) {
        // FIRST EXPERIMENT
        FIRST_SCREEN_DROP_OFF("First Screen Drop-off", "io.selvotra.android.business.repository.ExperimentsRepository.Tests.FIRST_SCREEN_DROP_OFF"),
    }

    /**
     * A stored group other than "A" (compared ignoring case) is returned as is. A missing key, or
     * a stored "A", leads to a new random group that is saved and returned.
     */
    suspend fun getFirstScreenDropOffTestGroup(): String  = withContext(Dispatchers.IO){
        val firstScreenDropOffExperiment =  Experiment.FIRST_SCREEN_DROP_OFF

        if (PreferenceStore.getInstance().containsKey(firstScreenDropOffExperiment.key)) {
            val grp: String? = PreferenceStore.getInstance().getString2(firstScreenDropOffExperiment.key)
            if (!("A".equals(grp, ignoreCase = true))) {
                // A key that is present must hold a non-null value, or this throws.
                return@withContext grp!!
            }
        }

        val r = Random(System.currentTimeMillis())
        // nextInt(6) yields 0 to 5. Values 0 to 4 map to B to F and 5 falls to else, giving G, so
        // each of the six groups is equally likely.
        val num = r.nextInt(6)

        val g = (when (num) {
            0 -> "B"
            1 -> "C"
            2 -> "D"
            3 -> "E"
            4 -> "F"
            else -> "G"
        })

        //update group
        PreferenceStore.getInstance().putString2(firstScreenDropOffExperiment.key, g)

        return@withContext g
    }

}
