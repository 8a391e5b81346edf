/*
 * Wraps an image reader that yields frames, exposes its surface and reports new frames to a
 * listener through an executor; it is closed through AutoCloseable.
 */
package camera

import android.view.Surface

import cameracore.ImageAvailableListener

import java.util.concurrent.Executor

interface ImageReaderHandle : AutoCloseable {
    fun getWidth(): Int

    fun getHeight(): Int

    fun getFormat(): Int

    fun getCount(): Int

    fun getSurface(): Surface?

    fun acquireLatestImage(): ImageFrame?

    fun acquireNextImage(): ImageFrame?

    fun discard()

    fun registerListener(listener: ImageAvailableListener?, executor: Executor?)
}
