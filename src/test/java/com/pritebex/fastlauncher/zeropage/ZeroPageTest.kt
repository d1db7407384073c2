/*
 * Drives the widget page through a real Launcher. Rows are stored with ErrorEventLogger before
 * each launch, and a fling opens the page. Helpers then idle the main looper in 400 ms steps until
 * the RecyclerView has a holder at the wanted position. View types are the rows' kinds followed by
 * -1 for the trailing button row. Edits are checked both on the adapter and in the store reloaded
 * with ErrorEventLogger.load. The choreographer is paused in setUp so that the endless edit-mode
 * animations do not keep idling from ending.
 */
package com.pritebex.fastlauncher.zeropage

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.widget4.AppWidgetCache
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import com.pritebex.fastlauncher.widget.photo.BasePhotoWidgetView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import zeropagemodel.ZeroPageItem
import zeropagestore.ErrorEventLogger
import java.time.Duration

/** A fling back from the first home page opens the widget page, which lists the widget rows it keeps, then its button row; edit mode removes, adds and moves rows, and a long press opens a row's popup. */
@RunWith(RobolectricTestRunner::class)
class ZeroPageTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    /**
     * The application context, shared by the store, provider registration and the prefs checks.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Providers are registered on the application before any launcher starts, so stored rows
        // can inflate.
        testsupport.addSystemWidgetProvider(context)
        // In edit mode the rows shake for ever: with frames drawn only as idleFor moves the clock (not each at once), idling ends.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Clears cached provider data after each test.
     */
    @After
    fun clear() = AppWidgetCache.clearCache()

    /** The launcher with the given rows stored, flung back to its widget page until the page has laid out its rows. */
    private fun openWidgetPage(vararg rows: ZeroPageItem): ZeroPageContainerView {
        // The rows are saved first, so the launcher finds them when it builds the page.
        ErrorEventLogger(context).save(rows.toList())
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // A negative velocity flings back past the first home page, which opens the widget page.
        launcher.workspace.fling(-5000)
        val page = launcher.zeroPage
        // Waits for the position just after the stored rows, which is the button row. With two
        // stored rows, that is position 2.
        row(page, rows.size)
        return page
    }

    /** The row's view once the page has laid it out. */
    private fun row(page: ZeroPageContainerView, position: Int): View {
        val deadline = System.currentTimeMillis() + 10000
        // Idles at least once, then repeats while the holder is missing, for up to 10 s of wall
        // time. On a timeout, the !! below throws.
        do idle() while (page.recyclerView.findViewHolderForAdapterPosition(position) == null && System.currentTimeMillis() < deadline)
        return page.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Advances the main looper's clock by 400 ms and runs what is due, including the paused
     * choreographer's frames.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /** Delete in the confirmation that a row's removal asks for. */
    private fun confirmDelete() {
        // Takes the latest dialog. single fails unless its action bar holds exactly one Button.
        val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_btn_action)!!
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        // Lets the removal and its list update run.
        idle()
    }

    @Test
    fun flingBackFromTheFirstHomePageOpensTheWidgetPageWithItsRows() {
        val page = openWidgetPage(ZeroPageItem(context, 15), ZeroPageItem(context, 23))

        assertTrue(Launcher.getLauncher(page.context).isInState(LauncherState.ZERO_PAGE))
        assertEquals(View.VISIBLE, page.visibility)
        // -1 is the view type of the trailing button row.
        assertEquals(listOf(15, 23, -1), (0 until page.adapter.itemCount).map { page.adapter.getItemViewType(it) })
    }

    @Test
    fun inEditModeTheBadgeRemovesARowFromTheStoreAndDoneStopsTheShake() {
        val kept = ZeroPageItem(context, 23)
        val page = openWidgetPage(ZeroPageItem(context, 15), kept)

        // A long press on a row enters edit mode.
        row(page, 0).performLongClick()
        idle()
        val first = row(page, 0)
        assertTrue(page.isEditing)
        // In edit mode the rows carry a running animation.
        assertTrue(first.animation != null)
        // The badge icon on row 0 asks for that row's removal.
        first.findViewById<View>(R.id.zero_page_action_icon)!!.performClick()
        confirmDelete()
        // Rows are matched by id: only the kind-23 row remains in the store.
        assertEquals(listOf(kept.id), ErrorEventLogger(context).load().map { it.id })
        assertEquals(listOf(23, -1), (0 until page.adapter.itemCount).map { page.adapter.getItemViewType(it) })

        page.doneButton.performClick()
        idle()
        assertTrue(!page.isEditing)
        // The row is fetched again after leaving edit mode, and its animation must be cleared.
        assertNull(row(page, 0).animation)
    }

    @Test
    fun theSheetAddsAKindOfWidgetAndADragInEditModeMovesItFirst() {
        val page = openWidgetPage(ZeroPageItem(context, 15))
        val launcher = Launcher.getLauncher(page.context)
        // Clicks the single direct TextView child of the sheet whose text matches. single fails on
        // none or on duplicates.
        fun tap(sheet: AbstractFloatingView?, text: String) = (0 until sheet!!.childCount).map { sheet.getChildAt(it) }
            .filterIsInstance<TextView>().single { it.text.toString() == text }.performClick()

        (page.recyclerView.findViewHolderForAdapterPosition(1) as ZeroPageAdapter.AddViewHolder).addButton.performClick()
        idle()
        // The add button in row 1 enters edit mode. page.addButton then opens the kind sheet: the
        // first tap picks the Theme group, and the second picks its 2x2 size.
        page.addButton.performClick()
        tap(AbstractFloatingView.getTopOpenView(launcher), "Theme")
        tap(AbstractFloatingView.getTopOpenView(launcher), "Theme 2x2")
        idle()
        // info.customId is the row's kind. The added Theme 2x2 row has kind 22 and is appended
        // after the existing 15.
        assertEquals(listOf(15, 22), ErrorEventLogger(context).load().map { it.info.customId })
        assertTrue(page.isEditing)

        // The theme rows make their picture on a worker thread and lay out again when it comes (a drag over a list whose
        // layout is pending moves nothing): the drag starts once both rows have theirs and the list is laid out.
        fun View.texts(): List<String> = if (this is TextView) listOf(text.toString()) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()
        val deadline = System.currentTimeMillis() + 10000
        // Idles while a layout is pending or any text in the list still shows the loading string,
        // for up to 10 s.
        while ((page.recyclerView.isLayoutRequested || context.getString(R.string.loading) in page.recyclerView.texts()) && System.currentTimeMillis() < deadline) idle()
        val added = row(page, 1)
        val top = row(page, 0)
        // The synthesised events share down time 0 and use the list's own coordinates.
        fun touch(action: Int, x: Int, y: Int) = page.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0))
        // A down on the added row, followed by a long press on its widget child, starts the drag
        // as a finger would.
        touch(MotionEvent.ACTION_DOWN, added.left + 1, added.top + 1)
        (added as ViewGroup).getChildAt(0).performLongClick()
        // First move: one pixel up from the down point.
        touch(MotionEvent.ACTION_MOVE, added.left + 1, added.top)
        touch(MotionEvent.ACTION_MOVE, top.left + 1, top.top - 1) // just above the first row
        // Releasing above row 0 drops the added row into first place.
        touch(MotionEvent.ACTION_UP, top.left + 1, top.top - 1)
        idle()
        // In the store, 22 must now come before 15.
        assertEquals(listOf(22, 15), ErrorEventLogger(context).load().map { it.info.customId })
    }

    @Test
    fun aLongPressShowsTheRowsPreviewAndItsPopupWhoseDeleteRemovesTheRow() {
        val kept = ZeroPageItem(context, 23)
        val page = openWidgetPage(ZeroPageItem(context, 15), kept)

        (row(page, 0) as ViewGroup).getChildAt(0).performLongClick()
        // The long press on row 0's widget opens a PopupContainerWithArrow as the top floating
        // view.
        val popup = AbstractFloatingView.getTopOpenView(Launcher.getLauncher(page.context)) as PopupContainerWithArrow
        assertTrue(page.isBusy) // the list does not scroll under the preview
        (popup.getChildAt(0) as TextView).performClick()
        // The popup's first entry leads to the same delete confirmation as the edit-mode badge.
        confirmDelete()
        assertEquals(listOf(kept.id), ErrorEventLogger(context).load().map { it.id })
        // Deleting from the popup clears busy and does not leave edit mode on.
        assertTrue(!page.isBusy && !page.isEditing)
    }

    @Test
    fun theRowsPreviewKeepsItsPictureWhileItShrinksBackAfterThePopupCloses() {
        val page = openWidgetPage(ZeroPageItem(context, 15))
        val launcher = Launcher.getLauncher(page.context)
        // Snapshot of the drag layer's children, used to find the view the long press adds.
        fun children() = (0 until launcher.dragLayer.childCount).map { launcher.dragLayer.getChildAt(it) }
        val before = children()
        (row(page, 0) as ViewGroup).getChildAt(0).performLongClick()
        // The preview is the one new ImageView in the drag layer. single fails if none or several
        // appear.
        val preview = children().filterIsInstance<ImageView>().single { it !in before }
        // close(false) closes the popup without its animation.
        AbstractFloatingView.getTopOpenView(launcher)!!.close(false)
        // The preview shrinks back over the row before it goes, so its picture must still be drawable.
        assertTrue(preview.parent != null)
        // The preview's bitmap must not be recycled while the preview is still attached.
        assertFalse((preview.drawable as BitmapDrawable).bitmap.isRecycled)
    }

    @Test
    fun anAddedPhotoRowKeepsTheCropItsCropperReturnsAndShowsItAfterARestart() {
        val page = openWidgetPage(ZeroPageItem(context, 15))
        val launcher = Launcher.getLauncher(page.context)
        fun tap(text: String) = AbstractFloatingView.getTopOpenView(launcher)!!.let { sheet -> (0 until sheet.childCount).map { sheet.getChildAt(it) } }
            .filterIsInstance<TextView>().single { it.text.toString() == text }.performClick()
        (page.recyclerView.findViewHolderForAdapterPosition(1) as ZeroPageAdapter.AddViewHolder).addButton.performClick()
        idle()
        // Same add flow as the theme test, but this time choosing Photo 2x2.
        page.addButton.performClick()
        tap("Photo")
        tap("Photo 2x2")
        idle()
        // A new photo row starts the cropper itself, with request code 2000.
        val crop = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(2000 to PhotoSelectActivity::class.java.name, crop.requestCode to crop.intent.component?.className)
        // Index 1 is the newly added row. Its id names the pref keys checked below.
        val id = ErrorEventLogger(context).load()[1].id

        val picker = Robolectric.buildActivity(PhotoSelectActivity::class.java, crop.intent).setup().get()
        picker.onImagePicked(android.net.Uri.parse("content://media/external/images/media/42"))
        // Answers the picker's own further step with OK so the picker sets its result.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // Routed through the launcher under the cropper's request, which hands the crop to the new
        // row.
        shadowOf(launcher).receiveResult(crop.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val target = crop.intent.getStringExtra("extra_crop_target")
        // Widget-page rows store the crop under zero_page_item_config_ followed by the row id, not
        // under the photo_widget_ keys.
        assertEquals(target, LauncherFlags.getPrefs(context).getString("zero_page_item_config_$id", null))
        assertEquals("content://media/external/images/media/42", LauncherFlags.getPrefs(context).getString("original_zero_page_item_config_$id", null))
        // The row's live view must already show the crop.
        assertEquals(target, ((row(page, 1) as ViewGroup).getChildAt(0) as BasePhotoWidgetView).photoUri.toString())

        // Opening a second launcher on the stored rows simulates a restart, so the row must read
        // its photo back from prefs.
        val restarted = openWidgetPage(*ErrorEventLogger(context).load().toTypedArray())
        assertEquals(target, ((row(restarted, 1) as ViewGroup).getChildAt(0) as BasePhotoWidgetView).photoUri.toString())
    }

    @Test
    fun theWidgetListTakenOffTheScreenAndPutBackKeepsItsRows() {
        val page = openWidgetPage(ZeroPageItem(context, 15))
        val list = page.recyclerView
        val parent = list.parent as ViewGroup
        val index = parent.indexOfChild(list)
        // Removing the list and adding it back at the same index detaches it and then reattaches
        // it.
        parent.removeView(list)
        parent.addView(list, index)
        assertTrue(list.isAttachedToWindow)
        // row throws if position 0 does not get a holder again within 10 s.
        row(page, 0)
    }
}
