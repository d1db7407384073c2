/*
 * Forwards timer reads, saves and deletes straight to the TimerDao from getClockDao, and
 * getInstance hands out one lazily created repository that later calls share.
 */
package app.timer

import android.content.Context
import app.clock.util.getClockDao
import com.lanrivio.clockios.lib.timer.models.Timer

class TimerRepository(
    val context: Context
) {

    private val timerDao: TimerDao = context.getClockDao()

    suspend fun getAllTimers() = timerDao.getAllTimers()

    suspend fun saveTimer(timer: Timer) = timerDao.saveTimer(timer)

    suspend fun getTimer(timerId: Int) = timerDao.getTimer(timerId)

    suspend fun deleteTimer(timerId: Int) = timerDao.deleteTimer(timerId)

    companion object {
        private var instance : TimerRepository? = null
        fun getInstance(context: Context) : TimerRepository{
            if(instance == null){
                // Holding the application context rather than the caller's keeps the cached
                // instance from holding on to a screen.
                instance = TimerRepository(context.applicationContext)
            }
            return instance!!
        }
    }

}
