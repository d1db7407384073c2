package mraid.state

typealias BannerAdState = state.BannerAdState
