/*
 * Converts font sizes between sp and dp using a table of paired points, with b reading the sp
 * column as input and a reading the dp column. Both directions run through one shared
 * Interpolation instance, which finds the bracketing pair by binary search and scales past the
 * ends. Equality and hashing compare array contents, so two converters built from equal tables are
 * equal.
 */
package font

import kotlin.math.abs
import kotlin.math.sign
import font.a_2
import font.d_2

class FontScaleConverter(
    fromSpToDp: FloatArray,
    toSpFromDp: FloatArray
) : a_2 {

    private val spValues: FloatArray
    private val dpValues: FloatArray

    init {
        // The two columns must pair up index by index and hold at least one point; the search
        // below also needs each column sorted ascending.
        if (fromSpToDp.size != toSpFromDp.size || fromSpToDp.isEmpty()) {
            throw IllegalArgumentException("Array lengths must match and be nonzero")
        }
        spValues = fromSpToDp
        dpValues = toSpFromDp
    }

    // Converts sp to dp.
    override fun b(sp: Float): Float {
        return Interpolation.interpolate(interpolation, sp, spValues, dpValues)
    }

    // Converts dp to sp.
    override fun a(dp: Float): Float {
        return Interpolation.interpolate(interpolation, dp, dpValues, spValues)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null) return false
        if (other !is FontScaleConverter) return false

        return spValues.contentEquals(other.spValues) &&
            dpValues.contentEquals(other.dpValues)
    }

    override fun hashCode(): Int {
        return 31 * spValues.contentHashCode() + dpValues.contentHashCode()
    }

    override fun toString(): String {
        return "FontScaleConverter{" +
            "fromSpValues=" + spValues.contentToString() +
            ", toDpValues=" + dpValues.contentToString() +
            "}"
    }

    private class Interpolation private constructor() {
        fun computeInterpolation(from: Float, xValues: FloatArray, yValues: FloatArray): Float {
            // The search runs on the magnitude and the sign is put back at the end, so -11 gives
            // the negated result for 11.
            var x = abs(from)
            val sign = sign(from)

            val index = xValues.binarySearch(x)

            val value = if (index >= 0) {
                yValues[index]
            } else {
                val insertionPoint = -(index + 1)
                val lowerIndex = insertionPoint - 1

                // Past the last point the result scales by the last pair's ratio: with sp points
                // 8, 10, 12 and dp points 8, 10, 14, an input of 24 gives 24 * 14 / 12 = 28; a
                // last x of zero gives 0.
                if (lowerIndex >= xValues.size - 1) {
                    val xLow = xValues[xValues.size - 1]
                    val yLow = yValues[xValues.size - 1]
                    if (xLow == 0f) {
                        return 0f
                    } else {
                        return from * (yLow / xLow)
                    }
                }

                val xLow: Float
                var xHigh: Float
                val yLow: Float
                val yHigh: Float

                // Below the first point the lower bracket is taken as the origin (0, 0).
                if (lowerIndex == -1) {
                    xLow = 0f
                    xHigh = xValues[0]
                    yLow = 0f
                    yHigh = yValues[0]
                } else {
                    // For 11 in 8, 10, 12 the search returns -3, so the insertion point is 2 and
                    // the bracket is the points at indexes 1 and 2.
                    xLow = xValues[lowerIndex]
                    xHigh = xValues[insertionPoint]
                    yLow = yValues[lowerIndex]
                    yHigh = yValues[insertionPoint]
                }

                d_2.a.a(yLow, yHigh, xLow, xHigh, x)
            }

            return value * sign
        }

        companion object {
            val instance = Interpolation()

            fun interpolate(interpolation: Interpolation, from: Float, xValues: FloatArray, yValues: FloatArray): Float = interpolation.computeInterpolation(from, xValues, yValues)
        }
    }

    companion object {
        private val interpolation = Interpolation.instance
    }
}
