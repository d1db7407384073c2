/*
 * A VastResult case that records the source of an input that was empty.
 */
package vast

data class EmptyInput(val source: String) : VastResult()
