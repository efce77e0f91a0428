/*
 * Checks the address used to fetch a TV account's favorites when the store path has more than one
 * segment. A scope supplies synchronous queues and a request factory stub that records the address
 * it receives and returns a request whose calls all answer null. The connector is then called
 * once, and the recorded address is compared with the expected one.
 */
package ca.evtara.fiberemote.core.watchlist.operation;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.http.SCRATCHHttpRequest;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The favorites list is fetched under the store's path. */
public class VodFavoritesConnectorTest
{
    @Test
    public void aStoreSuffixOfSeveralSegmentsStartsThePath()
    {
        final AtomicReference<String> requested = new AtomicReference<>();
        final SCRATCHHttpRequest pending = stub(SCRATCHHttpRequest.class, (proxy, method, args) -> null);
        ItchScope scope = new ItchScope()
        {
            @Override
            protected void initialize()
            {
                // The three queues run work inline, so the request is created before
                // getVodFavorites returns and the address is recorded by the time it is asserted.
                addSingleton(SCRATCHNetworkQueue.class, SCRATCHSynchronousQueue.getInstance());
                addSingleton(SCRATCHOperationQueue.class, SCRATCHSynchronousQueue.getInstance());
                addSingleton(SCRATCHDispatchQueue.class, SCRATCHSynchronousQueue.getInstance());
                addSingleton(SCRATCHHttpRequestFactory.class, stub(SCRATCHHttpRequestFactory.class, (proxy, method, args) -> {
                    // The factory's first argument is the full request address.
                    requested.set((String) args[0]);
                    return pending;
                }));
            }
        };

        new VodFavoritesConnector_ItchImplementation(scope, "http://localhost").getVodFavorites("/store/adult", "ta-1", false);

        assertEquals("http://localhost/store/adult/v3/tvAccounts/ta-1/vodAssetFavorites", requested.get());
    }

    /**
     * Same proxy helper as in the other tests: Object's own methods are answered by identity and
     * simple name, and everything else goes to the handler.
     */
    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default: return handler.invoke(proxy, method, args);
            }
        }));
    }
}
