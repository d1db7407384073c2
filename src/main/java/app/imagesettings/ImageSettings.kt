package app.imagesettings

/** The editor's text style, under the name its view model holds it by. */
typealias ImageSettings = com.lanrivio.iosgallery.lib.edit.editor.TextStyleBuilder
