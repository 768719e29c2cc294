/*
 * Pairs a course with one variation, derives flags from the variation's nullable fields, and
 * converts to and from a VariationsTable row. toDbItem flattens booleans to 1/0 and lists to JSON
 * strings. fromDbItem reverses this, reading only 1 as true. Equality and hashing use just the
 * course and the variation uuid, so wrappers that differ in name or enabled state still compare
 * equal.
 */
package io.selvotra.android.business.model

import app.data.AnnotatedDbHelper
import app.data.Course
import app.data.VariationsTable
import app.model.Example
import app.model.Variation
import com.google.gson.reflect.TypeToken
import io.selvotra.android.business.repository.VariationsRepository
import org.joda.time.DateTime

/**
 * Pairs a course with one of its variations.
 */
class CourseVariation(val course: Course, val variation: Variation) {

    /**
     * Each value is the string that hasFeature looks for in variation.features.
     */
    enum class Script(val value: String) {
        CENTERED("centered"),
        HIRAGANA("hiragana"),
        KATAKANA("katakana"),
        HANGEUL("hangeul"),
        CYRILLIC("cyrillic"),
    }

    val isActive: Boolean
        get() = isEnabled()

    var isCompleted = false

    /**
     * Only the course and the variation uuid are compared; any other variation field may differ.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CourseVariation -> (course == other.course) && (variation.uuid == other.variation.uuid)
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Matches equals; a null uuid hashes as 0.
        return 31 * course.hashCode() + (variation.uuid?.hashCode() ?: 0)
    }

    fun isGeneral(): Boolean {
        return type == VariationsRepository.VariationType.GENERAL
    }

    fun isUnassignedLesson(): Boolean {
        return  (type == VariationsRepository.VariationType.LESSON) && (variation.assignedTs == null)
    }

    /**
     * first throws NoSuchElementException when variation.type matches no VariationType, so
     * isGeneral, isUnassignedLesson and difficultyLevel throw as well.
     */
    val type: VariationsRepository.VariationType
        get() = VariationsRepository.VariationType.values().first { it.type == variation.type }

    fun hasFeature(script: Script): Boolean {
        // A null features list means no feature is present.
        return variation.features?.contains(script.value) ?: false
    }

    fun isEnabled(): Boolean {
        return variation.enabled == true
    }

    /**
     * A null paid counts as not paid, e.g. chooseByPaid(false, true) returns false when paid is
     * null.
     */
    fun chooseByPaid(whenNotPaid: Boolean, whenPaid: Boolean): Boolean {
        return if (variation.paid == true) whenPaid else whenNotPaid
    }

    fun hasShareUrl(): Boolean {
        return variation.shareUrl.isNullOrEmpty().not()
    }

    fun difficultyLevel(): VariationsRepository.Difficulty? {
        // Lessons carry no difficulty level
        if (type == VariationsRepository.VariationType.LESSON) {
            return null
        }
        // A stored difficulty of 2 picks the Difficulty whose difficulty is 2; a value with no
        // match throws.
        return variation.difficulty?.toInt()?.let {
            VariationsRepository.Difficulty.values().first { dif -> dif.difficulty == it }
        }
    }
    fun toDbItem(): VariationsTable {
        return VariationsTable().also {
            it.courseUuid = course.uuid
            it.variationUuid = variation.uuid
            it.name = variation.name
            // Stored by toString and matched back by toString in fromDbItem, so both sides must
            // stay aligned.
            it.status = variation.status.toString()
            it.description = variation.description
            it.icon = variation.icon
            // A null units count is stored as 0.
            it.units = variation.units?.toLong() ?: 0
            it.paid = if (variation.paid == true) 1 else 0
            it.type = variation.type
            it.assignedTimestamp = variation.assignedTs?.toString()
            it.shareUrl = variation.shareUrl
            it.sample = variation.sample?.let { sample -> AnnotatedDbHelper.toJson(sample) }
            it.canExtend = if (variation.canExtend == true) 1 else 0
            it.difficulty = variation.difficulty?.toLong()
            it.enabled = if (variation.enabled == true) 1 else 0
            it.lastLexicalUnitUuid = variation.lastLexicalUnitUuid
            it.features = variation.features?.let { feats -> AnnotatedDbHelper.toJson(feats) }
        }
    }

    companion object {
        fun fromDbItem(course: Course, dbItem: VariationsTable): CourseVariation {
            val newVar = Variation()
            newVar.uuid = dbItem.variationUuid
            // Throws if the stored status matches no VariationStatus.
            newVar.status = Variation.VariationStatus.values().first { it.toString() == dbItem.status }
            newVar.name = dbItem.name
            newVar.description = dbItem.description
            newVar.icon = dbItem.icon
            newVar.units = dbItem.units?.toInt() ?: 0
            // Only 1 maps to true; 0, null or any other value gives false.
            newVar.paid = dbItem.paid == 1L
            newVar.type = dbItem.type
            newVar.assignedTs = dbItem.assignedTimestamp?.let { DateTime(it) }
            newVar.shareUrl = dbItem.shareUrl
            // A TypeToken subclass keeps the generic list type at runtime for deserialising.
            newVar.sample = dbItem.sample?.let {
                AnnotatedDbHelper.fromJsonType(it, EntryListTypeToken())
            }
            newVar.canExtend = dbItem.canExtend == 1L
            newVar.difficulty = dbItem.difficulty?.toInt()
            newVar.enabled = dbItem.enabled == 1L
            newVar.lastLexicalUnitUuid = dbItem.lastLexicalUnitUuid
            newVar.features = dbItem.features?.let { AnnotatedDbHelper.fromJsonType(it, StringListTypeToken()) }
            return CourseVariation(course, newVar)
        }

        class EntryListTypeToken: TypeToken<List<Example>>()
        class StringListTypeToken: TypeToken<List<String>>()
    }
}
