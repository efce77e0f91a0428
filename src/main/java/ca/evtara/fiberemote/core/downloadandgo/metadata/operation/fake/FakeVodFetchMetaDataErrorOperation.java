/*
 * Test operation that ends with either a fixed forbidden error or an empty success, chosen by a
 * live flag. On start it pairs the flag observable with the error-constant observable and, for
 * each pair emitted, dispatches an error when the flag is true or success otherwise. The
 * subscription is held by the operation's own subscriptionManager.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation.fake;

import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.net.HttpURLConnection;

public class FakeVodFetchMetaDataErrorOperation extends SCRATCHShallowOperation<SCRATCHNoContent>
{
    private final SCRATCHObservable<Boolean> useFakeFetchMetaDataError;
    private final SCRATCHObservable<FetchMetaDataErrorConstant> fakeFetchMetaDataErrorValueObservable;

    public FakeVodFetchMetaDataErrorOperation(SCRATCHObservable<Boolean> useFakeFetchMetaDataError,
                                              SCRATCHObservable<FetchMetaDataErrorConstant> fakeFetchMetaDataErrorValueObservable)
    {
        this.useFakeFetchMetaDataError = useFakeFetchMetaDataError;
        this.fakeFetchMetaDataErrorValueObservable = fakeFetchMetaDataErrorValueObservable;
    }

    @Override
    public void start()
    {
        super.start();

        // The pair carries the flag first and the error constant second, in the same order as the
        // two constructor arguments.
        SCRATCHObservableCombinePair<Boolean, FetchMetaDataErrorConstant> observableCombinePair = new SCRATCHObservableCombinePair<>(useFakeFetchMetaDataError, fakeFetchMetaDataErrorValueObservable);
        observableCombinePair.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<Boolean, FetchMetaDataErrorConstant>>()
        {
            @Override
            public void accept(SCRATCHObservableCombinePair.PairValue<Boolean, FetchMetaDataErrorConstant> event)
            {
                Boolean useFakeFetchMetaDataError = event.first();
                FetchMetaDataErrorConstant fakeFetchMetaDataErrorValue = event.second();

                if (useFakeFetchMetaDataError)
                {
                    // The code is always HTTP 403, and only the message varies: it is the name()
                    // of the chosen constant, for example the enum's constant text as written in
                    // its declaration.
                    dispatchError(new SCRATCHError(HttpURLConnection.HTTP_FORBIDDEN, fakeFetchMetaDataErrorValue.name()));
                }
                else
                {
                    // There is no payload to return, so the shared no-content instance is used.
                    dispatchSuccess(SCRATCHNoContent.sharedInstance());
                }
            }
        });
    }
}
