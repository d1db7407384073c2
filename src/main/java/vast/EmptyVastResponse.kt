/*
 * A VastResult that carries only the source string it relates to.
 */
package vast

data class EmptyVastResponse(
    val source: String
) : VastResult()
