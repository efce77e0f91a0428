/*
 * A row that leanback renders only as a header, with no row view.
 */
package ca.evtara.fiberemote.tv

import androidx.leanback.widget.Row

class NotificationRow(val notificationHeaderItem: NotificationHeaderItem) : Row(notificationHeaderItem) {
    override fun isRenderedAsRowView(): Boolean = false
}
