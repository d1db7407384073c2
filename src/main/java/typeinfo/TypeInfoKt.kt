package typeinfo

import kotlin.reflect.KClass

/**
 * Tests if the receiver instance is an instance of the class described by [type].
 */
public fun Any.isInstanceOf(type: KClass<*>): Boolean = type.java.isInstance(this)
