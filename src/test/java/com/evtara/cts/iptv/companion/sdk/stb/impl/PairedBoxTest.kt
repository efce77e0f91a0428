package com.evtara.cts.iptv.companion.sdk.stb.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ca.evtara.fiberemote.core.device.DeviceEnrollment
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.evtara.cts.iptv.companion.sdk.CompanionSDK
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandException
import com.evtara.cts.iptv.companion.sdk.stb.command.RemoteKeyCommand
import com.evtara.cts.iptv.companion.sdk.stb.crypto.STBCrypto
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 15 and 16: the paired box kept by PairedStbStore, and a remote key sent to it (a local server stands for the box). */
@RunWith(RobolectricTestRunner::class)
class PairedBoxTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val storedBox = """[{"deviceId":"d1","companionId":"c1","pairingKey":"k1","usn":"uuid:box-1",""" +
        """"ipAddress":"127.0.0.1","friendlyName":"Living room","tvAccountId":"acc","boxType":"null","diskPresent":true,"lastAvailability":0}]"""

    @Before
    fun freshSdkWithPairedBox() {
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
        assertEquals(listOf("uuid:box-1", "Living room", "d1", "acc"), listOf(box.usn, box.friendlyName, box.deviceId, box.tvAccountId))
        assertTrue(box.stbInfo.isDiskPresent)

        manager.deletePairedSTB(box)
        assertTrue(manager.pairedSTBs.isEmpty())
        assertEquals("[]", context.openFileInput("companionstbs.dat").bufferedReader().readText())
    }

    @Test
    fun remoteKeyIsSentToThePairedBox() {
        val received = Collections.synchronizedList(mutableListOf<String>())
        val box = HttpServer.create(InetSocketAddress("127.0.0.1", 53208), 0).apply {
            createContext("/companion") { exchange ->
                val command = STBCrypto.decodeData("c1", "k1", exchange.requestBody.readBytes())
                received += exchange.requestURI.query.substringAfter("cid=").substringBefore("&") + ":" + command
                if (command == "op=hello") {
                    val reply = STBCrypto.encodeData("c1", "k1", """<response name="Living room"><devices><device seq="10"/></devices></response>""")
                    exchange.sendResponseHeaders(200, reply.size.toLong())
                    exchange.responseBody.use { it.write(reply) }
                } else {
                    exchange.sendResponseHeaders(204, -1)
                    exchange.close()
                }
            }
            start()
        }
        try {
            val done = CountDownLatch(1)
            var error: CommandException? = null
            sdk().stbManager.pairedSTBs.single().sendCommand(RemoteKeyCommand(RemoteKeyCommand.RemoteKey.UP), object : CommandCallback {
                override fun success() = done.countDown()
                override fun failure(exception: CommandException) { error = exception; done.countDown() }
            })
            assertTrue(done.await(10, TimeUnit.SECONDS))
            assertEquals(null, error)
            assertEquals(listOf("c1:op=hello", "c1:op=key&k=up"), received.toList())
        } finally {
            box.stop(0)
        }
    }
}
