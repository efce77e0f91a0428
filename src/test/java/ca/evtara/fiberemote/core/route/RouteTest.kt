/*
 * Exercises Route parsing and writing. It covers percent-decoding of segments and query values,
 * persisting back to the same text, reading routes built by UriBuilder, finding a card nested
 * after a series card, and masking the segment after password in logs.
 */
package ca.evtara.fiberemote.core.route

import ca.evtara.fiberemote.core.http.UriBuilder
import org.junit.Assert.*
import org.junit.Test

class RouteTest {
    @Test
    fun readsAnEncodedRouteAndWritesItBackEncoded() {
        // %20 is a space and %C3%A9 the UTF-8 é. The %26 and %3D decode to & and = inside x's
        // value without splitting parameters, and y keeps an empty value.
        val text = "fonse://card/a%20b/%C3%A9t%C3%A9?x=1%262%3D3&y="
        val route = Route(text)

        assertEquals(listOf("card", "a b", "été"), route.pathSegments)
        assertEquals(mapOf("x" to "1&2=3", "y" to ""), route.params)
        assertEquals(text, route.getPersistableString())
        assertEquals(route, Route.from(route))
    }

    @Test
    fun builtPathsReadBackAsTheSegmentsAndParametersGiven() {
        val built: String = UriBuilder().setBasePath<UriBuilder>("fonse://search")
            .addPathSegment<UriBuilder>("Rock & Roll").addQueryParameter<UriBuilder>("q", "a+b #1").toString()
        val route = Route(built)

        // The builder leaves & bare in the path but escapes + and # in the query, so both read
        // back literally.
        assertEquals("fonse://search/Rock%20&%20Roll?q=a%2Bb%20%231", built)
        assertEquals(listOf("search", "Rock & Roll"), route.pathSegments)
        assertEquals("a+b #1", route.getParam("q"))
    }

    @Test
    fun aRouteNestedAfterASeriesCardIsFound() {
        val route = Route("card/series/S1/card/channel/C1")

        assertEquals(listOf("card", "channel", "C1"), RouteUtil.getSubRouteForCardRoute(route)?.pathSegments)
    }

    @Test
    fun logsMaskTheSegmentAfterPassword() {
        assertEquals("fonse://login/password/*/next", Route("fonse://login/password/s3cret/next").getPersistableStringForLogs())
    }
}
