package viewmodel

/** The photo editor's state, under the name the editor screen uses. */
typealias EditPhotoViewModel = app.imageeditor.EditorViewModel
