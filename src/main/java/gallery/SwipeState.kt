package gallery

/**
 * The direction of a swipe in the photo viewer, or TOUCHING_OUT while a finger drags the photo away.
 */
enum class SwipeState {
    NONE,
    TOUCHING_OUT,
    UP,
    DOWN,
    LEFT,
    RIGHT
}
