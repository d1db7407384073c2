package model

/** The editor's bottom tab: adjust or filters. */
typealias EditMode = app.filter.EditorTab
