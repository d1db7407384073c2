package state

import app.search.model.ViewState

data class DiscoveryItemsState(val isEnabled: Boolean, val isActive: Boolean, val items: List<ViewState.DiscoveryState>)
