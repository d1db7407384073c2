/*
 * Resolves each dispatched definition through a registry owned by this dispatcher and hands the
 * result on.
 */
package dispatch

import registry.Registry

class ActionDispatcher {

    private val registry = Registry()

    fun dispatch(definition: ActionDefinition, params: Any?) {
        android.support.v4.media.session.b_2.a(registry.resolve(definition))
    }
}
