/*
 * Seeds the shared TimerRepository with a timer, builds a TimerViewModel for that id through its
 * factory and a fresh ViewModelStore, and waits for timerState to load it. Each test then changes
 * one field, waits for the state to show it, reads the stored timer back, checks whether the timer
 * service was started, and deletes the timer.
 */
package app.ui.timerviewmodel

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import com.lanrivio.clockios.lib.timer.TimerService
import app.timer.TimerRepository
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A timer's detail state loads the saved timer; a new label is saved, and a running timer is handed to the timer service again. */
@RunWith(RobolectricTestRunner::class)
class TimerViewModelTest {
    /**
     * Polls for up to 10 s, idling the main looper and sleeping 10 ms per pass; it returns quietly
     * on timeout, so the next assertion is what fails.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun aNewLabelIsSavedAndTheRunningTimerRestarted() {
        val context = RuntimeEnvironment.getApplication()
        val repository = TimerRepository.getInstance(context)
        runBlocking { repository.saveTimer(Timer(id = 7, seconds = 300, state = TimerState.Running(300_000, 120_000), label = "Eggs")) }
        val model = ViewModelProvider(ViewModelStore(), TimerViewModel.TimerViewModelFactory(context, 7))[TimerViewModel::class.java]
        until { model.timerState.value?.id == 7 }

        model.updateLabel("Tea")
        until { model.timerState.value?.label == "Tea" }
        // The repository is read directly so the label is checked as stored, not only as held in
        // the state.
        assertEquals("Tea", runBlocking { repository.getTimer(7) }?.label)
        // For a timer in the Running state the update is followed by a start-timer intent to the
        // service.
        val started = shadowOf(context).nextStartedService
        assertEquals(TimerService::class.java.name, started.component?.className)
        assertEquals("action_start_timer", started.action)
        runBlocking { repository.deleteTimer(7) } // the repository and its database outlive this test's app
    }

    @Test
    fun aPausedTimersNewSoundIsSavedAndItStaysPaused() {
        val context = RuntimeEnvironment.getApplication()
        val repository = TimerRepository.getInstance(context)
        runBlocking { repository.saveTimer(Timer(id = 8, seconds = 300, state = TimerState.Paused(300_000, 120_000))) }
        val model = ViewModelProvider(ViewModelStore(), TimerViewModel.TimerViewModelFactory(context, 8))[TimerViewModel::class.java]
        until { model.timerState.value?.id == 8 }

        // updateImage is the call that sets the timer's soundUri.
        model.updateImage(Uri.parse("content://media/internal/audio/media/1"))
        until { model.timerState.value?.soundUri == "content://media/internal/audio/media/1" }
        assertEquals("content://media/internal/audio/media/1", runBlocking { repository.getTimer(8) }?.soundUri)
        // A paused timer is saved without any service start.
        assertNull(shadowOf(context).nextStartedService)
        runBlocking { repository.deleteTimer(8) }
    }
}
