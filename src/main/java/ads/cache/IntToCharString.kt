/*
 * Converts an Int code into a one-character String using toChar.
 */
package ads.cache

object IntToCharString : Function1<Int, String> {
    override fun invoke(number: Int): String {
        return number.toChar().toString()
    }
}
