/*
 * Turns a stream of download-status state data into the list of state icons a card item shows,
 * through one shared transformer reached from asItemStateIcons(). Values first pass through
 * Transformers.stateDataSuccessValue(), then each status maps to either a single DOWNLOAD_EXPIRED
 * icon or an empty list, and repeated results are dropped.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public final class DownloadStatusTransformers {


    public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAsset.DownloadStatus>, List<DynamicCardSubSectionItem.StateIcon>> asItemStateIcons() {
        return AsItemStateIconsTransformer.sharedInstance();
    }

    private static final class AsItemStateIconsTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<DownloadAsset.DownloadStatus>, List<DynamicCardSubSectionItem.StateIcon>> {
        /**
         * One instance serves every caller; this works because the transformer holds no fields and
         * builds a new chain on each apply.
         */
        private static final AsItemStateIconsTransformer sharedInstance = new AsItemStateIconsTransformer();

        private AsItemStateIconsTransformer() {
        }

        public SCRATCHObservable<List<DynamicCardSubSectionItem.StateIcon>> apply(SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadAssetStateDataSCRATCHObservable) {
            return downloadAssetStateDataSCRATCHObservable
                    .compose(Transformers.<DownloadAsset.DownloadStatus>stateDataSuccessValue())
                    .map(new SCRATCHFunction<DownloadAsset.DownloadStatus, List<DynamicCardSubSectionItem.StateIcon>>() {
                        @Override
                        public List<DynamicCardSubSectionItem.StateIcon> apply(DownloadAsset.DownloadStatus status) {

                            // The four expiry and license-renewal statuses share one icon, so a
                            // download still shows as expired while its license is renewed:
                            // RENEWING_LICENSE yields [DOWNLOAD_EXPIRED], while DOWNLOADING yields
                            // an empty list.
                            if (status == DownloadAsset.DownloadStatus.EXPIRED
                                    || status == DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED
                                    || status == DownloadAsset.DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA
                                    || status == DownloadAsset.DownloadStatus.RENEWING_LICENSE) {
                                return TiCollectionsUtils.listOf(DynamicCardSubSectionItem.StateIcon.DOWNLOAD_EXPIRED);
                            } else {
                                return Collections.emptyList();
                            }
                        }
                    })
                    .defaultValueOnSubscription(Collections.<DynamicCardSubSectionItem.StateIcon>emptyList())
                    .distinctUntilChanged();
        }

        public static SCRATCHObservableTransformer<SCRATCHStateData<DownloadAsset.DownloadStatus>, List<DynamicCardSubSectionItem.StateIcon>> sharedInstance() {
            return sharedInstance;
        }
    }

}
