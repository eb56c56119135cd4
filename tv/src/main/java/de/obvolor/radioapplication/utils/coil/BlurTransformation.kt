/*
 * A Coil image transformation that blurs a bitmap cheaply. It scales the input down by sampling
 * and copies it into a mutable ARGB_8888 bitmap. It then reads the pixels into one row-major
 * IntArray, blurs them in place with repeated horizontal and vertical box passes, and writes them
 * back. The result keeps the reduced size.
 */
package de.obvolor.radioapplication.utils.coil

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/** Blurs by scaling down by [sampling] and running a box blur of [radius] pixels twice. */
class BlurTransformation(private val radius: Int = 6, private val sampling: Int = 4) : Transformation {

    /**
     * The key includes radius and sampling, so Coil caches results for different parameters
     * separately.
     */
    override val cacheKey: String = "${javaClass.name}-$radius-$sampling"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // The floor of 1 prevents a zero-sized bitmap: a 3-pixel-wide input with sampling 4 gives
        // 3 / 4 = 0, raised to 1.
        val w = maxOf(input.width / sampling, 1)
        val h = maxOf(input.height / sampling, 1)
        // createScaledBitmap may return an immutable bitmap, and setPixels below needs a mutable
        // one, hence the copy.
        val small = Bitmap.createScaledBitmap(input, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(w * h)
        small.getPixels(px, 0, w, 0, 0, w, h)
        // Two rounds of row and column box passes give a smoother blur than a single round.
        repeat(2) {
            blur(px, w, h, 1, w)   // rows
            // Columns reuse the same routine: len h, w lines, step w moves down a column, and
            // lineStep 1 moves to the next column.
            blur(px, h, w, w, 1)   // columns
        }
        small.setPixels(px, 0, w, 0, 0, w, h)
        return small
    }

    /** One box-blur pass over [lines] lines of [len] pixels; [step] walks a line, [lineStep] the lines. */
    private fun blur(px: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        // A separate output buffer keeps already blurred values from feeding later windows on the
        // same line.
        val out = IntArray(len)
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clamped at the line ends. Example: radius 6 at i = 0 averages
                // indices 0..6, so n is 7 instead of 13.
                val from = maxOf(i - radius, 0)
                val to = minOf(i + radius, len - 1)
                for (j in from..to) {
                    val c = px[base + j * step]
                    // ushr reads alpha without sign extension; the other channels are masked to
                    // 0..255 after their shift.
                    a += c ushr 24; r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF
                }
                val n = to - from + 1
                // Integer division truncates each channel average toward zero before the channels
                // are packed back into ARGB.
                out[i] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
            for (i in 0 until len) px[base + i * step] = out[i]
        }
    }
}
