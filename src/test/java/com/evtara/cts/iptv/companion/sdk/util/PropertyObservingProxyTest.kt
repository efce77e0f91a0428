/*
 * Checks that setting values through a PropertyObservingProxy of a TunerStatusInfoImpl gives an
 * observer of ChannelNumber one "name:old->new" entry for each real change of that property, in
 * order, and nothing once the observer is removed.
 */
package com.evtara.cts.iptv.companion.sdk.util

import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableTunerStatusInfo
import com.evtara.cts.iptv.companion.sdk.stb.impl.TunerStatusInfoImpl
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PropertyObservingProxyTest {
    @Test
    fun observersHearRealChangesOfTheirPropertyUntilRemoved() {
        val status = TunerStatusInfoImpl()
        val proxy = PropertyObservingProxy.propertyObserve<EditableTunerStatusInfo>(status, EditableTunerStatusInfo::class.java)
        val changes = LinkedBlockingQueue<String>()
        val observer = PropertyObserver { _, name, old, new -> changes += "$name:$old->$new" }
        status.observeProperty(observer, "ChannelNumber")

        proxy.setChannelNumber("101")
        // Setting the same value again must report nothing, or the second poll below would read
        // 101->101 instead of 101->202.
        proxy.setChannelNumber("101")
        proxy.setProgramTitle("News")
        proxy.setChannelNumber("202")
        assertEquals("ChannelNumber:null->101", changes.poll(5, SECONDS))
        assertEquals("ChannelNumber:101->202", changes.poll(5, SECONDS))

        status.removePropertyObserver(observer, "ChannelNumber")
        proxy.setChannelNumber("303")
        // A one-second wait in which nothing arrives is taken to show that the removed observer
        // heard nothing.
        assertNull(changes.poll(1, SECONDS))
    }
}
