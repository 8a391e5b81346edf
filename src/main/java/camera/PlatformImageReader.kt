/*
 * Adapts an android.media.ImageReader. Size, format, surface and buffer count are read from the
 * platform reader on each call. Each acquired Image is wrapped as an ImageFrame whose metadata has
 * no tag, the shared empty tag map and the image's timestamp. Registering a listener turns the
 * platform callback into a task sent to the given executor.
 */
package camera

import android.media.Image
import android.media.ImageReader

import cameracore.ImageAvailableListener
import cameracore.ImageTags

import core.ImageMetadata

import java.util.concurrent.Executor

class PlatformImageReader(private val reader: ImageReader) {
    val width: Int get() = reader.width

    val height: Int get() = reader.height

    val surface get() = reader.surface

    fun getCount() = reader.maxImages

    fun getFormat() = reader.imageFormat

    fun acquireLatestImage(): ImageFrame? = frame(reader.acquireLatestImage())

    fun acquireNextImage(): ImageFrame? = frame(reader.acquireNextImage())

    fun discard() {
        reader.discardFreeBuffers()
    }

    fun close() {
        reader.close()
    }

    /**
     * The platform calls back on the registering thread's looper; the listener itself runs on the
     * executor, with this reader as the source.
     */
    fun registerListener(listener: ImageAvailableListener, executor: Executor?) {
        // With a null executor the task is never submitted, so the listener is never called.
        reader.setOnImageAvailableListener({ executor?.execute { listener.onImageAvailable(this) } }, null)
    }

    private fun frame(image: Image?): ImageFrame? {
        // When the reader has no image ready, the result is null rather than a frame.
        if (image == null) return null
        return object : ImageFrame {
            override fun getWidth() = image.width

            override fun getHeight() = image.height

            override fun getImageInfo() = ImageMetadata(null, ImageTags.EMPTY, image.timestamp)
        }
    }
}
