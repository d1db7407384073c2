package launcher.items

typealias AppItem = app.apps.model.AppItem
