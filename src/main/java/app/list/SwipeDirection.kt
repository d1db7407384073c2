package app.list

/** The axis and sense that a row swipe took on its first scroll. */
enum class SwipeDirection {
    NONE, LEFT, RIGHT, UP, DOWN;

    /** Only a swipe toward the delete button keeps the gesture from the list. */
    fun consumesScroll(): Boolean = this == RIGHT
}
