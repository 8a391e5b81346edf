/*
 * A callback told when a reader has an image ready.
 */
package cameracore

interface ImageAvailableListener {
    fun onImageAvailable(reader: Any?)
}
