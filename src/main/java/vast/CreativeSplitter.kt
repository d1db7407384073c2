/*
 * Splits creatives into two lists that keep input order. The first list holds creatives with at
 * least one companion (or, in the second method, linear icon) carrying a static, iFrame or HTML
 * resource; the second holds the rest. Any exception thrown during the walk makes a method return
 * two empty lists instead.
 */
package vast

object CreativeSplitter {
    fun partitionByCompanions(creatives: ArrayList<Creative>): Pair<List<Creative>, List<Creative>> {
        return try {
            val companions = ArrayList<Creative>()
            val normal = ArrayList<Creative>()
            creatives.forEach {
                // A creative with no companionAds, or whose companions all lack those three
                // resources, goes to the normal list.
                if (it.companionAds?.companions.orEmpty().any {
                        it.staticResource != null
                                || it.iFrameResource != null
                                || it.htmlResource != null
                    }) {
                    companions.add(it)
                } else {
                    normal.add(it)
                }
            }
            companions to normal
        } catch (t: Throwable) {
            emptyList<Creative>() to emptyList()
        }
    }

    fun partitionByLinears(creatives: ArrayList<Creative>): Pair<List<Creative>, List<Creative>> {
        return try {
            val icons = ArrayList<Creative>()
            val normal = ArrayList<Creative>()
            creatives.forEach {
                // Likewise, a creative with no linear part or no icon resources lands in the
                // normal list.
                if (it.linear?.icons.orEmpty().any {
                        it.staticResource != null
                                || it.iFrameResource != null
                                || it.htmlResource != null
                    }) {
                    icons.add(it)
                } else {
                    normal.add(it)
                }
            }
            icons to normal
        } catch (t: Throwable) {
            emptyList<Creative>() to emptyList()
        }
    }
}
