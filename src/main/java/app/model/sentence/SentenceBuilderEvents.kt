/*
 * Builds the sentence builder's event payload and passes it to the events repository through two
 * suspend extension functions. Both use the same payload class: an answer fills in the mistakes
 * and both times, while a navigation event leaves them null. Each function uses its own schema URN
 * and files the event under a course uuid.
 */
package app.model.sentence

import app.data.Course
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.EventsRepository
import json.JsonKey
import org.joda.time.DateTime

/**
 * The sentence builder's events: one answer per finished sentence (its word, mistakes and the time
 * from showing to completing it) and one navigation event when the next sentence is added.
 */
class SentenceBuilderAnswer(
    @JsonKey("lexical_unit_uuid") private val lexicalUnitUuid: String,
    @JsonKey("homograph_uuid") private val homographUuid: String,
    @JsonKey("sense_uuid") private val senseUuid: String,
    @JsonKey("content_path") private val contentPath: String,
    @JsonKey("mistakes") private val mistakes: Int?,
    @JsonKey("visible_at") private val visibleAt: String?,
    @JsonKey("completed_at") private val completedAt: String?,
)

/**
 * The caller supplies the course. Both DateTimes are turned into ISO text with toString before
 * they are stored.
 */
suspend fun EventsRepository.addSentenceBuilderAnswer(course: Course, info: SentenceBuilderViewModel.WordInfo, mistakes: Int?, visibleAt: DateTime, completedAt: DateTime) =
    addEvent("urn:selvotra:schemas:events:sentence_builder:answer:1.0", course.courseUuid,
        SentenceBuilderAnswer(info.LexicalUnitUuid, info.homographUuid, info.senseUuid, info.contentPath, mistakes, visibleAt.toString(), completedAt.toString()))

suspend fun EventsRepository.recordSentenceNavigation(info: SentenceBuilderViewModel.WordInfo) {
    /**
     * When there is no active course, the navigation records no event.
     */
    val course = CoursesRepository().activeCourse ?: return
    addEvent("urn:selvotra:schemas:events:sentence_builder:navigation:1.0", course.courseUuid,
        SentenceBuilderAnswer(info.LexicalUnitUuid, info.homographUuid, info.senseUuid, info.contentPath, null, null, null))
}
