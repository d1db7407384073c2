/*
 * Holds one result as optional data, an optional error message and a loading flag that defaults to
 * false.
 */
package tech.jalvalor.core_sdk.network

data class DataState<T>(
    val data: T? = null,
    val error: String? = null,
    val loading: Boolean = false
) {

    companion object {

    }
}
