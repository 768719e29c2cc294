/*
 * Pairs a Course with a LessonV2 and copies lesson fields to and from a LessonsTable row tagged
 * with the course uuid. toDbItem and fromDbItem mirror each other, and the publishing status is
 * stored as JSON text through AnnotatedDbHelper. Equality and hashing use only the lesson and
 * course uuids.
 */
package io.selvotra.android.business.model

import app.data.AnnotatedDbHelper
import app.data.Course
import app.data.LessonsTable
import app.model.LessonPublishingStatus
import app.model.LessonV2

class CourseLesson(val course: Course, val lesson: LessonV2) {

    fun toDbItem(): LessonsTable {
        val c = LessonsTable()
        c.courseUuid = course.uuid
        c.lessonUuid = lesson.uuid
        c.name = lesson.name
        // A null card count is stored as 0, so after a round trip through the table a null count
        // comes back as 0.
        c.cardCount = lesson.cardCount?.toLong() ?: 0L
        c.description = lesson.description
        c.aboutAuthor = lesson.aboutAuthor
        // A null status stays null; otherwise it is serialised to JSON text.
        c.publishingStatus = lesson.publishingStatus?.let { AnnotatedDbHelper.toJson(it) }

        return c
    }

    override fun equals(other: Any?): Boolean {

        if (other is CourseLesson)
            return lesson.uuid == other.lesson.uuid && course.uuid == other.course.uuid

        // Any object that is not a CourseLesson falls back to Any.equals, which is reference
        // identity.
        return super.equals(other)
    }

    /**
     * Built from the same two uuids that equals compares, so equal items hash alike.
     */
    override fun hashCode(): Int {
        return java.util.Objects.hash(lesson.uuid, course.uuid)
    }

    companion object {

        fun fromDbItem(course: Course, l: LessonsTable): CourseLesson {
            val cl = LessonV2()
            cl.uuid = l.lessonUuid
            cl.name = l.name
            cl.cardCount = l.cardCount?.toInt() ?: 0
            cl.publishingStatus = l.publishingStatus?.let { AnnotatedDbHelper.fromJson(it, LessonPublishingStatus::class.java) }
            cl.description = l.description
            cl.aboutAuthor = l.aboutAuthor

            return CourseLesson(course, cl)
        }
    }
}
