/*
 * Resets the SDK singleton and writes one stored paired box to the app's private file before the
 * SDK is created. The test reads the restored box through the STB manager, deletes it, and checks
 * that the file is rewritten as an empty JSON array.
 */
package com.evtara.cts.iptv.companion.sdk.stb.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ca.evtara.fiberemote.core.device.DeviceEnrollment
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.evtara.cts.iptv.companion.sdk.CompanionSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 15: the paired box kept by PairedStbStore is restored when the app starts again (the keys reaching the box are SetTopBoxJobsTest's). */
@RunWith(RobolectricTestRunner::class)
class PairedBoxTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val storedBox = """[{"deviceId":"d1","companionId":"c1","pairingKey":"k1","usn":"uuid:box-1",""" +
        """"ipAddress":"127.0.0.1","friendlyName":"Living room","tvAccountId":"acc","boxType":"null","diskPresent":true,"lastAvailability":0}]"""

    @Before
    fun freshSdkWithPairedBox() {
        // Clearing the static instance by reflection makes CompanionSDK.get build a new SDK, so
        // the box file written next is what that SDK sees, not state left by an earlier test.
        CompanionSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        context.openFileOutput("companionstbs.dat", Context.MODE_PRIVATE).use { it.write(storedBox.toByteArray()) }
    }

    private fun sdk(): CompanionSDK = CompanionSDK.get(context).apply {
        updateConfiguration(context, hashMapOf("ws.authnz.url" to "http://127.0.0.1:9", "ws.pairing.url" to "http://127.0.0.1:9"),
            "key-1", null, SCRATCHObservables.behaviorSubject<DeviceEnrollment>())
    }

    @Test
    fun pairedBoxIsRestoredAndForgottenWhenDeleted() {
        val manager = sdk().stbManager
        val box = manager.pairedSTBs.single()
        // These fields come straight from the stored JSON above.
        assertEquals(listOf("uuid:box-1", "Living room", "d1", "acc"), listOf(box.usn, box.friendlyName, box.deviceId, box.tvAccountId))
        assertTrue(box.stbInfo.isDiskPresent)

        manager.deletePairedSTB(box)
        assertTrue(manager.pairedSTBs.isEmpty())
        // Deleting the box also rewrites the file.
        assertEquals("[]", context.openFileInput("companionstbs.dat").bufferedReader().readText())
    }
}
