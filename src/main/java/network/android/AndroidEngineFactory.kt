/*
 * Provides one shared factory that builds an AndroidEngine; every AndroidEngineFactory reference
 * compares equal and shares a fixed hash code.
 */
package network.android

import engine.HttpEngine
import engine.HttpEngineFactory

/**
 * The builder object for [AndroidEngine]
 */
object AndroidEngineFactory : HttpEngineFactory<AndroidEngineConfig> {
    /**
     * Each call applies the block to a fresh config, so settings from earlier calls never carry
     * over.
     */
    override fun create(block: AndroidEngineConfig.() -> Unit): HttpEngine =
        AndroidEngine(AndroidEngineConfig().apply(block))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidEngineFactory) return false
        return true
    }

    override fun hashCode(): Int = 885084173

    override fun toString(): String = "Android"
}
