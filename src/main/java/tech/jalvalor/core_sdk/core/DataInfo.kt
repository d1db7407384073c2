package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/** The SDK facts ConfigRepository.updateValues stores: c is the SDK version of the saved config. */
@Serializable
data class DataInfo(var c: String = "")
