/*
 * Contract with one method, startListening, for implementations to begin listening.
 */
package ca.evtara.fiberemote.tv.notifications

interface TvNotificationService {
    fun startListening()
}
