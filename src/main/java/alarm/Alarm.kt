/*
 * Holds one alarm's settings; only id, days and isEnabled can change in place, other fields need
 * copy.
 */
package alarm

data class Alarm(
        var id: Int = 0,
        val timeInMinutes: Int = 0,
        var days: Int = -1,
        var isEnabled: Boolean = false,
        val vibrate: Boolean = true,
        val soundTitle: String = "",
        val soundUri: String = "",
        val label: String = "",
        val oneShot: Boolean = false,
        val snooze: Boolean = true
)
