package com.evtara.cts.iptv.companion.sdk.stb.pairing

import ca.evtara.fiberemote.core.device.DeviceEnrollment
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.kompat.datetime.KompatInstant
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.*
import org.junit.Test

class PairingWSClientImplTest {
    private val headers = mutableListOf<String?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/pairing/") { exchange ->
            headers += exchange.requestHeaders.getFirst("X-Bell-API-Key") + "/" + exchange.requestHeaders.getFirst("X-Bell-UDID")
            val (status, body) = if (exchange.requestURI.path.endsWith("/1234"))
                200 to """{"companionId":"c1","pairingKey":"k","deviceIpAddress":"10.0.0.5"}"""
            else 404 to """{"code":"PAIRING_CODE_NOT_FOUND"}"""
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }

    private val enrollment = object : DeviceEnrollment {
        override fun udid() = "udid-7"
        override fun signature() = "sig"
        override fun expiration(): KompatInstant? = null
    }
    private val client = PairingWSClientImpl("key-1", SCRATCHObservables.behaviorSubject<DeviceEnrollment>(enrollment),
        "http://127.0.0.1:${server.address.port}", null)

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun aKnownCodeGivesThePairedBoxAndAnUnknownOneItsReason() {
        val pair = client.completePair("1234")
        val notFound = assertThrows(PairNotFoundException::class.java) { client.completePair("9999") }

        assertEquals(listOf("c1", "k", "10.0.0.5"), listOf(pair.companionId, pair.pairingKey, pair.deviceIpAddress))
        assertEquals(CompanionPairError.Code.PAIRING_CODE_NOT_FOUND, notFound.error.code)
        assertEquals(listOf("key-1/udid-7", "key-1/udid-7"), headers)
    }
}
