/*
 * Maps each PvrType to the set of Features it supports. Each set is built once per constant from a
 * Feature array, and isFeatureAvailable answers membership queries against it.
 */
package ca.evtara.fiberemote.ticore.authentication;

import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Set;

public enum PvrType {
    NONE(Constants.NO_FEATURES),
    MEDIAROOM(Constants.MEDIAROOM_FEATURES),
    MROA(Constants.MROA_FEATURES),
    OTTO(Constants.OTTO_FEATURES),
    WINDSOR(Constants.WINDSOR_FEATURES),
    MERLIN(Constants.MERLIN_FEATURES);

    private final Set<Feature> availableFeatures;

    PvrType(Feature[] availableFeatures) {
        this.availableFeatures = TiCollectionsUtils.setOf(availableFeatures);
    }

    public boolean isFeatureAvailable(Feature feature) {
        return availableFeatures.contains(feature);
    }

    /**
     * The arrays live in a nested class because enum constant arguments cannot refer to the enum's
     * own static fields, which are initialized after the constants.
     */
    private static final class Constants {

        static final Feature[] NO_FEATURES = Feature.noFeatures();

        /**
         * MEDIAROOM is the only type here with CAN_PAIR_WITH_A_RECEIVER; WINDSOR and MERLIN have
         * only PVR_STORAGE_INFO.
         */
        static final Feature[] MEDIAROOM_FEATURES = new Feature[] {
                Feature.CAN_PAIR_WITH_A_RECEIVER,
                Feature.PVR_STORAGE_INFO
        };

        static final Feature[] MROA_FEATURES = Feature.noFeatures();

        static final Feature[] OTTO_FEATURES = Feature.noFeatures();

        static final Feature[] WINDSOR_FEATURES = new Feature[] {
                Feature.PVR_STORAGE_INFO
        };

        static final Feature[] MERLIN_FEATURES = new Feature[] {
                Feature.PVR_STORAGE_INFO
        };
    }
}
