/*
 * Builds a new fragment-level TV component on each call by chaining from the application component
 * through the activity TV builder to the fragment builder.
 */
package ca.evtara.fiberemote.tv.card.options

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.injection.component.FragmentTvComponent

internal object FragmentTvComponentFactory : () -> FragmentTvComponent {
    override operator fun invoke(): FragmentTvComponent {
        return FibeRemoteApplication.getInstance().component
            .activityTvBuilder()
            .build()
            .fragmentTvComponentBuilder()
            .build()
    }
}
