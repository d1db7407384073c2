package app.widget

// The names the widget detail screen gives its rows.
typealias HeaderItem = Header
typealias NativeItem = Native
typealias ThumbsPreviewItem = ThumbsPreview
typealias WidgetDetailItem = WidgetDetail
typealias WidgetSuggestItem = WidgetSuggest
