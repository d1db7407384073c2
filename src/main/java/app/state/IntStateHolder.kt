/*
 * Holds an IntStateValue in a StateFactory state object, read through getIndex and replaced
 * through setIndex.
 */
package app.state

import runtime.StateFactory

class IntStateHolder(initialValue: IntStateValue, private val transform: (Int) -> IntStateValue) : IntState {
    private val _state = StateFactory.mutableStateOf(initialValue)

    override fun getIndex(): IntStateValue =
        _state.getValue()

    fun setIndex(value: IntStateValue) {
        _state.setValue(value)
    }
}
