package tech.jalvalor.core_sdk.core

/** Takes a slice of a fixed string and appends a fixed suffix. */
object StringAssembler {
    internal fun build(): String {
        val base = "avfjhgdmasplxkrzbiqnbpes"
        val chars = base.toCharArray()
        // Base has 24 characters, so endIndex is 14 and indices 1 through 13 are copied, skipping
        // the first.
        val endIndex = (chars.size / 2) + 2

        val sb = StringBuilder()
        for (i in 1..<endIndex) {
            sb.append(chars[i])
        }

        sb.append("rzboqwtchmsadhvg8yn")
        return sb.toString()
    }
}
