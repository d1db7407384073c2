package app.onboarding2

/** The policy checkbox of the start pages; its presence is all that the pager reads. */
class CheckboxPolicyConfig
