package app.timer.detail

import app.ui.timerviewmodel.TimerViewModel

// TimerDetailFragment reads and clears the view model's fill-the-label-once flag by these names.
fun TimerViewModel.isActive(): Boolean = isActive

fun TimerViewModel.setActive(active: Boolean) {
    isActive = active
}
