/*
 * Checks how EpgServiceImpl works out the window of guide data it offers. Before any session it
 * starts at slotStart, 17 minutes before the faked now. Once newSessionConfigurationAvailable has
 * run, the start moves back by the past-hours preference and the duration covers past plus future
 * hours. The preferences, account and session are interface proxies answering by method name.
 */
package ca.evtara.fiberemote.core.epg.impl

import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.dateprovider.DateProvider
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.ticore.authentication.TvAccount
import ca.evtara.fiberemote.ticore.authentication.TvService
import com.dralanor.scratch.kompat.datetime.KompatInstant
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class EpgServiceImplWindowTest {
    /**
     * Builds a proxy of T that hands each call's method name and arguments to answer. That lambda
     * decides every result, and a null answer for a method with a primitive return type throws
     * NullPointerException at the call.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args) } as T

    @Test
    fun guideWindowStartsAtTheSlotStartMinusPastHoursAndSpansPastPlusFutureHours() {
        val hour = 3_600_000L
        val slotStart = 1_704_117_600_000L // 2024-01-01T14:00:00Z
        // Now is 17 minutes after slotStart, yet the expected start is slotStart itself, so the
        // service rounds down rather than starting at now.
        val dates = object : DateProvider { override fun now() = KompatInstant.fromEpochMilliseconds(slotStart + 17 * 60_000L) }
        val preferences = fake<ApplicationPreferences> { name, args ->
            when {
                // Keys are compared by identity with the constants; any other key or method
                // answers null.
                name == "getInt" && args!![0] === FonseApplicationPreferenceKeys.EPG_AVAILABLE_PAST_HOURS -> 6
                name == "getInt" && args!![0] === FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS -> 24
                else -> null
            }
        }
        val account = fake<TvAccount> { name, _ -> if (name == "getTvService") TvService.values()[0] else null }
        val session = fake<SessionConfiguration> { name, _ -> if (name == "getMasterTvAccount") account else null }

        // Before a session is given, the window starts at slotStart with no past hours taken off.
        val service = EpgServiceImpl(null, null, dates, null, preferences, null, false)
        assertEquals(slotStart, service.availableDataStartDate.toEpochMilliseconds())

        service.newSessionConfigurationAvailable(session)
        // Worked numbers: 6 past hours is 6 × 3 600 000 = 21 600 000 ms before slotStart, and the
        // duration is (6 + 24) × 60 = 1800 minutes.
        assertEquals(slotStart - 6 * hour, service.availableDataStartDate.toEpochMilliseconds())
        assertEquals(30 * 60L, service.availableDataDurationInMinutes)
    }
}
