package paths

/** The banner list that the carousels show when the remote setting holds none (a JSON list of ItemBanner). */
object BannerPaths {
    fun getPathName(): String = "[]"

    /** The same default, under the name that the icon-pack list reads. */
    fun language(): String = getPathName()
}
