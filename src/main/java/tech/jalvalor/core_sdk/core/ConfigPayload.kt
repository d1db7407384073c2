package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Serializable holder of thirteen string values. */
@Serializable
data class ConfigPayload(
    @SerialName("a") val part1: String,
    @SerialName("b") val part2: String,
    @SerialName("c") val part3: String,
    @SerialName("d") val part4: String,
    @SerialName("e") val part5: String,
    @SerialName("f") val part6: String,
    @SerialName("g") val part7: String,
    @SerialName("h") val part8: String,
    @SerialName("i") val part9: String,
    @SerialName("j") val part10: String,
    @SerialName("k") val part11: String,
    @SerialName("l") val part12: String,
    @SerialName("m") val part13: String
) {
    val a: String get() = part1
    val b: String get() = part2
    val c: String get() = part3
    val d: String get() = part4
    val e: String get() = part5
    val f: String get() = part6
    val g: String get() = part7
    val h: String get() = part8
    val i: String get() = part9
    val j: String get() = part10
    val k: String get() = part11
    val l: String get() = part12
    val m: String get() = part13
}
