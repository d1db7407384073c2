/*
 * Stopwatch screen driven by the StopwatchManager singleton. The buttons call into the manager,
 * and after each lap change the manager's laps are passed to LapAdapter again. One listener is
 * registered from onResume to onPause and pushes time and state back onto the UI thread, because
 * ticks come from the timer thread. onViewCreated must create the adapter before onResume, since
 * onResume calls setLaps and addListener replays the current state at once.
 */
package app.stopwatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import app.ads.callback.BaseFragment
import app.clock.util.formatDurationWithCentis
import app.stopwatch.StopwatchManager.State
import app.stopwatch.StopwatchManager.StopwatchListener
import app.ui.binding3.DetailPanelBinding

class StopwatchFragment : BaseFragment() {

    private lateinit var binding: DetailPanelBinding
    private lateinit var adapter: LapAdapter
    /**
     * A single instance is kept so that onPause removes the same object that onResume added.
     */
    private val listener = TimerListener()
    override fun getScreen(): String = "stop_watch_screen"

    private inner class TimerListener : StopwatchListener {
        override fun onTimeUpdate(totalTime: Long, lapTime: Long) {
            // When the fragment has no activity, the update is dropped.
            activity?.runOnUiThread { updateTimesUi(this@StopwatchFragment, totalTime, lapTime) }
        }

        override fun onStateChanged(state: State) {
            activity?.runOnUiThread { updateStateUi(this@StopwatchFragment, state) }
        }

        private fun updateStateUi(fragment: StopwatchFragment, state: State) {
            with(fragment.binding) {
                // RUNNING shows lap and stop controls, enabled. PAUSED shows start and reset and
                // hides the lap controls. STOPPED shows start and disabled lap controls.
                btnReset.visibility = if (state == State.PAUSED) View.VISIBLE else View.GONE
                btnLap.isEnabled = state == State.RUNNING
                ivFlag.isEnabled = state == State.RUNNING
                tvLap.isEnabled = state == State.RUNNING

                btnLap.visibility = if (state != State.PAUSED) View.VISIBLE else View.GONE
                ivFlag.visibility = if (state != State.PAUSED) View.VISIBLE else View.GONE
                tvLap.visibility = if (state != State.PAUSED) View.VISIBLE else View.GONE
                btnStop.visibility = if (state == State.RUNNING) View.VISIBLE else View.GONE
                btnStart.visibility = if (state == State.RUNNING) View.GONE else View.VISIBLE
            }
        }

        private fun updateTimesUi(fragment: StopwatchFragment, totalTime: Long, lapTime: Long) =
            fragment.showTimes(totalTime, lapTime)
    }

    private fun onStartClick(view: View) {
        // The state is read before toggling, because toggle changes it. Only the first start from
        // STOPPED adds a lap, so the running lap gets a row right away.
        val wasStopped = StopwatchManager.state == State.STOPPED
        toggleRunning()
        if (wasStopped) {
            StopwatchManager.addLap()
            adapter.setLaps(StopwatchManager.laps)
        }
    }

    private fun onStopClick(view: View) {
        toggleRunning()
        // Pausing sends the computed total through the listener. When called on the UI thread,
        // runOnUiThread runs at once, so countLabel already holds that total, and a single lap is
        // shown as equal to it.
        if (StopwatchManager.laps.size == 1) {
            adapter.getFirstLapTextView()?.text = binding.countLabel.text
        }
    }

    private fun onResetClick(view: View) {
        StopwatchManager.reset()
        adapter.clearLaps()
        binding.countLabel.text = formatDurationWithCentis(0L)
    }

    private fun onLapClick(view: View) {
        StopwatchManager.addLap()
        adapter.setLaps(StopwatchManager.laps)
    }

    /**
     * Passing true makes toggle record a start timestamp, which a later pause uses to compute the
     * elapsed time.
     */
    private fun toggleRunning() = StopwatchManager.toggle(true)

    private fun showTimes(totalTime: Long, lapTime: Long) {
        binding.countLabel.text = formatDurationWithCentis(totalTime)
        // A lapTime of -1 marks the update sent on pause. Skipping it leaves the lap row at its
        // last ticked value.
        if (StopwatchManager.laps.isNotEmpty() && lapTime != -1L) {
            adapter.updateCurrentLap(lapTime)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        StopwatchManager.removeListener(listener)
    }

    override fun onResume() {
        super.onResume()
        StopwatchManager.addListener(listener)
        // The manager keeps its laps while the screen is away, so the list is rebuilt on every
        // resume.
        adapter.setLaps(StopwatchManager.laps)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnStart.setOnClickListener {
            onStartClick(it)
        }

        binding.btnStop.setOnClickListener {
            onStopClick(it)
        }

        binding.btnReset.setOnClickListener {
            onResetClick(it)
        }

        // The lap controls stay disabled until a RUNNING state arrives through the listener.
        binding.btnLap.setEnabled(false)
        binding.ivFlag.setEnabled(false)
        binding.tvLap.setEnabled(false)

        binding.btnLap.setOnClickListener {
            onLapClick(it)
        }

        adapter = LapAdapter(arrayListOf())
        binding.itemList.adapter = adapter

        TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.countLabel, 1)
    }
}
