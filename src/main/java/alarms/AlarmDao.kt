package alarms

import alarm.Alarm

interface AlarmDao {
    suspend fun loadAlarms(): List<Alarm>

    suspend fun loadEnabledAlarms(): List<Alarm>

    suspend fun countAlarms(): Int

    /** The alarm with this id, or null. */
    suspend fun loadAlarmsForDay(id: Int): Alarm?

    /** Inserts or replaces the alarm; returns its row id. */
    suspend fun saveAlarm(alarm: Alarm): Long

    suspend fun setAlarmEnabled(id: Int, enabled: Boolean): Int

    suspend fun setAlarmDays(id: Int, days: Int): Int

    suspend fun insertAll(alarms: List<Alarm>)

    suspend fun deleteAlarm(alarm: Alarm): Int
}
