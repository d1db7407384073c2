package app.onboarding2

/**
 * Configuration for start page event tracking (onboarding screens: get_started, next, done)
 */
data class StartPageEventTrackingConfig(
    val eventScreenPrefix: String = "start_page_item_",
    val eventBtnStartName: String = "get_started",
    val eventBtnNextName: String = "next",
    val eventBtnFinalName: String = "done"
) {
    val screenPrefix get() = eventScreenPrefix
    val startButton get() = eventBtnStartName
    val middleButton get() = eventBtnNextName
    val finalButton get() = eventBtnFinalName
}
