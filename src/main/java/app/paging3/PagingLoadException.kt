/*
 * Exception type that BasePagingSource returns for an empty first page.
 */
package app.paging3

class PagingLoadException(msg: String) : Exception(msg)
