package viewmodel

typealias ChangeIconViewModel = app.iconchange.viewmodel.ChangeIconViewModel
