package com.lanrivio.ralvetra.base.model

import ec.c_2

/**
 * Here status is a nullable String, unlike the Boolean status in BaseResponse.
 */
data class ThemeUpdateResponse(
    @c_2("status") val status: String?,
    @c_2("message") val message: String?
)
