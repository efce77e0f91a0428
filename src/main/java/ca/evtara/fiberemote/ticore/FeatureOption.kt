package ca.evtara.fiberemote.ticore

/**
 * Appending keeps existing ordinals; reordering constants changes them.
 */
enum class FeatureOption {
    GUEST_HAS_ACCESS, //guest user has access to this feature
    UNAVAILABLE_BY_DEFAULT, // this feature, although available as a choice, is not enabled by default
    DISABLED_BY_MERGED_EXPERIENCE, // feature is not available
    ENABLED_BY_MERGED_EXPERIENCE,
    USED_IN_VISIBILITY_EXPRESSION
}
