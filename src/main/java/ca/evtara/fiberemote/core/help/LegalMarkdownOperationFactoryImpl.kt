/*
 * Fetches the licence text. Each call resolves the localized licence URL from a property
 * placeholder, issues a GET request with the protocol cache policy, and returns a promise that
 * yields the response body on success.
 */
package ca.evtara.fiberemote.core.help

import com.dralanor.itch.core.property.ItchPropertyResolver
import com.dralanor.scratch.core.http.KompatHttpOperationCachePolicy
import com.dralanor.scratch.core.http.KompatHttpRequestFactory
import com.dralanor.scratch.kompat.KompatCoroutineScope
import com.dralanor.scratch.kompat.KompatPromise
import com.dralanor.scratch.kompat.onSuccessReturnWithAsyncBlock

class LegalMarkdownOperationFactoryImpl(private val propertyResolver: ItchPropertyResolver,
                                   private val coroutineScope: KompatCoroutineScope,
                                   private val reqFactory: KompatHttpRequestFactory) : LegalMarkdownOperationFactory {

    private val cachePolicy = KompatHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY
    /**
     * A placeholder that the property resolver expands, not a literal URL.
     */
    private val baseUrl = "{licenceMarkdownUrl.localized}"

    override fun createFetchMarkdownOperation(): KompatPromise<String> {
        // Resolved on every call with no extra values, so the URL follows whatever the resolver
        // currently returns.
        val url = propertyResolver.resolve(baseUrl, emptyMap())
        return reqFactory.createNewGetRequest(coroutineScope, url, emptyMap(), emptyMap(), 500, cachePolicy, false, false).onSuccessReturnWithAsyncBlock {
            // Only the body string reaches callers; the rest of the response is dropped.
            it.body
        }
    }
}
