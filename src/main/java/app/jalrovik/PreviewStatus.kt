package app.jalrovik

/** The icon-pack screens' load status, under the name the category screens import. */
typealias PreviewStatus = app.iconpreview.PreviewStatus
