/*
 * Carries one ImageMetadata, fixed at construction, which SizedImageFrame reports as its own.
 */
package imageinfo

import core.ImageMetadata

class ImageInfoHolder(@JvmField val metadata: ImageMetadata)
