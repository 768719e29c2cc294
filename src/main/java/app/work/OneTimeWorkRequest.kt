/*
 * Builds one-shot work requests: Builder gathers the settings, buildInternal checks them, and the
 * constructor passes the builder's id, spec and tags to WorkRequest.
 */
package app.work

import androidx.work.ListenableWorker

class OneTimeWorkRequest(builder: Builder) :
    WorkRequest(builder.id(), builder.workSpec(), builder.tags()) {

    companion object {
        @JvmStatic
        fun of(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest =
            Builder(workerClass).build()
    }

    class Builder(workerClass: Class<out ListenableWorker>) : WorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {
        
        override fun self(): Builder = this
        
        override fun buildInternal(): OneTimeWorkRequest {
            // Backoff criteria and a device-idle constraint cannot be combined; require throws
            // IllegalArgumentException when both are set.
            require(!backoffCriteriaSet() || !workSpec().constraints.requiresDeviceIdle()) { 
                "Cannot set backoff criteria on an idle mode job" 
            }
            return OneTimeWorkRequest(this)
        }
    }
}
