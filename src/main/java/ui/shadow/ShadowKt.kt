/*
 * Extends e_2 with shadow. When elevation is above zero or clip is true, it wraps the receiver
 * through w0_2.b with a block that passes the converted elevation, the shape, clip and both
 * colours to its receiver. Otherwise it returns the receiver unchanged.
 */
package ui.shadow

import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.c_2
import androidx.compose.ui.platform.w0_2
import androidx.compose.ui.platform.y0_2
import app.units.Dimension
import graphics.EntrySerializer
import graphics.ShadowDefaults
import graphics.ShapeDefaults

fun e_2.shadow(
    elevation: Float,
    shape: EntrySerializer = ShapeDefaults.defaultShape(),
    clip: Boolean = Dimension.compare(elevation, Dimension.of(0)) > 0,
    ambientColor: Long = ShadowDefaults.defaultColor(),
    spotColor: Long = ShadowDefaults.defaultColor()
): e_2 {
    return if (Dimension.compare(elevation, Dimension.of(0)) > 0.0f || clip) {
        w0_2.b(
            this,
            // The debug inspector info has no body and fails when invoked.
            if (w0_2.c()) ({ _: y0_2 -> throw NullPointerException() }) else w0_2.a(),
            c_2.a(e_2.a_5, {
                it.m0(it.N0(elevation))
                it.s0((shape))
                it.V((clip))
                it.P((ambientColor))
                it.c0((spotColor))
            })
        )
    } else this
}
