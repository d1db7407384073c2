package app.model2

/** An item that app search can rank: it carries the app it stands for. */
interface SearchEntry {
    val app: AppModel
}
