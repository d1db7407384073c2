package app.search.model

import com.android.launcher3.a0_2

/**
 * Each list is typed a0_2, so any a0_2 subtype can be placed in any of the four groups.
 */
data class SearchListData(val appList:List<a0_2>,val galleryItem:List<a0_2>,val contactList:List<a0_2>,val calendarList:List<a0_2>)
