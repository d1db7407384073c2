package com.lanrivio.ralvetra.base.model

import ec.c_2

/**
 * Every field is nullable, so callers must handle null even where a default is given.
 */
data class BaseResponse<T>(
    @c_2("status") val status: Boolean? = false,
    @c_2("message") val message: String? = "",
    @c_2("data") val data: T? = null,
    @c_2("total") val total: Int? = 0,
    @c_2("page") val page: Int? = 0,
    @c_2("limit") val limit: Int? = 0
)
