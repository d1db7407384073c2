package vast

/**
 * Maps each VastException subtype to a VastResult carrying the given source. The when has no else
 * branch, so it compiles only if these cases cover every subtype; UnexpectedError falls back to
 * the exception itself as its cause.
 */
object VastErrorFactory {
    fun VastException.fromException(source: String): VastResult = when (this) {
        is VastParseException2 -> MalformedXmlError(
            source = source,
            reason = message ?: "malformed xml",
            cause = cause
        )
        is VastValidationException -> MissingRequiredField(
            source = source,
            field = field,
            context = context
        )
        is EmptyResponseException -> EmptyInput(source)
        is VastParseException -> UnexpectedError(
            source = source,
            cause = cause ?: this
        )
    }
}
