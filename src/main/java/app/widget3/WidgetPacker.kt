package app.widget3

import app.widget.WidgetItem

internal abstract class WidgetPacker {
    companion object {
        /**
         * Only widgets in the same group are combined into one row. Types -27 and -28 form one
         * group, and all other types form the other.
         */
        private fun getWidgetGroup(widget: WidgetItem): Int = when (widget.type) {
            -27 -> 2
            -28 -> 2
            else -> 3
        }

        private fun getWidgetSpan(widget: WidgetItem): Int = when (widget.type) {
            -28 -> 4
            -27 -> 2
            -29 -> 3
            else -> 6
        }

        /**
         * Finds a combination of widgets that can fit into the remaining span.
         * Only widgets of the same group are combined.
         *
         * @param remainingSpan The remaining number of columns available in the current row.
         * @param group The group of the widget being placed.
         * @param allWidgets The list of all widgets available for packing.
         * @param usedWidgets A boolean array indicating which widgets are already placed.
         * @param currentIndex The index of the widget being placed, to avoid using it in the combination.
         * @return A list of indices of widgets that form the combination, or null if no suitable combination is found.
         */
        private fun findCombination(
            remainingSpan: Int,
            group: Int,
            allWidgets: List<WidgetItem>,
            usedWidgets: BooleanArray,
            currentIndex: Int
        ): List<Int>? {
            // Rows must be filled exactly. A span of zero means the combination is complete.
            if (remainingSpan == 0) {
                return emptyList()
            }

            // Only unused widgets of the same group are candidates
            for (i in allWidgets.indices) {
                if (!usedWidgets[i] && i != currentIndex && getWidgetGroup(allWidgets[i]) == group && getWidgetSpan(
                        allWidgets[i]
                    ) <= remainingSpan
                ) {
                    // The candidate is marked for the duration of the recursive call, so it cannot
                    // appear twice in one combination. It is unmarked afterwards, so the caller's
                    // array is left unchanged.
                    usedWidgets[i] = true
                    val subCombination =
                        findCombination(
                            remainingSpan - getWidgetSpan(allWidgets[i]),
                            group,
                            allWidgets,
                            usedWidgets,
                            currentIndex
                        )
                    usedWidgets[i] = false
                    if (subCombination != null) {
                        // This returns the first exact fill found by searching in list order, not
                        // the best one. For example, with 6 columns, a -28 widget (span 4) leaves
                        // 2, and a -27 widget (span 2) completes the row.
                        return listOf(i) + subCombination
                    }
                }
            }

            return null
        }

        /**
         * Packs the given list of widgets into a new list arranged in rows, filling as much space as possible.
         *
         * @param numColumns The number of columns in the row.
         * @param widgets The widgets to arrange.
         * @return A new list of the widgets, rearranged to fill rows.
         */
        fun packWidgets(numColumns: Int, widgets: List<WidgetItem>): List<WidgetItem> {
            val usedWidgets = BooleanArray(widgets.size) { false }
            val packedWidgets = mutableListOf<WidgetItem>()

            for (i in widgets.indices) {
                if (usedWidgets[i]) {
                    continue
                }

                val widget = widgets[i]
                val currentSpan = getWidgetSpan(widget)
                val remainingSpan = numColumns - currentSpan

                // A widget whose span exceeds numColumns gets a negative remainder. No candidate
                // fits that remainder, so the widget ends up among the leftovers.
                if (remainingSpan == 0) {
                    packedWidgets.add(widget)
                    usedWidgets[i] = true
                } else {
                    val combination = findCombination(
                        remainingSpan,
                        getWidgetGroup(widget),
                        widgets,
                        usedWidgets,
                        i
                    )
                    // If no exact fill exists, the widget is not placed here. It can still be used
                    // later as part of another widget's row.
                    if (combination != null) {
                        packedWidgets.add(widget)
                        usedWidgets[i] = true
                        combination.forEach {
                            packedWidgets.add(widgets[it])
                            usedWidgets[it] = true
                        }
                    }
                }
            }

            // Add any remaining widgets that couldn't be packed
            for (i in widgets.indices) {
                if (!usedWidgets[i]) {
                    packedWidgets.add(widgets[i])
                }
            }

            return packedWidgets
        }
    }
}
