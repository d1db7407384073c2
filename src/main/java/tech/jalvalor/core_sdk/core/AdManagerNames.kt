package tech.jalvalor.core_sdk.core

/** The key the SDK runs under (AdManager.lastKey); while it is empty every banner load is told. */
val AdUnitState.Companion.b: String get() = AdManager.lastKey
