/*
 * Calls Throwable.addSuppressed through a reflective lookup made once, when Methods is first used,
 * and supplies a FallbackThreadLocalRandom. Both methods are open, so subclasses can replace
 * either.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.errors

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

open class ThrowableCompat {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When Throwable has no matching method, the lookup is null and this call does nothing.
        Methods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random = FallbackThreadLocalRandom()

    private object Methods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "getSuppressed"
        }
    }
}
