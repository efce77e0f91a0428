/*
 * Exercises search suggestions two ways. The first registers SearchContentProvider under its
 * authority and queries it through a content resolver. The second builds SearchCursor directly
 * over a stubbed voice search. The stubs are dynamic proxies that answer only the methods they
 * name and return null for the rest.
 */
package ca.evtara.fiberemote.search

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed
import com.dralanor.scratch.core.event.SCRATCHObservables
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchContentProviderTest {
    @Test
    fun suggestionQueryIsMatchedAndOtherUrisAreRejected() {
        Robolectric.setupContentProvider(SearchContentProvider::class.java, "ca.evtara.fiberemote.search")
        val resolver = ApplicationProvider.getApplicationContext<Application>().contentResolver
        val suggest = Uri.parse("content://ca.evtara.fiberemote.search/search/search_suggest_query")

        // The system's test term is answered without a search.
        assertNull(resolver.query(suggest, null, null, arrayOf("dummy"), null))
        // The test term is caught whether it comes as a selection argument or as the last path
        // segment.
        assertNull(resolver.query(Uri.withAppendedPath(suggest, "dummy"), null, null, arrayOf("dummy"), null))
        try {
            // Any URI outside the suggestion path makes the provider throw, so reaching fail means
            // it answered instead.
            resolver.query(Uri.parse("content://ca.evtara.fiberemote.search/other"), null, null, arrayOf("news"), null)
            fail("unknown uri answered")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun suggestionCursorAnswersWithTheSearchResults() {
        val id = object : UniversalAssetId {
            override fun getSupplier() = "sup"
            override fun getSupplierId() = "42"
        }
        val result = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VoiceSearchResultDetailed::class.java)) { _, m, _ ->
            when (m.name) { "getId" -> id; "getName" -> "Evening News"; "getDuration" -> 90L; else -> null }
        } as VoiceSearchResultDetailed
        // The service has a result only for the term news, and every other call returns null.
        val service = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VoiceSearchService::class.java)) { _, m, args ->
            if (m.name == "search" && args[0] == "news") SCRATCHObservables.just(listOf(result)) else null
        } as VoiceSearchService
        val cursor = SearchCursor(object : ResultHandler {
            override fun getArtwork(voiceSearchResult: VoiceSearchResultDetailed,
                                    subscriptionManager: com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) = ""
        }, service, "news")

        assertEquals(1, cursor.count)
        assertTrue(cursor.moveToFirst())
        // The row id joins the supplier and the supplier id with two colons.
        assertEquals("sup::42", cursor.getString(SearchCursor.Column.ID.ordinal))
        assertEquals("Evening News", cursor.getString(SearchCursor.Column.TITLE.ordinal))
        // No description is stubbed, so the column holds an empty string.
        assertEquals("", cursor.getString(SearchCursor.Column.DESCRIPTION.ordinal))
        // The stubbed duration of 90 comes back as 90000, so the cursor scales it by 1000.
        assertEquals(90_000L, cursor.getLong(SearchCursor.Column.DURATION.ordinal))
        assertFalse(cursor.moveToNext())
        // A moveToNext loop ends there: the cursor stands after its last row.
        assertTrue(cursor.isAfterLast)
        cursor.close()
    }
}
