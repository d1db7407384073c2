/*
 * Finds which synonym keys an input mentions by scanning it with one regex built from every listed
 * word. The constructor inverts the key-to-words map into a word-to-keys index, and each regex hit
 * is mapped back through that index.
 */
package com.pritebex.smartsearch.utils

class SynonymMatcher(synonymsMap: Map<String, List<String>>) {

    private val synonymIndex: Map<String, Set<String>>
    private val pattern: Regex

    init {
        val index = mutableMapOf<String, MutableSet<String>>()
        for ((vnKey, enList) in synonymsMap) {
            for (enWord in enList) {
                val wordLower = enWord.lowercase()
                index.getOrPut(wordLower) { mutableSetOf() }.add(vnKey)
            }
        }
        synonymIndex = index

        // Longest words come first in the alternation, so at a given position "maps" wins over
        // "map". There are no word boundaries, so "map" also matches inside "bitmap".
        val escapedKeywords = index.keys
            .sortedWith(LengthDescendingComparator())
            .joinToString("|") { Regex.escape(it) }
        pattern = Regex(escapedKeywords, RegexOption.IGNORE_CASE)
    }


    /**
     * Tìm các từ khóa tương ứng cho một chuỗi đầu vào.
     * @param input Chuỗi đầu vào
     * @return Danh sách các từ khóa tìm thấy
     */
    fun findSynonyms(input: String): List<String> {
        // The set drops keys reached by several matches and keeps first-match order.
        val results = mutableSetOf<String>()
        val inputLower = input.lowercase()
        for (match in pattern.findAll(inputLower)) {
            val keyword = match.value.lowercase()
            synonymIndex[keyword]?.let { vnKeys ->
                results.addAll(vnKeys)
            }
        }
        return results.toList()
    }
    private class LengthDescendingComparator : Comparator<String> {
        override fun compare(a: String, b: String): Int = b.length.compareTo(a.length)
    }
}
