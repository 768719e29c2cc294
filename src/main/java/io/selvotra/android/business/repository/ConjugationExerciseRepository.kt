/*
 * Builds conjugation exercise data for a course by reading course material and per-verb entities
 * from a local store first and falling back to a remote fetch, caching any remote result locally
 * under the unprefixed path. The material feeds getExerciseConfigForLus, which maps lexical units
 * to verb tags, picks matching enabled tenses and merges them into one Word per verb. A
 * configuration gets a fresh random UUID each time it is built.
 */
package io.selvotra.android.business.repository

import app.data.Course
import app.logging2.ErrorReporter
import datasource.local.ConjugationExerciseLocalDataSource
import datasource.remote.ConjugationExerciseRemoteStore
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.ConjugationExerciseConfiguration
import io.selvotra.android.business.model.CourseContent
import io.selvotra.android.business.model.VerbEntity
import io.selvotra.android.business.utils.CourseUrlUtils
import io.selvotra.android.business.utils.FeatureUtils
import resources.R
import java.util.UUID

class ConjugationExerciseRepository {
    private val logger = ErrorReporter(this::class.java.simpleName)

    private val localStore = ConjugationExerciseLocalDataSource()
    private val remoteStore = ConjugationExerciseRemoteStore()

    /**
     * The path from CourseUrlUtils is force-unwrapped, so a course without this value throws here
     * instead of returning null.
     */
    suspend fun getMaterial(course: Course): CourseContent? {
        val path = CourseUrlUtils.getV1Value(course, "conjugation_exercise_material")
        val localMaterial = localStore.getMaterial(path!!)

        logger.addExtra("getMaterial() local: $path")

        return if (localMaterial != null) {
            localMaterial
        } else {
            // The remote URL is the AUDIO_URL string plus the path, but the cache key below stays
            // the bare path, so later local reads hit the same entry.
            val contextBasedPath = DataProvider.holder.context.getString(R.string.AUDIO_URL) + path

            val remoteMaterial = remoteStore.fetchMaterial(contextBasedPath)
            logger.addExtra("getMaterial() remote: $remoteMaterial")
            if (remoteMaterial == null) {
                null
            } else {
                localStore.storeMaterial(path, remoteMaterial)
                remoteMaterial
            }
        }
    }

    suspend fun getVerb(verb: CourseContent.Verb): VerbEntity? {
        val path = verb.path
        val localVerb = localStore.getVerb(path)

        logger.addExtra("getVerb() local: $localVerb")

        // A cached verb is used only if the first item of its first tense has content; an empty or
        // content-less cached verb triggers a remote refetch that overwrites the cache.
        return if (localVerb != null && localVerb.tenses.firstOrNull()?.items?.firstOrNull()?.hasContent() == true) {
            localVerb
        } else {
            val contextBasedPath = DataProvider.holder.context.getString(R.string.AUDIO_URL) + path

            val remoteVerb = remoteStore.fetchVerb(contextBasedPath)

            logger.addExtra("getVerb() remote: $remoteVerb")

            if (remoteVerb == null) {
                null
            } else {
                localStore.storeVerb(path, remoteVerb)
                remoteVerb
            }
        }
    }

    // True only when at least one tense carries the tag and every such tense is the infinitive.
    private fun hasNonInfinitiveMatch(tenses: List<CourseContent.Tense>, tag: String): Boolean {
        val tensesTags = tenses.filter { tense -> tense.tags.contains(tag) }
        if (tensesTags.isNotEmpty()) {
            for (tense in tensesTags) {
                if (tense.id != "infinitive") {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Every verb in the list gets the same pronoun and tense ids, with no filtering against course
     * material.
     */
    fun createExerciseConfiguration(courseUuid: String, enabled: Boolean, verbs: ArrayList<String>, tenses: ArrayList<String>, pronouns: ArrayList<String>): ConjugationExerciseConfiguration {
        val uuid = UUID.randomUUID().toString()
        val words = verbs.map { verb ->
            ConjugationExerciseConfiguration.Word(verb, pronouns, tenses)
        }
        return ConjugationExerciseConfiguration(uuid, courseUuid, enabled, words)
    }

    suspend fun getExerciseConfigForLus(lus: List<String>, course: Course, enabled: Boolean, extendedSet: Boolean): ConjugationExerciseConfiguration? {
        val words = arrayListOf<ConjugationExerciseConfiguration.Word>()

        // With the feature off or material unavailable, words stays empty and the method returns
        // null.
        if (FeatureUtils.hasFeature(course, "conjugation_exercises")) {
            val exerciseMaterials = getMaterial(course)
            if (exerciseMaterials != null) {
                val pronouns = arrayListOf<String>()
                // All pronouns from the material apply to every matched verb.
                exerciseMaterials.pronouns.forEach {
                    pronouns.add(it.id)
                }

                lus.forEach { lu ->
                    exerciseMaterials.verbs.forEach { verb ->
                        val tag = verb.lexicalUnits[lu]
                        if (tag != null) {

                            // When extendedSet is true and every tense carrying this tag is the
                            // infinitive, the filter below admits every enabled tense. For
                            // example, a tag found only on the infinitive yields all enabled
                            // tenses, not just the infinitive.
                            val isNotJustInfinitiveTag = extendedSet && hasNonInfinitiveMatch(exerciseMaterials.tenses, tag)

                            val tenses: List<CourseContent.Tense> = exerciseMaterials.tenses.filter { tense -> tense.enabled && (tense.tags.contains(tag) || isNotJustInfinitiveTag) }
                            val tenseIds = tenses.map { it.id }

                            if (tenseIds.isNotEmpty()) {
                                // Several lexical units can hit the same verb, so tenses from
                                // later matches are merged into the existing Word without
                                // duplicates.
                                val word = words.firstOrNull { it.verbUuid == verb.uuid }
                                if (word != null) {
                                    pronouns.forEach { pronounId ->
                                        if (!word.pronouns.contains(pronounId)) {
                                            word.pronouns.add(pronounId)
                                        }
                                    }
                                    tenseIds.forEach { tense ->
                                        if (!word.tenses.contains(tense)) {
                                            word.tenses.add(tense)
                                        }
                                    }
                                } else {
                                    // Fresh list copies keep each Word's pronouns and tenses
                                    // independent of the shared pronouns list and of other Words,
                                    // so the merging above cannot leak between verbs.
                                    words.add(ConjugationExerciseConfiguration.Word(verb.uuid, ArrayList<String>(pronouns), ArrayList<String>(tenseIds)))
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns null rather than an empty configuration when no verb matched any lexical unit
        // with at least one enabled tense.
        return if (words.isNotEmpty()) {
            ConjugationExerciseConfiguration(UUID.randomUUID().toString(), course.courseUuid, enabled, words)
        } else {
            null
        }
    }
}
