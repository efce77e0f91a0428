package ca.evtara.fiberemote.core.favorite

import ca.evtara.fiberemote.core.epg.UnknownChannel
import ca.evtara.fiberemote.util.waitForResult
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import org.junit.Assert.*
import org.junit.Test

class FavoriteServiceImplTest {
    @Test
    fun addingAndRemovingAFavouriteUpdatesTheFavouriteChannels() {
        val service = FavoriteServiceImpl(null)
        val channel = UnknownChannel("ch-1")
        val count = { service.favoriteChannelsCount().waitForResult(SCRATCHSubscriptionManager()) }

        assertEquals(0, count())
        service.addFavoriteChannel(channel)
        service.addFavoriteChannel(UnknownChannel("ch-1"))
        assertTrue(service.isChannelFavorite(channel))
        assertEquals(1, count())
        assertEquals(true, service.isChannelFavoriteObservable(channel).waitForResult(SCRATCHSubscriptionManager()))

        service.removeFavoriteChannel(channel)
        assertFalse(service.isChannelFavorite(channel))
        assertEquals(0, count())
        assertFalse(service.favoriteChannelCollection().waitForResult(SCRATCHSubscriptionManager())!!.contains("ch-1"))
    }
}
