package poller

typealias JsPoller = viewability.JsPoller
