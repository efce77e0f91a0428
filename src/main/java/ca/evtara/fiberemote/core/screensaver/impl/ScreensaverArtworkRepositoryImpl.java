/*
 * Keeps the screensaver artwork list in a behavior subject and refills it on demand. refresh()
 * first waits for the first TV account id from the account observable, then reads the first value
 * of the fake-assets flag. With the flag set, it publishes and resolves a fixed fake list;
 * otherwise it asks the connector for the account's artworks, publishes them and resolves only if
 * the list is non-empty. On error, a fallback resolves with the list already published, as long as
 * that list is non-empty and did not come from fake assets. Each session configuration event
 * clears the published list.
 */
package ca.evtara.fiberemote.core.screensaver.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.screensaver.operation.ScreensaverConnector;
import ca.evtara.fiberemote.core.ui.dynamic.item.fake.FakeItemsArtworks;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreensaverArtworkRepositoryImpl implements ScreensaverArtworkRepository {

    private final ScreensaverConnector screensaverConnector;
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountIdObservable;
    private final SCRATCHObservable<Boolean> screensaverUseFakeAssetsObservable;
    /**
     * Starts as an empty list, so subscribers see an empty list until the first refresh publishes
     * one, and again after each session configuration event.
     */
    private final SCRATCHBehaviorSubject<List<Artwork>> artworksObservable = SCRATCHObservables.behaviorSubject(Collections.<Artwork>emptyList());

    /**
     * Shared with both helper functions. It is set true when the fake list is published and false
     * when a server list is published, so the error fallback never hands back fake artworks as if
     * they were server data.
     */
    private final AtomicBoolean lastArtworksAreFake = new AtomicBoolean(false);

    public ScreensaverArtworkRepositoryImpl(ScreensaverConnector screensaverConnector,
                                            SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                            SCRATCHObservable<SCRATCHStateData<String>> tvAccountIdObservable,
                                            SCRATCHObservable<Boolean> screensaverUseFakeAssetsObservable) {
        this.screensaverConnector = screensaverConnector;
        this.tvAccountIdObservable = tvAccountIdObservable;
        this.screensaverUseFakeAssetsObservable = screensaverUseFakeAssetsObservable;

        // Each session configuration event publishes an empty list, so artworks from an earlier
        // session are not shown until the next refresh. The instance is passed as the consumer's
        // second argument instead of being referenced from the anonymous class.
        sessionConfigurationObservable.subscribe(new SCRATCHSubscriptionManager(), this, new SCRATCHConsumer2<SessionConfiguration, ScreensaverArtworkRepositoryImpl>() {
            @Override
            public void accept(SessionConfiguration sessionConfiguration, ScreensaverArtworkRepositoryImpl param) {
                param.artworksObservable.notifyEvent(TiCollectionsUtils.<Artwork>listOf());
            }
        });
    }

    @Override
    public SCRATCHPromise<List<Artwork>> refresh() {
        // Composes the account id observable with a transformer given a 5-second duration and the
        // class name, turns the first value into a promise, and chains the artwork fetch when that
        // promise succeeds.
        return tvAccountIdObservable
               .compose(Transformers.<String>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName()))
               .convert(SCRATCHPromise.<String>fromFirst()).onSuccessReturn(
                        new FetchArtworksOnGettingTvAccountIdSuccess(screensaverConnector, artworksObservable, screensaverUseFakeAssetsObservable, lastArtworksAreFake));
    }

    /**
     * Static nested class that receives every collaborator through its constructor, so it holds no
     * implicit reference to the repository instance.
     */
    private static class FetchArtworksOnGettingTvAccountIdSuccess implements SCRATCHFunction<String, SCRATCHPromise<List<Artwork>>> {

        private final ScreensaverConnector screensaverConnector;
        private final SCRATCHBehaviorSubject<List<Artwork>> artworksObservable;
        private final SCRATCHObservable<Boolean> screensaverUseFakeAssetsObservable;
        private final AtomicBoolean lastArtworksAreFake;

        private FetchArtworksOnGettingTvAccountIdSuccess(ScreensaverConnector screensaverConnector, SCRATCHBehaviorSubject<List<Artwork>> artworksObservable, SCRATCHObservable<Boolean> screensaverUseFakeAssetsObservable, AtomicBoolean lastArtworksAreFake) {
            this.screensaverConnector = screensaverConnector;
            this.artworksObservable = artworksObservable;
            this.screensaverUseFakeAssetsObservable = screensaverUseFakeAssetsObservable;
            this.lastArtworksAreFake = lastArtworksAreFake;
        }

        @Override
        public SCRATCHPromise<List<Artwork>> apply(final String tvAccountId) {
            final SCRATCHBehaviorSubject<List<Artwork>> artworksObservable = this.artworksObservable;
            final AtomicBoolean lastArtworksAreFake = this.lastArtworksAreFake;
            final ScreensaverConnector screensaverConnector = this.screensaverConnector;
            // Only the first value of the fake-assets flag is used. Later changes to it take
            // effect on the next refresh, not on this one.
            return screensaverUseFakeAssetsObservable.convert(SCRATCHPromise.<Boolean>fromFirst()).onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<List<Artwork>>>() {
                @Override
                public SCRATCHPromise<List<Artwork>> apply(final Boolean screensaverUseFakeAssets) {
                    // Fake branch: tvAccountId is not used and the connector is not called; the
                    // fixed fake list is both published and returned.
                    if (screensaverUseFakeAssets) {
                        lastArtworksAreFake.set(true);
                        List<Artwork> fakeArtworks = FakeItemsArtworks.SCREENSAVER_ARTWORK;
                        artworksObservable.notifyEvent(fakeArtworks);
                        return SCRATCHPromise.<List<Artwork>>resolved(fakeArtworks);
                    }
                    else {
                        // Server branch: failures from the connector call are passed to
                        // ValidateIfArtworksIsEmptyOnServerError, which may fall back to the last
                        // published list.
                        return screensaverConnector.getArtworks(tvAccountId).onSuccessReturn(new SCRATCHFunction<List<Artwork>, SCRATCHPromise<List<Artwork>>>() {
                            @Override
                            public SCRATCHPromise<List<Artwork>> apply(List<Artwork> artworks) {
                                // Empty artworks are still published to the observable,
                                // but the returned promise is rejected.
                                lastArtworksAreFake.set(false);
                                // The flag is cleared before publishing, so a later error fallback
                                // treats this list as real server data.
                                artworksObservable.notifyEvent(artworks);
                                if (!artworks.isEmpty()) {
                                    return SCRATCHPromise.resolved(artworks);
                                }
                                return SCRATCHPromise.<List<Artwork>>rejected(new SCRATCHError(0, "The artworks must not be empty"));
                            }
                        }).onErrorReturn(new ValidateIfArtworksIsEmptyOnServerError(artworksObservable, lastArtworksAreFake));
                    }
                }
            });
        }
    }

    /**
     * Error fallback. It reads the current value of the published list and decides from that.
     * Example: an earlier refresh published 3 server artworks and this fetch fails, so the promise
     * resolves with those 3. If the last list was fake, or is empty, the original error is
     * rejected again. If the empty-list rejection reaches this handler, the list just published is
     * empty, so that same error is returned.
     */
    private static class ValidateIfArtworksIsEmptyOnServerError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<List<Artwork>>> {

        private final SCRATCHObservable<List<Artwork>> artworksObservable;
        private final AtomicBoolean lastArtworksAreFake;

        private ValidateIfArtworksIsEmptyOnServerError(SCRATCHObservable<List<Artwork>> artworksObservable, AtomicBoolean lastArtworksAreFake) {
            this.artworksObservable = artworksObservable;
            this.lastArtworksAreFake = lastArtworksAreFake;
        }

        @Override
        public SCRATCHPromise<List<Artwork>> apply(final SCRATCHOperationError error) {
            final AtomicBoolean lastArtworksAreFake = this.lastArtworksAreFake;
            return artworksObservable.convert(SCRATCHPromise.<List<Artwork>>fromFirst()).onSuccessReturn(new SCRATCHFunction<List<Artwork>, SCRATCHPromise<List<Artwork>>>() {
                @Override
                public SCRATCHPromise<List<Artwork>> apply(List<Artwork> artworks) {
                    // Both checks are needed. An empty list has nothing to show, and a non-empty
                    // fake list must not stand in for server data.
                    if (!artworks.isEmpty() && !lastArtworksAreFake.get()) {
                        return SCRATCHPromise.<List<Artwork>>resolved(artworks);
                    }
                    else {
                        return SCRATCHPromise.<List<Artwork>>rejected(error);
                    }
                }
            });
        }
    }

    @Override
    public SCRATCHObservable<List<Artwork>> artworks() {
        // Returns the behavior subject itself, so each new subscriber gets the last published list
        // right away.
        return artworksObservable;
    }


}
