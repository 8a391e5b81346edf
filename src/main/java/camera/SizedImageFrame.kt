/*
 * Wraps a frame so that its reported size and metadata come from separate objects, while the
 * original frame stays public as image.
 */
package camera

import android.util.Size

import imageinfo.ImageInfoHolder

/**
 * The size's width and height and the holder's metadata stand for those of the wrapped image.
 */
class SizedImageFrame(@JvmField val image: ImageFrame, private val size: Size, private val info: ImageInfoHolder) : ImageFrame {
    override fun getWidth(): Int = size.width

    override fun getHeight(): Int = size.height

    override fun getImageInfo() = info.metadata
}
