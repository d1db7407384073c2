/*
 * Keeps Map<Int, Int> at runtime, which erasure drops, so Gson can parse maps.
 */
package com.pritebex.smartsearch.image_search.image_data

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<Int, Int>>()
