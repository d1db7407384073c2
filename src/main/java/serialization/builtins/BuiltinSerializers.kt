/*
 * Hands out serializers through plain and extension functions: most return an existing value
 * without constructing anything, listSerializer and mapSerializer build a new wrapper on each
 * call, and nullableSerializer wraps only when needed. Every return type except unitSerializer's
 * is star-projected, so callers cast before serializing a typed value.
 */
package serialization.builtins

import kotlin.jvm.internal.M_2
import kotlin.jvm.internal.O_2
import kotlin.jvm.internal.e_2
import kotlin.jvm.internal.k_2
import kotlin.jvm.internal.l_2
import kotlinx.serialization.KSerializer
import ng.A0_2
import ng.C0_2
import ng.C_2
import ng.D0_2
import ng.F0_2
import ng.G0_2
import ng.H0_2
import ng.H_2
import ng.I0_2
import ng.I_2
import ng.L_2
import ng.P_2
import ng.V_2
import ng.W_2
import ng.d_2
import ng.f_2
import ng.g_2
import ng.i_2
import ng.j_2
import ng.m_2
import ng.n_2
import ng.r_2
import ng.s0_2
import ng.s_2
import ng.t0_2
import ng.t_2
import ng.u0_2
import ng.w0_2
import ng.x0_2
import ng.z0_2
import xf.B_2
import xf.D_2
import xf.G_2
import xf.z_2

/**
 * The receiver is never read; it only lets the function be called on a value of that type, and the
 * same holds for the other extension functions here.
 */
public fun O_2.serializerForUnsignedType(): KSerializer<*> {
    return u0_2
}

public fun kotlin.time.a_2.a_3.serializerForDuration(): KSerializer<*> {
    return t_2
}

public fun z_2.a_2.uIntTypeSerializer(): KSerializer<*> = x0_2

public fun B_2.a_2.uByteTypeSerializer(): KSerializer<*> =
    A0_2

public fun D_2.a_2.uLongTypeSerializer(): KSerializer<*> = D0_2

public fun G_2.a_2.uShortTypeSerializer(): KSerializer<*> = G0_2

public fun stringSerializer(): KSerializer<*> = f_2

public fun booleanSerializer(): KSerializer<*> = i_2

public fun byteSerializer(): KSerializer<*> = m_2

public fun charSerializer(): KSerializer<*> = r_2

/**
 * Written as ng.B_2 because the bare name B_2 is imported from xf in this file.
 */
public fun doubleSerializer(): KSerializer<*> = ng.B_2

public fun floatSerializer(): KSerializer<*> = H_2

/**
 * Returns a [KSerializer] built with the given [elementSerializer].
 */
public fun listSerializer(elementSerializer: KSerializer<*>): KSerializer<*> = d_2(elementSerializer)

/**
 * Qualified for the same reason: a bare O_2 would resolve to the kotlin.jvm.internal import.
 */
public fun intSerializer(): KSerializer<*> = ng.O_2

/**
 * Returns a [KSerializer] built with the given [keySerializer] and [valueSerializer].
 */
public fun mapSerializer(
    keySerializer: KSerializer<*>,
    valueSerializer: KSerializer<*>,
): KSerializer<*> = L_2(keySerializer, valueSerializer)

public fun longSerializer(): KSerializer<*> = V_2

public fun shortSerializer(): KSerializer<*> = s0_2

public fun uByteSerializer(): KSerializer<*> = w0_2

public fun uShortSerializer(): KSerializer<*> = z0_2

public fun uIntSerializer(): KSerializer<*> = C0_2

public fun uLongSerializer(): KSerializer<*> = F0_2

// Wraps the serializer unless its descriptor already reports it as nullable
public fun KSerializer<*>.nullableSerializer(): KSerializer<*> {
    // When descriptor.b() returns true the same instance comes back, so no new object is built.
    return if (!this.descriptor.b()) W_2(this) else this
}

public fun Sf.a_2.a_3.uuidSerializer(): KSerializer<*> = I0_2

public fun Unit.unitSerializer(): KSerializer<Unit> = H0_2

/**
 * Internal, so visible only inside this module; the receiver type is fully qualified because d_2
 * alone names the ng import.
 */
internal fun kotlin.jvm.internal.d_2.serializerForDoubleArrayLike(): KSerializer<*> = g_2

internal fun e_2.serializerForFloatArrayLike(): KSerializer<*> = j_2

internal fun kotlin.jvm.internal.g_2.serializerForIntArrayLike(): KSerializer<*> = n_2

internal fun k_2.serializerForLongArrayLike(): KSerializer<*> = s_2

internal fun l_2.serializerForShortArrayLike(): KSerializer<*> = C_2

internal fun kotlin.jvm.internal.r_2.serializerForCharArrayLike(): KSerializer<*> = I_2

internal fun kotlin.jvm.internal.t_2.serializerForBooleanArrayLike(): KSerializer<*> = P_2

internal fun M_2.serializerForByteArrayLike(): KSerializer<*> = t0_2
