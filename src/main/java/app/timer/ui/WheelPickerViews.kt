package app.timer.ui

import app.ui.binding3.SearchBarBinding
import app.ui.binding3.WheelPickerBinding

// The timer's wheel picker under the names TimerItemViewHolder gives its views: the picker's two
// header texts are Cancel and Start, its form row holds the label field and the sound row.
val WheelPickerBinding.btnCancel get() = titleText
val WheelPickerBinding.btnStart get() = subtitleText
val SearchBarBinding.edtLabel get() = searchInput
val SearchBarBinding.tvSound get() = actionText
val SearchBarBinding.btnSound get() = rightPanel
