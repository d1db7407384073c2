/*
 * Generic reply envelope read through Gson: a status flag, a message, a payload of type T, and
 * total, page and limit counts for paging.
 */
package com.lanrivio.ralvetra.base.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("status") val status: Boolean? = false,
    @SerializedName("message") val message: String? = "",
    @SerializedName("data") val data: T? = null,
    @SerializedName("total") val total: Int? = 0,
    @SerializedName("page") val page: Int? = 0,
    @SerializedName("limit") val limit: Int? = 0
)
