package app.ads.callback

/**
 * Marks an ad slot whose state (loaded, showing) its screens follow.
 */
interface AdStateListener
