package events

/** Labels of the screens' action events: a name, or a name with its state. */
object EventParams {
    @JvmStatic
    fun create(name: String): String = name

    @JvmStatic
    fun toParam(value: String): String = value

    @JvmStatic
    fun action(name: String): String = name

    @JvmStatic
    fun added(name: String): String = "${name}_added"

    @JvmStatic
    fun removed(name: String): String = "${name}_removed"

    /** "full_screen" with true gives "full_screen_on". */
    @JvmStatic
    fun toggleName(enabled: Boolean, name: String): String = name + if (enabled) "_on" else "_off"
}
