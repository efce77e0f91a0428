/*
 * Builds an observable image for a program cell by combining the latest show type, artwork list
 * and can-play state, and mapping each combination to an ImageFlow wrapped in state data. While
 * any input is pending it yields a loading placeholder. On a show-type error it yields a TV
 * placeholder whose colour depends on can-play. Otherwise a CardArtworkManager picks artwork for
 * the requested pixel size, either the cell artwork or the background artwork when blurring.
 * FactoryBuilder gathers the inputs, build requires show type and can-play to have been set, and
 * Factory then creates one combined observable per requested size.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkOwner;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineStateData;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramContentImageFlowObservable {

    /**
     * Every emission of any of the three sources produces a new mapped value. The same observable
     * instances are handed to the Mapper so it can read each source's latest value back out of
     * LatestValues by identity.
     */
    public static SCRATCHObservable<SCRATCHStateData<ImageFlow>> from(final SCRATCHObservable<SCRATCHStateData<ShowType>> showTypeObservable,
                                                                      final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkListObservable,
                                                                      final SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable,
                                                                      final boolean blurImageFlow,
                                                                      final int widthPixels,
                                                                      final int heightPixels) {

        return new SCRATCHObservableCombineLatest.Builder()
                .append(showTypeObservable)
                .append(artworkListObservable)
                .append(canPlayObservable)
                .buildEx()
                .map(new Mapper(showTypeObservable, artworkListObservable, canPlayObservable, blurImageFlow, widthPixels, heightPixels));
    }

    /**
     * The three observables are kept only as lookup keys into LatestValues. Size and blur flag are
     * fixed for the lifetime of one mapper.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<ImageFlow>> {

        private final SCRATCHObservable<SCRATCHStateData<ShowType>> showTypeObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkListObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable;
        private final boolean blurImageFlow;
        private final int widthPixels;
        private final int heightPixels;

        public Mapper(SCRATCHObservable<SCRATCHStateData<ShowType>> showTypeObservable,
                      SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkListObservable,
                      SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable,
                      boolean blurImageFlow,
                      int widthPixels,
                      int heightPixels) {
            this.showTypeObservable = showTypeObservable;
            this.artworkListObservable = artworkListObservable;
            this.canPlayObservable = canPlayObservable;
            this.blurImageFlow = blurImageFlow;
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        @Override
        public SCRATCHStateData<ImageFlow> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<ShowType> showTypeStateData = latestValues.from(showTypeObservable);
            SCRATCHStateData<List<Artwork>> artworkListStateData = latestValues.from(artworkListObservable);
            SCRATCHStateData<Boolean> canPlayStateData = latestValues.from(canPlayObservable);
            // The ratio comes from the requested width and height and serves twice: it selects the
            // loading placeholder and it is passed to the artwork manager.
            ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(widthPixels, heightPixels);

            // Pending takes precedence over errors, so a pending artwork list hides a show-type
            // error until every input has resolved.
            if (showTypeStateData.isPending() || artworkListStateData.isPending() || canPlayStateData.isPending()) {
                return SCRATCHStateData.createPending(ImageFlowUtils.createFromApplicationResource(getLoadingPlaceholder(showTypeStateData, artworkRatio)));
            }

            // Only show-type errors are checked here. An artwork list or can-play that ended in
            // errors reaches the success branch, where the list goes through nullSafe and can-play
            // counts as false.
            if (showTypeStateData.hasErrors()) {
                return SCRATCHStateData.createWithErrors(showTypeStateData.getErrors(), ImageFlowUtils.createFromApplicationResource(canPlay(canPlayStateData) ? ApplicationResource.PLACEHOLDER_TV_SHOW : ApplicationResource.PLACEHOLDER_TV_SHOW_GREY));
            } else {
                // Relies on a resolved state being exactly one of errors or success once pending
                // has been ruled out.
                Validate.isTrue(showTypeStateData.isSuccess());
                List<Artwork> artworkList = SCRATCHCollectionUtils.nullSafe(artworkListStateData.getData());
                boolean canPlay = canPlay(canPlayStateData);
                CardArtworkManager artworkManager = AssetCardArtworkManagerFactoryImpl.createAssetCardManagerForCell(artworkRatio, showTypeStateData.getData(), artworkList, canPlay);
                // With blurImageFlow the background artwork is requested at the same size instead
                // of the regular cell artwork.
                return SCRATCHStateData.createSuccess(ImageFlowUtils.createFromArtworkInfo(!blurImageFlow ? artworkManager.getArtworkInfo(widthPixels, heightPixels, false) : artworkManager.getBackgroundArtworkInfo(widthPixels, heightPixels)));
            }
        }

        /**
         * Ratio is checked before show type. A 2x3 ratio always gives the movie loading
         * placeholder, even for a TV show. For other ratios a successful MOVIE gives the 4x3 movie
         * placeholder. Anything else gives the TV show loading placeholder, including a show type
         * that is still pending or failed.
         */
        private static ApplicationResource getLoadingPlaceholder(SCRATCHStateData<ShowType> showTypeStateData,
                                                                 ArtworkRatio artworkRatio) {
            if (artworkRatio == ArtworkRatio.RATIO_2x3) {
                return ApplicationResource.PLACEHOLDER_MOVIE_LOADING;
            } else if (showTypeStateData.isSuccess() && showTypeStateData.getData() == ShowType.MOVIE) {
                return ApplicationResource.PLACEHOLDER_MOVIE_4x3_LOADING;
            }
            return ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING;
        }

        /**
         * Returns true only for a successful state holding TRUE. Pending, errors or null data give
         * false, and the null check avoids unboxing a null Boolean.
         */
        private static boolean canPlay(SCRATCHStateData<Boolean> canPlayStateData) {
            return canPlayStateData.isSuccess() && canPlayStateData.getData() != null
                    ? canPlayStateData.getData()
                    : false;
        }
    }

    /**
     * Setters are chainable. Show type and can-play keep the last value set, while artwork sources
     * accumulate.
     */
    public static class FactoryBuilder {

        private SCRATCHObservable<SCRATCHStateData<ShowType>> showTypeObservable;
        /**
         * Each addArtworks or addArtworkOwner call appends one source, and their lists are later
         * concatenated in this order.
         */
        private final List<SCRATCHObservable<SCRATCHStateData<List<Artwork>>>> allArtworkListObservables = new ArrayList<SCRATCHObservable<SCRATCHStateData<List<Artwork>>>>();
        private boolean blurImageFlow;
        private SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable;

        public FactoryBuilder setShowType(ShowType showType) {
            showTypeObservable = SCRATCHObservables.just(SCRATCHStateData.createSuccess(showType));
            return this;
        }

        /**
         * The program-detail show type is the fallback. The fixed TV_SHOW value is tied to the
         * channel condition below through onlyWhenWithFallback.
         */
        public FactoryBuilder setShowTypeFrom(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateDataObservable, SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelStateDataObservable) {
            SCRATCHObservable<SCRATCHStateData<ShowType>> explicitShowTypeObservable = programDetailStateDataObservable.map(new ExtractShowTypeFromProgramDetail());

            // Pending channel states are filtered out, so the condition only emits once the
            // channel has resolved. An error or a null channel gives false, as does an APP channel
            // whose call to action is UNKNOWN.
            SCRATCHObservable<Boolean> canShowLogoForChannel = channelStateDataObservable
                    .filter(SCRATCHFilters.isNotPending())
                    .map(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, Boolean>() {
                        @Override
                        public Boolean apply(SCRATCHStateData<EpgChannel> from) {
                            return from.isSuccess() && from.getData() != null && from.getData().getType() == ChannelType.APP && from.getData().getCallToAction() != ChannelCallToAction.UNKNOWN;
                        }
                    });

            this.showTypeObservable = SCRATCHObservables.just(SCRATCHStateData.createSuccess(ShowType.TV_SHOW))
                    .compose(SCRATCHTransformers.<SCRATCHStateData<ShowType>>onlyWhenWithFallback(canShowLogoForChannel, explicitShowTypeObservable));

            return this;
        }

        public FactoryBuilder addArtworks(List<Artwork> artworks) {
            allArtworkListObservables.add(SCRATCHObservables.just(SCRATCHStateData.createSuccess(artworks)));
            return this;
        }

        public <T extends ArtworkOwner> FactoryBuilder addArtworkOwner(SCRATCHObservable<SCRATCHStateData<T>> artworkOwnerObservable) {
            allArtworkListObservables.add(artworkOwnerObservable.map(new ExtractArtworkListFromArtworkOwner<T>()));
            return this;
        }

        /**
         * Wraps the constant in an already-successful observable, replacing any observable set
         * earlier.
         */
        public FactoryBuilder setCanPlay(boolean canPlay) {
            setCanPlayObservable(SCRATCHObservables.just(SCRATCHStateData.createSuccess(canPlay)));
            return this;
        }

        /**
         * Validate.notNull fails when no show-type setter or no can-play setter was called.
         * Artworks are not required here.
         */
        public Factory build() {
            return new Factory(
                    Validate.notNull(showTypeObservable),
                    createArtworkListObservable(),
                    Validate.notNull(canPlayObservable),
                    blurImageFlow);
        }

        private SCRATCHObservable<SCRATCHStateData<List<Artwork>>> createArtworkListObservable() {
            // Combines the state of all artwork sources into one list of lists, which
            // FlattenArtworkLists then joins into a single list.
            return new SCRATCHObservableCombineStateData<List<Artwork>>(allArtworkListObservables).merge().map(new FlattenArtworkLists());
        }

        public FactoryBuilder setCanPlayObservable(SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable) {
            this.canPlayObservable = canPlayObservable;
            return this;
        }


        /**
         * Only successful combined data reaches applyForSuccess. The sublists are concatenated in
         * source order through the safe helpers, so [[a, b], [c]] becomes [a, b, c].
         */
        private static class FlattenArtworkLists extends SCRATCHStateDataMapper<List<List<Artwork>>, List<Artwork>> implements Serializable {
            @Override
            protected List<Artwork> applyForSuccess(List<List<Artwork>> listOfLists) {
                List<Artwork> fullList = new ArrayList<Artwork>();
                for (List<Artwork> subList : SCRATCHCollectionUtils.safeIterable(listOfLists)) {
                    SCRATCHCollectionUtils.safeAddAll(fullList, subList);
                }
                return fullList;
            }
        }


        /**
         * A successful state must carry a program detail, or Validate fails. The show type is read
         * from that detail.
         */
        private static class ExtractShowTypeFromProgramDetail extends SCRATCHStateDataMapper<ProgramDetail, ShowType> implements Serializable {
            @Override
            protected ShowType applyForSuccess(ProgramDetail data) {
                return Validate.<ProgramDetail>notNull(data).getShowType();
            }
        }

        /**
         * A successful state must carry an owner, or Validate fails. The owner's artworks are
         * returned as they are.
         */
        private static class ExtractArtworkListFromArtworkOwner<T extends ArtworkOwner> extends SCRATCHStateDataMapper<T, List<Artwork>> implements Serializable {
            @Override
            protected List<Artwork> applyForSuccess(T artworkOwner) {
                return Validate.<T>notNull(artworkOwner).getArtworks();
            }
        }

    }

    /**
     * Holds the inputs validated by the builder. Each size request calls from again and so builds
     * a separate combined observable.
     */
    public static class Factory implements ImageFlowObservableFactory {

        private final SCRATCHObservable<SCRATCHStateData<ShowType>> showTypeObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkListObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable;
        private final boolean blurImageFlow;

        private Factory(SCRATCHObservable<SCRATCHStateData<ShowType>> showTypeObservable,
                        SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkListObservable,
                        SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable,
                        boolean blurImageFlow) {
            this.showTypeObservable = showTypeObservable;
            this.artworkListObservable = artworkListObservable;
            this.canPlayObservable = canPlayObservable;
            this.blurImageFlow = blurImageFlow;
        }

        @Override
        public SCRATCHObservable<ImageFlow> createForSize(final int widthPixels, final int heightPixels) {
            // Drops the state wrapper and keeps only the image, so pending and error states still
            // show their placeholder. Repeated equal images are suppressed.
            return forSize(widthPixels, heightPixels)
                    .map(SCRATCHMappers.<ImageFlow>getData())
                    .distinctUntilChanged();
        }

        /**
         * Keeps the pending, error and success state for callers that need it, suppressing
         * repeated equal states.
         */
        public SCRATCHObservable<SCRATCHStateData<ImageFlow>> createForSizeWithState(int widthPixels, int heightPixels) {
            return forSize(widthPixels, heightPixels)
                    .distinctUntilChanged();
        }

        private SCRATCHObservable<SCRATCHStateData<ImageFlow>> forSize(int widthPixels, int heightPixels) {
            return from(showTypeObservable, artworkListObservable, canPlayObservable, blurImageFlow, widthPixels, heightPixels);
        }

    }

}
