package http.content

/**
 * `true` if this [OutgoingContent] is a [OutgoingContent.NoContent].
 */
public val OutgoingContent.isNoContent: Boolean
    get() = this is OutgoingContent.NoContent
