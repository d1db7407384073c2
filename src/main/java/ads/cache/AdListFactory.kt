/*
 * Copies list into a new CopyOnWriteArrayList and wraps it in CopyOnWriteList.
 */
package ads.cache

import java.util.concurrent.CopyOnWriteArrayList

fun toAdList(list: List<Any?>): CopyOnWriteList<Any?> {
    return CopyOnWriteList(CopyOnWriteArrayList(list))
}
