/*
 * Update reply from Gson with a nullable string status and message.
 */
package com.lanrivio.ralvetra.base.model

import com.google.gson.annotations.SerializedName

data class ThemeUpdateResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?
)
