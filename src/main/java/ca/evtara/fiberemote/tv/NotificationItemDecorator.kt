/*
 * Exposes the notification button that a notification header shows.
 */
package ca.evtara.fiberemote.tv

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx

interface NotificationItemDecorator {
    val notification: MetaButtonEx
}
