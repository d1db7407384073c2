package app.iconcategory

import app.ui.items.ListItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import icon.remote.IconRemoteListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hub's Icons tab opens on its first category page, which asks the server for every icon pack (no category id). */
@RunWith(RobolectricTestRunner::class)
class IconPackCatalogueTest {
    @Test
    fun iconsTabListsTheServersIconPacks() {
        val root = TestThemeServer.openHub(1)
        val packs = TestThemeServer.await({
            root.pagingAdapters().filterIsInstance<IconRemoteListAdapter>().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<ListItem.IconItem>().map { it.iconModel.serverId }.sorted()
        }) { it.size >= 3 }
        assertEquals(listOf(200, 201, 202), packs)
    }
}
