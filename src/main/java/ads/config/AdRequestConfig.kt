package ads.config

import com.google.firebase.FirebaseOptions

/**
 * The app's own Firebase project, from the five AdsStringRes ids (application id, API key,
 * project id, sender id, storage bucket).
 */
class AdRequestConfig private constructor(val options: FirebaseOptions) {
    class AdRequestConfigBuilder {
        private val builder = FirebaseOptions.Builder()

        fun primaryId(id: String) = apply { builder.setApplicationId(id) }
        fun secondaryId(id: String) = apply { builder.setApiKey(id) }
        fun tertiaryId(id: String) = apply { builder.setProjectId(id) }
        fun quaternaryId(id: String) = apply { builder.setGcmSenderId(id) }
        fun quinaryId(id: String) = apply { builder.setStorageBucket(id) }
        fun build() = AdRequestConfig(builder.build())
    }
}
