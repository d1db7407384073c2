/*
 * Checks only that the argument is a Number, then calls trueHandler with intValue or calls
 * falseHandler, depending on condition().
 */
package ads.cache

class ConditionalIntInvoker(
    val condition: () -> Boolean,
    val trueHandler: (Int) -> Unit,
    val intValue: Int,
    val falseHandler: () -> Unit
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        (value as Number).toInt()

        if (condition()) {
            trueHandler(intValue)
        } else {
            falseHandler()
        }
    }
}
