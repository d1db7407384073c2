package vast

/** Result of one VastParser call: ParseSuccess or ParseFailure, with the non-fatal warnings. */
sealed class VastResponse {
    abstract val parseExceptions: List<Exception>
}
