package app.onboarding2

/** A background picture for the start pages, handed on to the action page. */
class BackgroundImage
