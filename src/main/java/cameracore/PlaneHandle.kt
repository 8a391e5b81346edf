/*
 * Gives access to one image plane's pixel stride, row stride and data buffer.
 */
package cameracore

import java.nio.ByteBuffer

interface PlaneHandle {
    fun getPixelStride(): Int

    fun getRowStride(): Int

    fun getBuffer(): ByteBuffer
}
