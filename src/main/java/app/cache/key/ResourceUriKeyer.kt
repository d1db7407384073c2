package app.cache.key

import android.content.ContentResolver
import android.net.Uri
import app.image.config.ConfigUtils
import app.image.request.RequestContext

/**
 * Adds the current resource configuration to the keys of `android.resource` URIs.
 */
public class ResourceUriKeyer : Keyer {

    override fun key(data: Uri, context: RequestContext): String {
        // The same resource URI gets a different key under each resource configuration. Other URIs
        // are keyed by their plain string.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${ConfigUtils.configKey(context.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
