package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList

/**
 * The list type of the SDK's stored models: a copy-on-write list, read and written by
 * ads.cache.CopyOnWriteListSerializer.
 */
typealias ItemList<T> = CopyOnWriteList<T>
