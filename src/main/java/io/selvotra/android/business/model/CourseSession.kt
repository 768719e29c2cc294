/*
 * Holds one course's practice session and converts it to and from the ConfusionExercise database
 * row. On construction, each practice entry of each exercise becomes an ExerciseItem with shuffled
 * choices, and answers are added to the item later. toDbItem stores content and state as JSON, the
 * active flag as 1 or 0, the sync time as a string and the counts as longs. fromDbItem reverses
 * each of these conversions.
 */
package io.selvotra.android.business.model

import app.data.AnnotatedDbHelper
import app.data.ConfusionExercise
import app.model.ConfusionExerciseChoice
import app.model.CourseContent
import app.model.CourseState
import app.model.Exercise
import org.joda.time.DateTime
import org.joda.time.Minutes
import kotlin.random.Random

class CourseSession(
    val courseUuid: String,
    var state: CourseState,
    val content: CourseContent?,
    val syncTs: DateTime,
    val done: Int,
    val total: Int
) {

    class ExerciseItem(val exercise: Exercise, val question: ConfusionExerciseChoice, val choices: MutableList<Choice>) {
        /**
         * Starts empty, so firstAnswer is null until a choice is added.
         */
        var answers = ArrayList<Choice>()

        val firstAnswer: Choice? get() = answers.firstOrNull()
    }

    class Choice(val text: String, val isCorrect: Boolean)

    val items = ArrayList<ExerciseItem>()

    var isActive = false

    init {
        // With null content, items stays empty and hasChoices is false.
        if (content != null) {
            content.exercises.forEach {
                it.practice.forEach { practice ->
                    // distractors plus the correct form, in random order
                    val choices = practice.distractors.map { distractor -> Choice(distractor, false) }
                        .toMutableList().apply { add(Choice(practice.form, true)) }
                    // Shuffled with the default random source, so the choice order differs between sessions and the
                    // correct answer's position is not fixed.
                    choices.shuffle(Random)
                    items.add(ExerciseItem(it, practice, choices))
                }
            }
        }
    }

    /**
     * True once any item has at least one recorded answer.
     */
    fun hasChoices() = items.any { it.answers.any() }

    /**
     * Minutes are whole, so a sync 14 minutes and 59 seconds ago is recent, but one 15 minutes ago
     * is not.
     */
    val isRecent get() = Minutes.minutesBetween(syncTs, DateTime()).minutes < 15

    fun toDbItem(): ConfusionExercise {
        val item = ConfusionExercise()
        item.courseUuid = this.courseUuid
        // Null content is stored as null rather than as JSON.
        item.content = if (this.content != null) AnnotatedDbHelper.toJson(this.content) else null
        item.state = AnnotatedDbHelper.toJson(this.state)
        item.active = if (this.isActive) 1 else 0
        item.syncTs = this.syncTs.toString()
        item.done = this.done.toLong()
        item.total = this.total.toLong()

        return item
    }

    companion object {
        fun fromDbItem(dbItem: ConfusionExercise): CourseSession {
            val courseUuid = dbItem.courseUuid
            // The !! throws if the stored state deserializes to null, while content is allowed to
            // stay null.
            val state = AnnotatedDbHelper.deserializeFromJson(dbItem.state, CourseState::class.java)!!
            val content = dbItem.content?.let {
                AnnotatedDbHelper.deserializeFromJson(it, CourseContent::class.java)
            }
            val syncTs = DateTime(dbItem.syncTs)
            val done = dbItem.done.toInt()
            val total = dbItem.total.toInt()

            val session = CourseSession(courseUuid, state, content, syncTs, done, total)
            // isActive is not a constructor argument, so it is set after construction. Any stored
            // value other than 1 reads as inactive.
            session.isActive = dbItem.active == 1L
            return session
        }
    }
}
