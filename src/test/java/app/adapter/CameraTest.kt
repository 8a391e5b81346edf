/*
 * Exercises PlatformImageReader through TaggedDelegate under Robolectric, which shadows
 * ImageReader. postFrame draws an empty canvas to the reader's surface and drains the main looper,
 * so the platform callback runs and the queued image becomes available. One test walks a handle
 * through its whole life, from empty reads through a listener callback to close. Another builds an
 * Image.Plane by reflection to check that PlaneHandle forwards its calls, and the last checks
 * wrapImage on null.
 */
package app.adapter

import android.graphics.PixelFormat
import android.media.Image
import android.media.ImageReader
import android.os.Looper

import camera.PlatformImageReader

import cameracore.ImageAvailableListener
import cameracore.ImageTags

import java.nio.ByteBuffer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * The reader makes 64 by 48 RGBA frames and holds at most two images at once; the assertions
     * below expect these exact values.
     */
    private val reader = ImageReader.newInstance(64, 48, PixelFormat.RGBA_8888, 2)

    private fun postFrame() {
        val surface = reader.surface
        surface.unlockCanvasAndPost(surface.lockCanvas(null))
        // Idling runs the platform callback, which is queued on the main looper because
        // registration passed no handler.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun readerHandleDispatchesAndWrapsImages() {
        val handle = TaggedDelegate(PlatformImageReader(reader), 0)
        assertEquals(listOf(64, 48, PixelFormat.RGBA_8888, 2), listOf(handle.getWidth(), handle.getHeight(), handle.getFormat(), handle.getCount()))
        assertSame(reader.surface, handle.getSurface())
        // Before any frame is posted, both acquire calls give null.
        assertNull(handle.acquireLatestImage())
        assertNull(handle.acquireNextImage())
        val heard = ArrayList<Any?>()
        val ran = ArrayList<Runnable>()
        handle.registerListener(object : ImageAvailableListener {
            override fun onImageAvailable(reader: Any?) {
                heard.add(reader)
            }
        }) { ran.add(it); it.run() }
        postFrame()
        // The listener is given the handle as its reader argument, not the raw platform reader.
        assertEquals(listOf<Any?>(handle), heard)
        assertEquals(1, ran.size)
        val frame = handle.acquireLatestImage()!!
        assertEquals(listOf(64, 48), listOf(frame.getWidth(), frame.getHeight()))
        // ShadowImageReader stamps an image with the number of frames posted so far.
        assertEquals(1L, frame.getImageInfo().getTimestamp())
        assertSame(ImageTags.EMPTY, frame.getImageInfo().tags)
        postFrame()
        assertEquals(48, handle.acquireNextImage()!!.getHeight())
        handle.discard()
        handle.close()
        // After close, acquiring fails with the platform's own IllegalStateException message.
        assertEquals("ImageReader closed.", assertThrows(IllegalStateException::class.java) { handle.acquireNextImage() }.message)
    }

    @Test
    fun planeHandleReadsThePlane() {
        postFrame()
        // ShadowImageReader makes no planes, so one is made as the platform makes them.
        val image = reader.acquireNextImage()
        val make = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
            .getDeclaredConstructor(image.javaClass, Int::class.java, Int::class.java, ByteBuffer::class.java)
        make.isAccessible = true
        val plane = make.newInstance(image, 256, 4, ByteBuffer.allocate(256 * 48)) as Image.Plane
        val handle = TaggedDelegate(plane, 0)
        assertEquals(plane.pixelStride, handle.getPixelStride())
        assertEquals(plane.rowStride, handle.getRowStride())
        assertSame(plane.buffer, handle.getBuffer())
    }

    @Test
    fun wrapImageOfNullIsNull() {
        assertNull(TaggedDelegate.wrapImage(null))
    }
}
