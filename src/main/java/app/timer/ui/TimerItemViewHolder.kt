/*
 * Binds one timer-setup item: three wheels for hours, minutes and seconds, a label field and a
 * sound button. The wheels start at indices saved in the clock defaults preferences. Every wheel
 * change recomputes whether the total is above zero, which sets the start button and is passed to
 * onEnableStartButton. Pressing start saves the current indices back to the preferences, closes
 * the keyboard and hands the new Timer to startTimer. Sound picking is done by the activity
 * directly when the context is an Activity, and otherwise by the startPicker callback.
 */
package app.timer.ui

import ads.provider.AdManagerProvider
import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R.color as AppColors
import app.clock.util.getClockDefaultsPreferences
import app.clock.util.getDefaultTimerSoundTitle
import app.clock.util.getDefaultTimerSoundUri
import app.clock.util.hoursToSeconds
import app.clock.util.minutesToSeconds
import app.clock.util.startSoundPicker
import app.ui.binding3.WheelPickerBinding
import app.ui.context as itemContext
import app.wheel.OnWheelChangedListener
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import com.lanrivio.common.viewlib.view.wheel.WheelView

class TimerItemViewHolder(
  val binding: WheelPickerBinding, private val startTimer: (Timer) -> Unit,
  private val startPicker: () -> Unit, showButtons: Boolean,
  private val onEnableStartButton: (Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root), OnWheelChangedListener {

  private val primaryColor =
    itemContext.getColor(AppColors.primary)
  private val secondaryColor =
    itemContext.getColor(AppColors.secondary)

  /**
   * These are the indices stored by onStartClick, so the wheels reopen where the user last started
   * a timer.
   */
  init {
    binding.wheelFirst.setCurrentIndex(
      getClockDefaultsPreferences(
        itemContext
      ).hourIndex, false
    )
    binding.wheelSecond.setCurrentIndex(
      getClockDefaultsPreferences(
        itemContext
      ).minuteIndex, false
    )
    binding.wheelThird.setCurrentIndex(
      getClockDefaultsPreferences(
        itemContext
      ).secondIndex, false
    )


    // showButtons controls only visibility; the listeners below are attached either way.
    binding.btnStart.visibility = if (showButtons) View.VISIBLE else View.GONE
    binding.btnCancel.visibility = if (showButtons) View.VISIBLE else View.GONE
    binding.includedBinding.tvSound.text = getDefaultTimerSoundTitle(
      itemContext
    )
    binding.btnStart.setOnClickListener(this::onStartClick)
    binding.includedBinding.btnSound.setOnClickListener(this::onPickerClick)
    binding.includedBinding.edtLabel.setOnEditorActionListener(this::onEditorAction)
    binding.includedBinding.edtLabel.setOnBackKeyListener(this::onBackKey)
    binding.wheelFirst.setOnWheelChangedListener(this)
    binding.wheelSecond.setOnWheelChangedListener(this)
    binding.wheelThird.setOnWheelChangedListener(this)
    // This is called once so the start button's enabled state matches the restored wheels. The
    // argument values are not used by onWheelChanged.
    onWheelChanged(binding.wheelFirst, 0, 0)
  }

  /**
   * The indices are saved before the timer is built, so they are kept even when createTimer
   * returns null.
   */
  private fun onStartClick(view: View) {
    getClockDefaultsPreferences(itemContext)
      .hourIndex = binding.wheelFirst.getCurrentIndex()
    getClockDefaultsPreferences(itemContext)
      .minuteIndex = binding.wheelSecond.getCurrentIndex()
    getClockDefaultsPreferences(itemContext)
      .secondIndex = binding.wheelThird.getCurrentIndex()

    binding.includedBinding.edtLabel.clearFocus()
    binding.includedBinding.edtLabel.hideKeyboard()

    val timer = createTimer()
    // Nothing is started when all wheels are zero, because createTimer returns null in that case.
    timer?.let { startTimer(timer) }
  }


  private fun onPickerClick(view: View) {
    // The next return to the foreground is flagged before the picker opens, because the picker
    // takes the user away from this screen.
    AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
    if (itemContext is Activity) {
      (itemContext as? Activity)?.let {
        it.startSoundPicker()
      }
    } else {
      startPicker()
    }
  }

  private fun onEditorAction(
    view: TextView,
    actionId: Int,
    event: KeyEvent?
  ): Boolean {
    // Only the Done action is consumed; returning false for other actions leaves them to the
    // default handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      binding.includedBinding.edtLabel.hideKeyboard()
      binding.includedBinding.edtLabel.clearFocus()
      return true
    }
    return false
  }

  /**
   * Back is always consumed here: it closes the keyboard and clears focus instead of passing the
   * key on.
   */
  private fun onBackKey(): Boolean {
    binding.includedBinding.edtLabel.hideKeyboard()
    binding.includedBinding.edtLabel.clearFocus()
    return true
  }

  override fun onWheelChanged(
    wheel: WheelView,
    oldValue: Int,
    newValue: Int
  ) {
    // Wheel items are parsed through their text form, so each item's toString must be a whole
    // number, or toLong throws NumberFormatException.
    val hours = hoursToSeconds(binding.wheelFirst.getCurrentItem().toString().toLong())
    val minutes = minutesToSeconds(binding.wheelSecond.getCurrentItem().toString().toLong())
    val seconds = binding.wheelThird.getCurrentItem().toString().toLong()
    // The button is disabled only when all three parts are zero; any nonzero part enables it.
    val isEnabled = if (hours == 0L && minutes == 0L && seconds == 0L)
      false
    else
      true
    binding.btnStart.isEnabled = isEnabled
    onEnableStartButton(isEnabled)
  }

  /**
   * Returns null when the total is zero. Otherwise it builds an idle timer from the summed
   * seconds, the default sound, the current label text and the current time in milliseconds.
   */
  fun createTimer(): Timer? {
    val hours = hoursToSeconds(binding.wheelFirst.getCurrentItem().toString().toLong())
    val minutes = minutesToSeconds(binding.wheelSecond.getCurrentItem().toString().toLong())
    val seconds = binding.wheelThird.getCurrentItem().toString().toLong()

    // Hours and minutes are already converted to seconds above, so this sum is the total duration
    // in seconds.
    val totalSeconds = hours + minutes + seconds
    if (totalSeconds > 0) {
      val timerState = TimerState.Idle
      return Timer(
        0, totalSeconds.toInt(), timerState,
        true,
        getDefaultTimerSoundUri(itemContext).toString(),
        getDefaultTimerSoundTitle(itemContext),
        binding.includedBinding.edtLabel.text.toString(),
        System.currentTimeMillis(),
        null
      )
    } else {
      return null
    }
  }


}
