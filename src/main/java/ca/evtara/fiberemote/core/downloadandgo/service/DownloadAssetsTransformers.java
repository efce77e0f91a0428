/*
 * Converts streams of download-asset state into narrower views. One group picks the merged,
 * NPVR-only or VOD-only map out of a DownloadAssets value. ToCollection flattens such a map into a
 * read-only collection, and three more narrow a collection to RecordingAsset elements, VodAsset
 * elements or recording ids. Each public factory method returns one shared, field-less instance,
 * so every caller gets the same transformer object. The output types let them chain: for example
 * asMergedNpvrAndVod, then toCollection, then asRecordingAsset or asVodAsset. asRecordingAssetIds
 * itself composes asRecordingAsset before mapping to ids.
 */
package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DownloadAssetsTransformers {
    public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> asMergedNpvrAndVod() {
        return MergedNpvrAndVodTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, RecordingAsset>>> asOnlyRecordingAssets() {
        return OnlyRecordingAssetStateDataTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, VodAsset>>> asOnlyVodAssets() {
        return OnlyVodAssetStateDataTransformer.sharedInstance();
    }

    /**
     * Every T is served by the one raw shared instance. This works because the mapping only copies
     * map values and never looks at their type.
     */
    public static <T extends DownloadAsset> SCRATCHObservableTransformer<SCRATCHStateData<Map<DownloadAssetUniqueId, T>>, SCRATCHStateData<Collection<T>>> toCollection() {
        return ToCollectionTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<RecordingAsset>>> asRecordingAsset() {
        return DownloadAssetsToRecordingsTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<VodAsset>>> asVodAsset() {
        return DownloadAssetsToVodsTransformer.sharedInstance();
    }

    /**
     * Narrows to recordings first, then maps each one to its recording id.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<String>>> asRecordingAssetIds() {
        return DownloadAssetsToRecordingIdsTransformer.sharedInstance();
    }

    /**
     * Maps each success value to its allDownloadAssets() map. Holding no fields, a single instance
     * can serve every subscriber at once.
     */
    private static final class MergedNpvrAndVodTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> {

        private static final MergedNpvrAndVodTransformer sharedInstance = new MergedNpvrAndVodTransformer();

        public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> apply(SCRATCHObservable<SCRATCHStateData<DownloadAssets>> observable) {
            // The SCRATCHStateDataMapper subclass only supplies applyForSuccess and leaves the
            // carrying of non-success states to the mapper.
            return observable.map(new SCRATCHStateDataMapper<DownloadAssets, Map<DownloadAssetUniqueId, DownloadAsset>>() {
                @Override
                protected Map<DownloadAssetUniqueId, DownloadAsset> applyForSuccess(DownloadAssets downloadAssets) {
                    // Validate.notNull is applied to the success data before reading it. The map
                    // is returned as DownloadAssets provides it, with no copy made here.
                    return Validate.notNull(downloadAssets).allDownloadAssets();
                }
            });
        }
    }

    /**
     * Same shape as the merged transformer, but keeps only npvrDownloadAssets(), whose values are
     * typed RecordingAsset.
     */
    private static final class OnlyRecordingAssetStateDataTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, RecordingAsset>>> {

        private static final OnlyRecordingAssetStateDataTransformer sharedInstance = new OnlyRecordingAssetStateDataTransformer();

        public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, RecordingAsset>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, RecordingAsset>>> apply(SCRATCHObservable<SCRATCHStateData<DownloadAssets>> observable) {
            return observable.map(new SCRATCHStateDataMapper<DownloadAssets, Map<DownloadAssetUniqueId, RecordingAsset>>() {
                @Override
                protected Map<DownloadAssetUniqueId, RecordingAsset> applyForSuccess(DownloadAssets downloadAssets) {
                    return Validate.notNull(downloadAssets).npvrDownloadAssets();
                }
            });
        }
    }

    /**
     * Same shape again, keeping only vodDownloadAssets(), whose values are typed VodAsset.
     */
    private static final class OnlyVodAssetStateDataTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, VodAsset>>> {

        private static final OnlyVodAssetStateDataTransformer sharedInstance = new OnlyVodAssetStateDataTransformer();

        public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAssets>, SCRATCHStateData<Map<DownloadAssetUniqueId, VodAsset>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, VodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<DownloadAssets>> observable) {
            return observable.map(new SCRATCHStateDataMapper<DownloadAssets, Map<DownloadAssetUniqueId, VodAsset>>() {
                @Override
                protected Map<DownloadAssetUniqueId, VodAsset> applyForSuccess(DownloadAssets downloadAssets) {
                    return Validate.notNull(downloadAssets).vodDownloadAssets();
                }
            });
        }
    }

    private static final class ToCollectionTransformer<T extends DownloadAsset> implements SCRATCHObservableTransformer<SCRATCHStateData<Map<DownloadAssetUniqueId, T>>, SCRATCHStateData<Collection<T>>> {
        /**
         * Raw type, so one instance stands in for every T. The generic sharedInstance() below
         * hands it back through an unchecked conversion.
         */
        private static final ToCollectionTransformer sharedInstance = new ToCollectionTransformer();

        public static <T extends DownloadAsset> SCRATCHObservableTransformer<SCRATCHStateData<Map<DownloadAssetUniqueId, T>>, SCRATCHStateData<Collection<T>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Collection<T>>> apply(SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, T>>> observable) {
            return observable.map(new SCRATCHStateDataMapper<Map<DownloadAssetUniqueId, T>, Collection<T>>() {
                @Override
                protected Collection<T> applyForSuccess(Map<DownloadAssetUniqueId, T> stringTMap) {
                    // Copying the values into a new ArrayList detaches the result from the map, so
                    // later changes to the map do not show through. Order follows the map's
                    // iteration order, and an empty map yields an empty collection.
                    List<T> resultList = new ArrayList<>(Validate.notNull(stringTMap).values());
                    // Read-only view over the private copy, so subscribers cannot change the list
                    // they receive.
                    return Collections.unmodifiableCollection(resultList);
                }
            });
        }
    }

    private static final class DownloadAssetsToRecordingsTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<RecordingAsset>>> {
        private static final DownloadAssetsToRecordingsTransformer sharedInstance = new DownloadAssetsToRecordingsTransformer();

        public static SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<RecordingAsset>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> apply(SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> observable) {
            // Uses a plain SCRATCHFunction rather than a state-data mapper, so it sees every state
            // and checks both the state and the data itself.
            return observable.map(new SCRATCHFunction<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<RecordingAsset>>>() {
                @Override
                public SCRATCHStateData<Collection<RecordingAsset>> apply(SCRATCHStateData<Collection<DownloadAsset>> collectionSCRATCHStateData) {
                    Collection<DownloadAsset> recordings = collectionSCRATCHStateData.getData();
                    // Filtering happens only for a success that has data. Any other state,
                    // including a success whose data is null, goes to the else branch.
                    if (collectionSCRATCHStateData.isSuccess() && recordings != null) {
                        List<RecordingAsset> resultList = new ArrayList<>();
                        for (DownloadAsset recording : recordings) {
                            // instanceof drops VOD entries and also null elements. Example: [R1,
                            // V1, R2] gives [R1, R2], and a collection with no recordings gives an
                            // empty success.
                            if (recording instanceof RecordingAsset) {
                                resultList.add((RecordingAsset) recording);
                            }
                        }
                        return SCRATCHStateData.createSuccess(Collections.unmodifiableCollection(resultList));
                    } else {
                        // Keeps the incoming state via the clone and swaps its data for null,
                        // since a DownloadAsset collection cannot be passed on as a RecordingAsset
                        // one.
                        return SCRATCHStateDataUtils.cloneStateAndReplaceData(collectionSCRATCHStateData, null);
                    }
                }
            });
        }
    }

    /**
     * Mirror of the recordings transformer, keeping VodAsset elements instead.
     */
    private static final class DownloadAssetsToVodsTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<VodAsset>>> {

        private static final DownloadAssetsToVodsTransformer sharedInstance = new DownloadAssetsToVodsTransformer();

        public static SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<VodAsset>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> observable) {
            return observable.map(new SCRATCHFunction<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<VodAsset>>>() {
                @Override
                public SCRATCHStateData<Collection<VodAsset>> apply(SCRATCHStateData<Collection<DownloadAsset>> collectionSCRATCHStateData) {
                    Collection<DownloadAsset> vods = collectionSCRATCHStateData.getData();
                    if (collectionSCRATCHStateData.isSuccess() && vods != null) {
                        List<VodAsset> resultList = new ArrayList<>();
                        for (DownloadAsset vod : vods) {
                            // Example: [R1, V1, V2] gives [V1, V2]. Recordings and null elements
                            // fall out.
                            if (vod instanceof VodAsset) {
                                resultList.add((VodAsset) vod);
                            }
                        }
                        return SCRATCHStateData.createSuccess(Collections.unmodifiableCollection(resultList));
                    } else {
                        // As with recordings, the state is kept and the data becomes null, because
                        // the element type changes.
                        return SCRATCHStateDataUtils.cloneStateAndReplaceData(collectionSCRATCHStateData, null);
                    }
                }
            });
        }
    }

    private static final class DownloadAssetsToRecordingIdsTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<String>>> {

        private static final DownloadAssetsToRecordingIdsTransformer sharedInstance = new DownloadAssetsToRecordingIdsTransformer();

        public static SCRATCHObservableTransformer<SCRATCHStateData<Collection<DownloadAsset>>, SCRATCHStateData<Collection<String>>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Collection<String>>> apply(SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> observable) {
            // Composing asRecordingAsset first means this map only ever sees RecordingAsset
            // elements, so no cast is needed. A non-success state already has null data from
            // upstream and is cloned again below.
            return observable.compose(asRecordingAsset()).map(new SCRATCHFunction<SCRATCHStateData<Collection<RecordingAsset>>, SCRATCHStateData<Collection<String>>>() {
                @Override
                public SCRATCHStateData<Collection<String>> apply(SCRATCHStateData<Collection<RecordingAsset>> collectionSCRATCHStateData) {
                    Collection<RecordingAsset> recordingAssetsList = collectionSCRATCHStateData.getData();
                    if (collectionSCRATCHStateData.isSuccess() && recordingAssetsList != null) {
                        List<String> resultList = new ArrayList<>();
                        // One id per recording, in collection order, with duplicates kept.
                        // Example: recordings with ids "a" and "b" plus one VOD give ["a", "b"].
                        for (RecordingAsset recordingAsset : recordingAssetsList) {
                            resultList.add(recordingAsset.getRecordingId());
                        }
                        return SCRATCHStateData.createSuccess(Collections.unmodifiableCollection(resultList));
                    } else {
                        return SCRATCHStateDataUtils.cloneStateAndReplaceData(collectionSCRATCHStateData, null);
                    }
                }
            });
        }
    }
}
