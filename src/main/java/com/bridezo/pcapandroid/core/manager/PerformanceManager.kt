package com.bridezo.pcapandroid.core.manager

import android.content.Context
import com.google.firebase.perf.metrics.Trace
import com.bridezo.pcapandroid.core.model.PerformanceTraceEvent
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.core.AppContext
import app.helpers.PerformanceTraceLogger
import com.google.firebase.perf.FirebasePerformance

class PerformanceManager private constructor() {
    companion object {
        const val PERFORMANCE_TRACE_ATTRIBUTE_ENVIRONMENT = "Environment"

        val instance: PerformanceManager by lazy { PerformanceManager() }
    }

    private val startedTraces = HashMap<String, Trace>()
    /**
     * Maps trace name to metric name to start time in epoch milliseconds.
     */
    private val durationStartTimes = mutableMapOf<String, MutableMap<String, Long>>()
    private var defaultAttributes = mutableMapOf<String, String>()

    val context: Context by lazy { AppContext.getAppContext() }

    /**
     * The observer is registered when the lazy instance is first created. Broadcasts sent before
     * then are not handled here.
     */
    init {
        // Listen for Broadcast and handle events.
        BroadcastManager.observeForever(PerformanceTraceLogger.PERFORMANCE_CATEGORY, object: BroadcastObserver<PerformanceTraceEvent>() {
            override fun onChanged(value: PerformanceTraceEvent?) {
                value?.let {
                    handleTraceEvent(value)
                }
            }
        })
    }

    private fun handleTraceEvent(event: PerformanceTraceEvent) {
        when (event.eventType) {
            PerformanceTraceEvent.EVENT_TYPE_START -> {
                startTrace(event.traceName)
            }
            PerformanceTraceEvent.EVENT_TYPE_UPDATE -> {
                event.metrics?.forEach {
                    updateTraceMetric(event.traceName, it.key, it.value)
                }
                event.attributes?.forEach {
                    updateTraceAttribute(event.traceName, it.key, it.value)
                }

            }
            PerformanceTraceEvent.EVENT_TYPE_STOP -> {
                stopTrace(event.traceName)
            }
            // Only the key of the first metric entry is used, and its value is ignored.
            PerformanceTraceEvent.EVENT_TYPE_DURATION_START -> {
                event.metrics?.let {
                    it.entries.firstOrNull()?.let { metricEntry ->
                        startDuration(event.traceName, metricEntry.key)
                    }
                }
            }
            PerformanceTraceEvent.EVENT_TYPE_DURATION_STOP -> {
                event.metrics?.let {
                    it.entries.firstOrNull()?.let { metricEntry ->
                        stopDuration(event.traceName, metricEntry.key, event.attributes)
                    }
                }
            }
        }
    }

    fun setDefaultAttribute(name: String, value: String) {
        defaultAttributes[name] = value
    }

    fun startDuration(traceName: String, metricName: String) {
        val currentTime = System.currentTimeMillis()
        if(!durationStartTimes.containsKey(traceName)) {
            durationStartTimes[traceName] = mutableMapOf( Pair(metricName, currentTime) )
        } else {
            durationStartTimes[traceName]?.put(metricName, currentTime)
        }
    }

    fun startTrace(name: String) {
        val trace = FirebasePerformance.startTrace(name)
        // Default attributes are copied only when a trace starts. Changing them later does not
        // affect traces already running.
        defaultAttributes.forEach({
            trace.putAttribute(it.key, it.value)
        })
        startedTraces[name] = trace
    }

    fun stopDuration(traceName: String, metricName: String, attributes: Map<String, String>?) {
        val stopTime = System.currentTimeMillis()
        // A stop with no matching start records nothing.
        if (durationStartTimes.get(traceName)?.get(metricName) != null) {
            val startTime = durationStartTimes[traceName]?.get(metricName)!!
            // For example, a start at 1000 and a stop at 1350 records 350. The metric is only set
            // if the trace is still in startedTraces.
            val diff = stopTime - startTime
            updateTraceMetric(traceName, metricName, diff)
            attributes?.forEach {
                startedTraces[traceName]?.putAttribute(it.key, it.value)
            }
        }
        // The start time is cleared even when nothing was recorded, so a repeated stop is a no-op.
        durationStartTimes[traceName]?.remove(metricName)
    }

    fun stopTrace(name: String) {
        startedTraces[name]?.stop()
        startedTraces.remove(name)
        // Stopping a trace drops any of its durations that have not been stopped.
        durationStartTimes.remove(name)
    }

    fun updateTraceAttribute(name: String, attribute: String, value: String) {
        startedTraces[name]?.putAttribute(attribute, value)
    }

    fun updateTraceMetric(name: String, metric: String, value: Long) {
        startedTraces[name]?.putMetric(metric, value)
    }

    fun clearDefaultAttributes() {
        defaultAttributes.clear()
    }

    fun setTrackingEnabled(enabled: Boolean) {
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled)
    }
}
