/*
 * Rows of a world clock list: either a header labelled by a string or a clock entry, with kind
 * codes 0 and 1.
 */
package worldclock.list

import model.ItemData

sealed class ListItem(val kind: Int) {
    data class HeaderWorldClock(val char: String) : ListItem(0)
    data class MyWorldClock(val worldClock: ItemData) : ListItem(1)
}
