package ui.ads

/**
 * Screens that show an in-app native ad; key names the remote "native_banner_screen_type_<key>".
 */
enum class AdScreen(val key: String) {
    APP_LIBRARY("app_library"),
    CHANGE_APP_ICON("change_app_icon"),
    CHANGE_APP_NAME("change_app_name"),
    GENERAL("general"),
    HIDDEN_APPS("hidden_apps"),
    LAUNCHER_SETTINGS("launcher_settings"),
    LIST_CHANGE_ICON("list_change_icon"),
    LIST_CHANGE_NAME("list_change_name"),
    SELECT_PHOTO("select_photo"),
    WEATHER_SETTINGS("weather_settings"),
}
