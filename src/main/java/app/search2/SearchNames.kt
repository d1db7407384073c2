package app.search2

import app.contacts.ContactModel
import app.search.model.ItemOptionsModel
import app.search.model.SearchResultItem
import app.search.model.ViewState
import app.ui.binding.AppItemBinding
import app.ui.binding.ExpandableSectionBinding

// The holders read the model and the row bindings under these names.

internal val AppItemBinding.appBubble get() = iconView
internal val AppItemBinding.appName get() = labelText
internal val AppItemBinding.divider get() = dividerView
internal val AppItemBinding.locateButton get() = arrowImage

internal val ExpandableSectionBinding.expandSuggestion get() = expandableBody
internal val ExpandableSectionBinding.showMore get() = toggleText
internal val ExpandableSectionBinding.tapSetupSuggest get() = footerText

internal val ContactModel.name get() = title
internal val ContactModel.phone get() = phoneNumber
internal val ContactModel.photo get() = photoUrl
internal val ContactModel.id get() = contactId

internal val SearchResultItem.GalleryResultItem.itemImage get() = itemIMG
internal val SearchResultItem.CalendarResultItem.calendarEvent get() = eve
internal val ItemOptionsModel.icon get() = iconRes

internal val ViewState.DiscoveryState.discoveryItem get() = data
internal val ViewState.DiscoveryState.isExpanded get() = expanded
internal val ViewState.ListState.items get() = data
