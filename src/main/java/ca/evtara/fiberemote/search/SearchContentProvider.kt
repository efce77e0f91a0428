/*
 * Serves search suggestion queries through a ContentProvider and rejects every URI outside the two
 * search_suggest_query patterns. For a matching URI, query takes the search text from
 * selectionArgs[0] and waits for the application's initialization event. It then injects
 * searchService, resultHandler and sessionConfiguration through the application component. Those
 * lateinit fields are set only by that injection, so nothing may read them before query runs it. A
 * CTS Verifier test phrase gets a one-row dummy cursor when the session enables the matching
 * feature, and any other query gets a SearchCursor.
 */
package ca.evtara.fiberemote.search

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.util.Log

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.ticore.Feature
import ca.evtara.fiberemote.util.waitForResult

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import javax.inject.Inject

class SearchContentProvider : ContentProvider() {

    companion object {
        private const val tag = "SearchContentProvider"
        private const val authority = "ca.evtara.fiberemote.search"
        private const val searchSuggest = 1
        /**
         * Compared exactly and case-sensitively. Lowercase "dummy" is handled earlier in query and
         * never reaches this list.
         */
        private val ctsVerifierDummySearches = listOf("Dummy", "Dummy Program")
    }


    /**
     * Built on first use. Both patterns map to searchSuggest, so a query with or without one
     * trailing path segment is accepted.
     */
    private val uriMatcher by lazy {
        val matcher = UriMatcher(
                UriMatcher.NO_MATCH)
        matcher.addURI(authority, "/search/search_suggest_query", searchSuggest)
        matcher.addURI(authority, "/search/search_suggest_query/*", searchSuggest)
        matcher
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun onCreate(): Boolean {
        return true
    }

    @Inject
    lateinit var  searchService:  VoiceSearchService

    @Inject
    lateinit var  resultHandler: SearchResultHandler

    @Inject
    lateinit var sessionConfiguration: SCRATCHObservable<SessionConfiguration?>


    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String?>?, sortOrder: String?): Cursor? {
        Log.d(tag, uri.toString())
        // Logs the first selection argument, which carries the search text.
        selectionArgs?.let { it[0]?.let { arg -> Log.d(tag, arg) } }

        if (uriMatcher.match(uri) != searchSuggest) {
            Log.e(tag, "Unknown uri to query: $uri")
            throw IllegalArgumentException("Unknown Uri: $uri")
        }

        // Null selectionArgs skip all handling and return null; a null first argument also returns
        // null.
        selectionArgs?.let { selArgs ->
            val searchQuery = selArgs[0] ?: return null
            Log.d(tag, "Search requested: $searchQuery")

            // Check for testing values first
            if (searchQuery == "dummy") {
                // Lowercase "dummy" gets no cursor at all, before any waiting or injection.
                return null
            }

            // Block until the application is initialized before injecting dependencies
            FibeRemoteApplication.getInstance().onInitializationEvent().waitForResult(SCRATCHSubscriptionManager())?.component?.let {
                // This must run before sessionConfiguration, resultHandler or searchService is
                // read below, because they are lateinit.
                setupComponent(it)

                if (ctsVerifierDummySearches.contains(searchQuery)) {
                    val featuresConfiguration = sessionConfiguration.waitForResult(SCRATCHSubscriptionManager())
                    // For example, the query "Dummy Program" with PROVIDE_DUMMY_SEARCH_RESULTS
                    // enabled returns the dummy cursor. With the feature off or no session
                    // configuration, it falls through to a SearchCursor.
                    if (featuresConfiguration != null && featuresConfiguration.isFeatureEnabled(Feature.PROVIDE_DUMMY_SEARCH_RESULTS)) {
                        return CtsVerifierDummySearchCursor()
                    }
                }

                // Each query that reaches this line builds a new SearchCursor for the raw search
                // text.
                return SearchCursor(resultHandler, searchService, searchQuery)
            }
        }

        return null
    }

    private fun setupComponent(component: ApplicationComponent) {
        // Runs on every matching query, not once per provider.
        component.inject(this)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }
}
