/*
 * Provides a shared JsonBuilder configuration callback that calls builder.d and builder.e with
 * true.
 */
package ads.cache

import kotlinx.serialization.json.JsonBuilder

internal object JsonConfigLambda : ((JsonBuilder) -> Unit) {
    override fun invoke(builder: JsonBuilder) {
        builder.d(true)
        builder.e(true)
    }
}
