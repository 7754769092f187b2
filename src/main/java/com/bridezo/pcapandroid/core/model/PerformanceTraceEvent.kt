/*
 * Serializable event naming a trace, an event type taken from the companion constants, and
 * optional metric and attribute maps, all of which stay mutable after construction. The companion
 * factories fix the type: start and stop events carry no maps, duration events carry one metric,
 * and update events carry whichever maps are passed.
 */
package com.bridezo.pcapandroid.core.model

import java.io.Serializable

class PerformanceTraceEvent(var traceName: String, var eventType: String, var metrics: Map<String, Long>?, var attributes: Map<String, String>?) : Serializable {

    companion object {
        val EVENT_TYPE_START = "EVENT_TYPE_START"
        val EVENT_TYPE_STOP = "EVENT_TYPE_STOP"
        val EVENT_TYPE_UPDATE = "EVENT_TYPE_UPDATE"
        val EVENT_TYPE_DURATION_START = "EVENT_TYPE_DURATION_START"
        val EVENT_TYPE_DURATION_STOP = "EVENT_TYPE_DURATION_STOP"

        fun startTrace(trace: String): PerformanceTraceEvent {
            return PerformanceTraceEvent(trace, EVENT_TYPE_START, null, null)
        }

        fun startDurationMetric(trace: String, metric: String): PerformanceTraceEvent {
            // The metric name is the only key and its value is always -1, so the event carries a
            // metric name rather than a measured value.
            return PerformanceTraceEvent(trace, EVENT_TYPE_DURATION_START, mapOf(Pair(metric, -1L)), null)
        }

        fun stopTrace(trace: String): PerformanceTraceEvent {
            return PerformanceTraceEvent(trace, EVENT_TYPE_STOP, null, null)
        }

        /**
         * Carries the same single -1 metric as the start form, plus optional attributes.
         */
        fun stopDurationMetric(trace: String, metric: String, attributes: Map<String, String>?): PerformanceTraceEvent {
            return PerformanceTraceEvent(trace, EVENT_TYPE_DURATION_STOP, mapOf(Pair(metric, -1L)), attributes)
        }

        fun updateTrace(trace: String, metrics: HashMap<String, Long>?, attributes: HashMap<String, String>?): PerformanceTraceEvent {
            return PerformanceTraceEvent(trace, EVENT_TYPE_UPDATE, metrics, attributes)
        }

        /**
         * These narrower update forms each set one map and leave the other null.
         */
        fun updateMetrics(trace: String, metrics: HashMap<String, Long>?): PerformanceTraceEvent {
            return PerformanceTraceEvent(trace, EVENT_TYPE_UPDATE, metrics, null)
        }

        fun updateAttributes(trace: String, attributes: HashMap<String, String>?): PerformanceTraceEvent {
            return PerformanceTraceEvent(trace, EVENT_TYPE_UPDATE, null, attributes)
        }
    }

}
