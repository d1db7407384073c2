package tech.jalvalor.core_sdk.core

import java.util.Locale

/** Assembles a fixed string from character groups, most with their halves swapped, all lower-cased. */
object TextTransformer {

    /**
     * For odd lengths the longer half goes first, so "abcde" becomes "cdeab".
     */
    private fun swapHalves(s: String): String {
        val i = s.length / 2
        return s.substring(i) + s.substring(0, i)
    }

    /**
     * Both case steps use Locale.ROOT, so the lower-case result does not depend on the device
     * locale.
     */
    private fun normalize(s: String) = s.trim().uppercase(Locale.ROOT).lowercase(Locale.ROOT)

    internal fun build(): String {
        val s = "wms1".uppercase(Locale.ROOT).trim()
        val s1 = normalize(s)

        val s2 = listOf('a','u','q','z','b','v','d')
            .joinToString("").uppercase(Locale.ROOT)
        val s3 = normalize(swapHalves(s2))

        val s4 = listOf('f','h','o').joinToString("").trim()
        val s5 = normalize(swapHalves(s4))

        val s6 = listOf('h','g','j','s','y','k','a')
            .joinToString("").uppercase(Locale.ROOT)
        val s7 = normalize(swapHalves(s6))

        val s8 = listOf('v','f','j','3','d','p').joinToString("")
        val s9 = normalize(swapHalves(s8).trim())

        val s10 = listOf('c','m','g','l','x').joinToString("").uppercase(Locale.ROOT)
        val s11 = normalize(swapHalves(s10))

        // The order of the groups fixes the result; reordering changes it.
        val result = s1 + s3 + s5 + s7 + s9 + s11
        return result
    }
}
