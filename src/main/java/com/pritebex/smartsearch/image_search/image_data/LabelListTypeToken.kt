/*
 * Keeps List<ScoredText> at runtime, which erasure drops, so Gson can parse label lists.
 */
package com.pritebex.smartsearch.image_search.image_data

import com.google.gson.reflect.TypeToken
import app.media.ScoredText

class LabelListTypeToken : TypeToken<List<ScoredText>>()
