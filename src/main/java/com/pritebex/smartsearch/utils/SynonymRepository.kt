/*
 * Loads the synonym table from a bundled JSON asset and narrows category package lists to the apps
 * that are installed. The parsed table is cached after the first successful load. A failed read or
 * parse returns an empty map without caching, so the next call tries again.
 */
package com.pritebex.smartsearch.utils

import android.content.Context
import android.content.pm.PackageManager

import org.json.JSONObject

import java.io.InputStreamReader
import java.util.ArrayList

object SynonymRepository {

    private var synonymsCache: Map<String, List<String>>? = null

    private fun isPackageInstalled(context: Context, pkg: String): Boolean {
        return try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that becomes false.
            context.packageManager.getApplicationInfo(pkg, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun filterInstalledPackages(context: Context, categories: List<String>): List<String> {
        val installed = mutableListOf<String>()
        for (cat in categories) {
            // Unknown categories are skipped, and a package listed under two requested categories
            // is added twice.
            val pkgs = AppCategories.getCategoryPackages()[cat] ?: continue
            for (pkg in pkgs) {
                if (isPackageInstalled(context, pkg))
                    installed.add(pkg)
            }
        }
        return installed
    }

    fun loadSynonyms(context: Context): Map<String, List<String>> {
        synonymsCache?.let { return it }
        val jsonString = try {
            context.assets.open("synonyms.json").use { stream -> InputStreamReader(stream).use { it.readText() } }
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyMap()
        }
        val result = mutableMapOf<String, List<String>>()
        try {
            val json = JSONObject(jsonString)
            val keys = json.keys()
            while (keys.hasNext()) {
                val vnKey = keys.next()
                val enArray = json.getJSONArray(vnKey)
                val list = ArrayList<String>(enArray.length())
                for (i in 0 until enArray.length()) {
                    // Only the listed words are lowercased; the object keys are kept exactly as
                    // written.
                    list.add(enArray.getString(i).lowercase())
                }
                result[vnKey] = list
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyMap()
        }
        synonymsCache = result
        return result
    }
}
