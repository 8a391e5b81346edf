/*
 * A Runnable posted to the client's handler. The cast fails if the owner's delegate is not a
 * MeasurementClient, and a null service drops the event silently.
 */
package tasks

import android.os.Bundle

import app.adapter.TaggedDelegate

import core.MeasurementClient

/**
 * Records the event through the owner's client, with origin "app".
 */
class LogEventTask(private val owner: TaggedDelegate, private val appId: String?, private val name: String?, private val params: Bundle?) : Runnable {
    override fun run() {
        (owner.delegate as MeasurementClient).service?.eventRecorder?.record("app", name, params)
    }
}
