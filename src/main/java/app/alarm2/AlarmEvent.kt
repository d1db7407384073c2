package app.alarm2

/**
 * Edits of the alarm being drafted in the editor.
 */
sealed class AlarmEvent {
    data class TimeChanged(val minutes: Int) : AlarmEvent()
    data class LabelChanged(val label: String) : AlarmEvent()
    data class DaysChanged(val days: Int) : AlarmEvent()
    data class SoundChanged(val title: String, val uri: String) : AlarmEvent()
    data class SnoozeChanged(val enabled: Boolean) : AlarmEvent()
}
