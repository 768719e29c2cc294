package app.work

import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import java.util.UUID

/**
 * A request to run a worker: its id, the WorkManager spec of the work and its tags (the worker's
 * class name). A builder of a request type builds it through buildInternal.
 */
abstract class WorkRequest(val id: UUID, val workSpec: WorkSpec, val tags: Set<String>) {

    abstract class Builder<B : Builder<B, W>, W : WorkRequest>(workerClass: Class<out ListenableWorker>) {
        private val id: UUID = UUID.randomUUID()
        private val workSpec = WorkSpec(id.toString(), workerClass.name)
        private val tags = mutableSetOf(workerClass.name)

        fun id(): UUID = id

        fun workSpec(): WorkSpec = workSpec

        fun tags(): Set<String> = tags

        /** No caller sets backoff criteria on a builder, so none are set. */
        fun backoffCriteriaSet(): Boolean = false

        abstract fun self(): B

        abstract fun buildInternal(): W

        fun build(): W = buildInternal()
    }
}
