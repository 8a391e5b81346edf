/*
 * Relays image-available events according to a fixed kind; other kinds ignore the event, and a
 * null target is skipped.
 */
package callbacks

import cameracore.ImageAvailableListener

/**
 * Kind 4 hands the event on to target, with source standing as the reader.
 */
class DispatchingListener(private val kind: Int, private val source: Any?, private val target: Any?) : ImageAvailableListener {
    override fun onImageAvailable(reader: Any?) {
        if (kind == 4) {
            (target as ImageAvailableListener?)?.onImageAvailable(source)
        }
    }
}
