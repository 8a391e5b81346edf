/*
 * Metadata for a frame: an opaque tag, a tag map and a timestamp, all fixed at construction.
 */
package core

import cameracore.ImageTags

class ImageMetadata(@JvmField val tag: Any?, @JvmField val tags: ImageTags, private val timestamp: Long) {
    fun getTimestamp(): Long = timestamp
}
