package app.timing

data class Lap(
    val id: Int, var lapTime: Long, var totalTime: Long
) : Comparable<Lap> {
    companion object {
        private const val SORT_LAP = 1
        private const val SORT_LAP_TIME = 2
        private const val META = 4
        /**
         * This lives in the companion, so one setting applies to every Lap comparison.
         */
        private var comparatorFlags: Int = SORT_LAP
    }

    override fun compareTo(other: Lap): Int = compareFields(other)

    // thứ tự so sánh sẽ theo mức độ ưu tiên từ trên suống dưới
    // trường meta sẽ đảo ngược thứ tự so sánh
    private fun compareFields(other: Lap): Int {
        var ret = 0
        // Only the first matching flag picks the field. A tie on that field gives 0 without
        // checking the other fields.
        when {
            comparatorFlags and SORT_LAP != 0 -> if (id != other.id) ret =
                if (id <= other.id) -1 else 1

            comparatorFlags and SORT_LAP_TIME != 0 -> if (lapTime != other.lapTime) ret =
                if (lapTime <= other.lapTime) -1 else 1

            else -> if (totalTime != other.totalTime) ret =
                if (totalTime <= other.totalTime) -1 else 1
        }
        return ret * if (comparatorFlags and META != 0) -1 else 1
    }
}
