package callback

/**
 * Told once with a yes/no outcome (ad loaded, ad shown).
 */
fun interface BoolCallback {
    fun onResult(result: Boolean)
}
