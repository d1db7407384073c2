/*
 * Pairs a day's text with an integer bit and a mutable selection flag.
 */
package alarm

data class AlarmRepeat(
    val dayRepeat: String,
    val dayBit: Int,
    var isSelectDay: Boolean
)
