/*
 * Sealed contract for finding a contextual serializer by class and type-argument serializers, and
 * for registering into a ModuleCollector.
 */
package serialization.module

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

sealed class SerializersModuleBuilder {
    abstract fun getContextual(
        kClass: KClass<*>, typeArgumentsSerializers: List<KSerializer<Any>> = emptyList()
    ) : KSerializer<Any>?

    abstract fun registerModule(collector : ModuleCollector);
}
