/*
 * A read-only map of string keys to tags; EMPTY is one shared instance with no entries.
 */
package cameracore

/**
 * An immutable tag map: the entries are copied when it is made.
 */
class ImageTags(tags: Map<String, Any?>) : Map<String, Any?> by HashMap(tags) {
    companion object {
        @JvmField
        val EMPTY = ImageTags(emptyMap())
    }
}
