/*
 * Shows a dialog that lists up to four clocks of one widget for reordering, with its window sized
 * to a percentage of the screen width. bindWidget must run first, because it stores the widget id
 * that saves, picker launches and broadcast filtering rely on, and then loads the entries into the
 * adapter. Each reorder from the adapter is saved through the repository, and a row tap opens
 * TimeZonePickerActivity for that slot. While the dialog is attached, a local
 * "CLOCK_DIALOG_UPDATE_ACTION" broadcast for the same widget reloads the list.
 */
package app.clock

import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics3.ScreenTracker
import app.ui.binding.PageBinding
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.clock.ClockItem
import com.pritebex.fastlauncher.feature.clock.ClockRepository
import com.pritebex.fastlauncher.widget.clock.setting.TimeZonePickerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ClockSettingDialog(context: Context) : Dialog(context), ScreenTracker {

    override fun getScreen(): String = "clock_setting_dialog"

    private val binding = PageBinding.bind(LayoutInflater.from(context).inflate(R.layout.page, null))
    private val adapter = ClockItemAdapter(::updateData, ::onItemClick)
    private val repository = ClockRepository(context.applicationContext)

    /**
     * Empty until bindWidget runs, and compared as text with the id in update broadcasts.
     */
    private var appWidgetId: String = ""

    /**
     * Uses the Main dispatcher, so adapter updates run on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var job: Job? = null

    init {
        setContentView(binding.root)
        binding.itemList.adapter = adapter
    }

    fun bindWidget(id: String) {
        this.appWidgetId = id
        scope.launch {
            // take(4) keeps at most the first four entries; if there are fewer, they are shown as
            // they are.
            val data = repository.loadWidgetData(id).take(4)
            adapter.setItems(data)
        }
    }

    private fun onItemClick(index: Int) {
        val intent = android.content.Intent(context, TimeZonePickerActivity::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Sends the row's current position under "extra_clock_pos" alongside the widget id.
        intent.putExtra("extra_clock_pos", index)
        context.startActivity(intent)
    }

    private fun updateData(clocks: List<ClockItem>) {
        // Asks the previous save to stop before starting one for the newest order, so rapid drags
        // do not pile up saves.
        job?.cancel()
        job = scope.launch {
            repository.saveWidgetData(appWidgetId, clocks)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, IntentFilter("CLOCK_DIALOG_UPDATE_ACTION"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.apply {
            val screenWidth = context.resources.displayMetrics.widthPixels
            val percent = context.resources.getInteger(R.integer.dialog_percentage)
            // Uses integer math: a screen 1080 px wide at 90 percent gives 972 px.
            val width = (screenWidth * percent) / 100
            val params = WindowManager.LayoutParams()
            params.copyFrom(attributes)
            params.width = width
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            attributes = params
            // A transparent window background leaves only the layout's own drawing visible, over a
            // half-strength dim.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once cancelled, the scope starts no new coroutines, so loads and saves requested after
        // detach do not run.
        scope.coroutineContext.cancel()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver)
    }

    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "CLOCK_DIALOG_UPDATE_ACTION" -> {
                    // Accepts the id as a String extra or as an Int extra turned into text; if
                    // neither is present, it becomes "-1".
                    val appWidgetId: String = intent.getStringExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1).toString()
                    if (appWidgetId != this@ClockSettingDialog.appWidgetId) return
                    scope.launch {
                        val data = repository.loadWidgetData(appWidgetId).take(4)
                        adapter.setItems(data)
                    }
                }
            }
        }
    }

}
