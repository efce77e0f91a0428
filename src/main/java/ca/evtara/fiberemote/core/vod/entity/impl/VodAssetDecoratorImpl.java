/*
 * Turns a stream of persisted VOD asset lists into a stream of VodAsset lists, pairing each asset
 * with a display string for its rating. The source observable is combined with the parental
 * control settings observable, and each combined value is mapped to one state. The state is
 * pending if either input is pending, carries errors if either input has errors, and otherwise
 * holds the built list. The rating text comes from the parental control bundle, read from the
 * service each time a value is mapped.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodAssetDecoratorImpl implements VodAssetDecorator {
    private final ParentalControlService parentalControlService;

    /**
     * Only the parental control service is taken from the factory. It is kept for the lifetime of
     * the decorator.
     */
    public static VodAssetDecoratorImpl newInstance(ApplicationServiceFactory servicesFactory) {
        return new VodAssetDecoratorImpl(servicesFactory.provideParentalControlService());
    }
    
    private VodAssetDecoratorImpl(ParentalControlService parentalControlService) {
        this.parentalControlService = parentalControlService;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> decorate(SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> source) {
        // Combining with the settings stream lets the settings state hold back or fail the output,
        // even though the settings value itself is not read in the success branch.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> preferenceObservable = new SCRATCHObservableCombinePair<>(
                source,
                parentalControlService.parentalControlSettings()).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<ParentalControlSettingsConfiguration>>, SCRATCHStateData<List<VodAsset>>>() {
            @Override
            public SCRATCHStateData<List<VodAsset>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<ParentalControlSettingsConfiguration>> value) {
                SCRATCHStateData<List<PersistedVodAsset>> listSCRATCHStateData = value.first();
                SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsConfigurationSCRATCHStateData = value.second();
                // Pending is checked before errors, so a pending list with failed settings still
                // yields pending.
                if (SCRATCHStateDataUtils.anyStateDataIsPending(listSCRATCHStateData, parentalControlSettingsConfigurationSCRATCHStateData)) {
                    return SCRATCHStateData.createPending();
                } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(listSCRATCHStateData, parentalControlSettingsConfigurationSCRATCHStateData)) {
                    // Errors from both inputs are merged into one result whose data is an empty
                    // list, so consumers that read the data on error see no assets rather than
                    // null.
                    return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(listSCRATCHStateData, parentalControlSettingsConfigurationSCRATCHStateData),
                            Collections.<VodAsset>emptyList());
                } else {
                    // A successful source state must hold a list, which is passed through
                    // Validate.notNull.
                    List<PersistedVodAsset> persistedVodAssetList = Validate.notNull(listSCRATCHStateData.getData());
                    // The list is presized and keeps the source order, one VodAsset per persisted
                    // asset, so three persisted assets give three decorated assets.
                    List<VodAsset> vodAssetList = new ArrayList<VodAsset>(persistedVodAssetList.size());
                    for (PersistedVodAsset persistedVodAsset : persistedVodAssetList) {
                        // The rating identifier is translated through the bundle as read at
                        // mapping time, so a bundle change shows up only in the next mapped value.
                        String ratingDisplay = ParentalControlUtils.getDisplayStringForRatingIdentifier(
                                parentalControlService.getParentalControlBundle(),
                                persistedVodAsset.getRatingIdentifier()
                        );
                        vodAssetList.add(new VodAssetImpl(persistedVodAsset, ratingDisplay));
                    }
                    // The emitted list is read-only, so subscribers cannot change a value other
                    // subscribers also receive.
                    return SCRATCHStateData.createSuccess(Collections.unmodifiableList(vodAssetList));
                }
            }
        });
        return preferenceObservable;
    }

}
