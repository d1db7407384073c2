package app.ads3

/**
 * Marks an ad manager whose load and show events its screens follow.
 */
interface AdEvents
