/*
 * Builds a new fragment-level TV component on each call by going from the application's component
 * through a freshly built activity TV component to its fragment builder.
 */
package ca.evtara.fiberemote.tv.card.revamp

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.injection.component.FragmentTvComponent

internal object FragmentTvComponentProvider : () -> FragmentTvComponent {

    override fun invoke(): FragmentTvComponent {
        return FibeRemoteApplication
            .getInstance()
            .getComponent()
            .activityTvBuilder()
            .build().
            fragmentTvComponentBuilder()
            .build()
    }
}
