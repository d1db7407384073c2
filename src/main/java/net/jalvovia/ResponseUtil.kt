/*
 * Copies a response with its body replaced by an EmptyResponseBody that keeps the original content
 * type and length.
 */
package net.jalvovia

import okhttp3.Response

fun Response.withEmptyBody(): Response =
    newBuilder().body(EmptyResponseBody(body.contentType(), body.contentLength())).build()
