package app.paging3

/**
 * The error of a first page that the server answered without success.
 */
object ServerErrorState : Exception()
