package state

/** MRAID state of a rendered ad: loading until the page is up, then default. */
enum class BannerAdState { LOADING, DEFAULT }
