/*
 * Describes a menu transition by its direction and whether it animates; Java callers get an
 * overload in which animate defaults to true.
 */
package ca.evtara.fiberemote.tv

class BrowseMenuTransition @JvmOverloads constructor(val expanding: Boolean,
                                val animate: Boolean = true) {

    // Equality only considers the direction; the animate flag is ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BrowseMenuTransition
        return expanding == other.expanding
    }

    /**
     * Hashes only expanding, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return expanding.hashCode()
    }

    override fun toString(): String {
        return "BrowseMenuTransition(expanding=$expanding, animate=$animate)"
    }
}
