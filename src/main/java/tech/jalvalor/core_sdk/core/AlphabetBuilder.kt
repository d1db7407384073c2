package tech.jalvalor.core_sdk.core

/** Builds a string from a fixed list of character codes. */
object AlphabetBuilder {
    internal fun build(): String {
        // Each number is a character code; the 32 codes give a 32-character string.
        val alphabetChars = listOf(
            120, 100, 104, 103, 102, 112,
            115, 109, 121, 114, 97, 106,
            98, 111, 113, 108, 116, 99,
            119, 122, 118, 110, 107, 97,
            100, 104, 115, 118, 102, 106,
            49, 109
        ).joinToString("", transform = { it.toChar().toString() })
        return alphabetChars
    }
}
