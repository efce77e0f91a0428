/*
 * A navigation header item that also carries the notification decorator behind its button.
 */
package ca.evtara.fiberemote.tv

import ca.evtara.fiberemote.core.navigation.NavigationSection

class NotificationHeaderItem(
        val decorator: NotificationItemDecorator,
        navigationSection: NavigationSection,
) : NavigationSectionHeaderItem(navigationSection)
