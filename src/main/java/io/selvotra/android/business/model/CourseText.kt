/*
 * Models one text of a course and its exercises. It is built from a remote Text or from a stored
 * TextTable with its exercise rows, and toRecords turns it back into a TextTable and
 * TextExerciseTable rows. Source and exercise kind strings are matched to enum entries with first,
 * which throws NoSuchElementException when no entry has that string. The input's level is kept in
 * note and written back to the level column. OpenedText turns the time the text was opened into a
 * TextLocalDataTable row and back.
 */
package io.selvotra.android.business.model

import app.data.Course
import app.data.TextExerciseTable
import app.data.TextLocalDataTable
import app.data.TextTable
import app.model.Text
import app.model.Exercise
import org.joda.time.DateTime

class CourseText private constructor
(
    val course: Course,
    val uuid: String,
    val title: String,
    val description: String?,
    val note: String?,
    val source: TextSource,
    val icon: String,
    val exercises: MutableList<TextExercise>
) {
    // Starts as null, and no constructor here sets it.
    var opening: OpenedText? = null

    // The exercises are copied into a new MutableList, so addExercise can append to it later.
    constructor(course: Course, text: Text) : this (
            course,
            text.uuid,
            text.title,
            text.description,
            text.level,
            TextSource.entries.first { it.source == text.source },
            text.icon,
            text.exercises.map { TextExercise(it) }.toMutableList()
    )

    // The exercise rows are passed in separately from the text row, so they are not filtered by
    // text uuid here.
    constructor(course: Course, text: TextTable, exercises: List<TextExerciseTable>) : this (
            course,
            text.textUuid,
            text.title,
            text.description,
            text.level,
            TextSource.entries.first { it.source == text.source },
            text.icon,
            exercises.map { TextExercise(it) }.toMutableList()
    )

    // Appends without checking for a duplicate uuid, so the same exercise can end up in the list
    // twice.
    fun addExercise(exercise: TextExercise) {
        exercises.add(exercise)
    }

    // Each exercise row gets this text's course uuid and text uuid, so every row in the pair
    // refers to the TextTable row.
    fun toRecords(): Pair<TextTable, List<TextExerciseTable>> {
        val r = TextTable()
        r.courseUuid = course.uuid
        r.textUuid = uuid
        r.source = source.source
        // note holds the level read in by both constructors, so the value goes back to the same
        // column it came from.
        r.level = note
        r.title = title
        r.icon = icon
        r.description = description

        return Pair(r, exercises.map { it.toRecord(course, uuid) })
    }

    class OpenedText(private val course: Course, private val textContent: CourseText, var openedTs: DateTime) {
        fun toRecord() : TextLocalDataTable {
            val u = TextLocalDataTable()
            u.courseUuid = course.uuid
            u.textUuid = textContent.uuid
            // DateTime.toString gives an ISO 8601 string, which the DateTime(String) constructor
            // in create parses back to the same instant.
            u.openedTimestamp = openedTs.toString()
            return u
        }
        companion object {
            /**
             * Throws if the stored timestamp cannot be parsed as a DateTime.
             */
            fun create(course: Course, textContent: CourseText, item: TextLocalDataTable) : OpenedText {
                val opened = OpenedText(
                    course, textContent, DateTime(item.openedTimestamp))
                return opened
            }
        }
    }

    class TextExercise private constructor(val uuid: String, val kind: ExerciseKind, val progress: Float) {
        constructor(e: Exercise) : this(
                e.uuid,
                ExerciseKind.entries.first { it.kind == e.kind },
                e.progress.toFloat())

        constructor(e: TextExerciseTable) : this(
            e.exerciseUuid,
            ExerciseKind.entries.first { it.kind == e.kind },
            e.progress.toFloat())

        /**
         * A newly created exercise starts with progress 0. An unknown kind string throws.
         */
        constructor(exerciseUuid: String, kind: String) : this(
                exerciseUuid,
                ExerciseKind.entries.first { it.kind == kind },
                0.0f)

        /**
         * kind is the string form used in remote data and in the stored kind column.
         */
        enum class ExerciseKind(val kind: String, val priority: Int) {
            VERBS("cloze:verbs", 1),
            ANY_WORD("cloze:any", 2)
        }

        fun toRecord(course: Course, textUuid: String) : TextExerciseTable {
            val s = TextExerciseTable()
            s.courseUuid = course.uuid
            s.textUuid = textUuid
            s.exerciseUuid = uuid
            s.kind = kind.kind
            s.progress = progress
            return s
        }
    }

    // source is the string form matched against the source field of a Text or TextTable.
    enum class TextSource(val source: String, val priority: Int) {
        SELVOTRA("selvotra", 1),
        USER("user", 2)
    }
}
