/*
 * A read-only view of one camera frame: its pixel size and its metadata.
 */
package camera

import core.ImageMetadata

interface ImageFrame {
    fun getWidth(): Int

    fun getHeight(): Int

    fun getImageInfo(): ImageMetadata
}
