package app.adapter

/** The paged list adapter of the theme-server lists and its holder, under the names the tab adapters import. */
typealias BaseAdapter = app.base.BaseAdapter

typealias BaseViewHolder = app.base.BaseViewHolder
