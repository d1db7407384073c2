/*
 * Registers a content provider under "<package>.userdata.provider" with two paths, "pro_type" and
 * "user_data". Only query looks at the matcher, logging the URI and its match code before
 * returning null. Every other operation ignores its input and returns null or 0, so callers get no
 * data and no change from any request.
 */
package com.pritebex.fastlauncher.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.util.Log

class UserDataProvider : ContentProvider() {

    private var uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate: ")
        val ctx = context ?: return false
        val authority = "${ctx.packageName}.userdata.provider"
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "pro_type", MATCH_PRO_TYPE)
            addURI(authority, "user_data", MATCH_USER_DATA)
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val matchType = uriMatcher.match(uri)
        // An unregistered path logs UriMatcher.NO_MATCH, which is -1.
        Log.d(TAG, "query: $uri $matchType")
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    companion object {
        private const val TAG = "UserDataProvider"
        private const val MATCH_PRO_TYPE = 1
        private const val MATCH_USER_DATA = 2
    }
}
