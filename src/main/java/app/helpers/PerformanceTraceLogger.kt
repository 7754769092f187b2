/*
 * Publishes performance trace events by broadcasting them under the PERFORMANCE category. Each
 * method builds one PerformanceTraceEvent and sends it, and no state is kept here. Any pairing of
 * starts with stops by trace or metric name happens only in whoever receives these broadcasts.
 */
package app.helpers

import com.bridezo.pcapandroid.core.model.PerformanceTraceEvent
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

class PerformanceTraceLogger {

    companion object {
        val performanceCategory: String = "PERFORMANCE"
        val errorCategory: String = "Error"

        // The names that callers use for the members here.
        @JvmField
        val INSTANCE: Companion = this
        val PERFORMANCE_CATEGORY: String
            get() = performanceCategory

        fun startTrace(trace: String) = logStartTrace(trace)
        /**
         * stopTrace and endTrace are both plain aliases of logStopTrace.
         */
        fun stopTrace(trace: String) = logStopTrace(trace)
        fun endTrace(trace: String) = logStopTrace(trace)

        fun logStartTrace(trace: String) {
            BroadcastManager.broadcast(performanceCategory, PerformanceTraceEvent.startTrace(trace))
        }

        fun logStopTrace(trace: String) {
            BroadcastManager.broadcast(performanceCategory, PerformanceTraceEvent.stopTrace(trace))
        }

        /**
         * Metrics are identified by trace name plus metric name, and the same pair is passed to
         * logStopDuration.
         */
        fun logStartDuration(traceName: String, metricName: String) {
            BroadcastManager.broadcast(performanceCategory, PerformanceTraceEvent.startDurationMetric(traceName, metricName))
        }

        /**
         * Attributes may be null and are passed to the stop event as given.
         */
        fun logStopDuration(traceName: String, metricName: String, attributes: Map<String, String>? = null) {
            BroadcastManager.broadcast(performanceCategory, PerformanceTraceEvent.stopDurationMetric(traceName, metricName, attributes))
        }

    }
}
