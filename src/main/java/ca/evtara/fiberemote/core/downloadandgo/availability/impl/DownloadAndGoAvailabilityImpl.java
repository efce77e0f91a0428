/*
 * Derives Download and Go availability flags from a readiness observable, the features
 * configuration and a mobile-network download setting. initializeTransients builds an enabled
 * stream for each of Npvr and Vod (the feature plus CAN_DOWNLOAD) and an available stream (enabled
 * and ready). It then combines them into the overall, section-visibility and mobile-network
 * streams. Two internal subscriptions copy the latest pair values into plain fields so
 * isDownloadAndNpvrGoAvailable can answer synchronously. Only the ready observable and the four
 * cached booleans are serialized; readObject rebuilds the other dependencies from
 * EnvironmentFactory.currentEnvironment and reruns initializeTransients.
 */
package ca.evtara.fiberemote.core.downloadandgo.availability.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class DownloadAndGoAvailabilityImpl implements DownloadAndGoAvailability {

    /**
     * Last Npvr value written by OnIsDownloadAndGoAvailableChanged; false until the available pair
     * first emits, and kept across serialization.
     */
    private boolean currentIsDownloadAndGoNpvrAvailable;
    private boolean currentIsDownloadAndGoNpvrEnabled;
    private boolean currentIsDownloadAndGoVodAvailable;
    private boolean currentIsDownloadAndGoVodEnabled;
    /**
     * Not transient, so the observable passed in must itself be serializable for this object to
     * serialize; it is the only constructor input kept across deserialization.
     */
    private final SCRATCHObservable<Boolean> isDownloadAndGoReadyObservable;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoNpvrAllowedOverMobileNetworkObservableField;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoVodAllowedOverMobileNetworkObservableField;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoNpvrAvailableObservableField;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoVodAvailableObservableField;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoNpvrEnabledObservableField;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoVodEnabledObservableField;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoEnabledObservable;
    /**
     * Transient like the next field and every derived stream; after deserialization readObject
     * takes new values from the current environment instead of restoring the ones given to the
     * constructor.
     */
    private transient SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
    private transient SCRATCHObservable<Boolean> isDownloadAllowedOverMobileNetwork;
    /**
     * Owns the two internal subscriptions made in initializeTransients; each call to that method
     * creates a new manager.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Stores the inputs and then builds every derived stream, so all getters return non-null
     * observables once construction ends.
     */
    public DownloadAndGoAvailabilityImpl(SCRATCHObservable<Boolean> isDownloadAndGoReadyObservable,
                                         SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                                         SCRATCHObservable<Boolean> isDownloadAllowedOverMobileNetwork) {
        this.isDownloadAndGoReadyObservable = isDownloadAndGoReadyObservable;
        this.featuresConfiguration = featuresConfiguration;
        this.isDownloadAllowedOverMobileNetwork = isDownloadAllowedOverMobileNetwork;

        initializeTransients();
    }

    /**
     * Default reading restores the cached booleans and the ready observable; the transient state
     * is then rebuilt.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();

        // Transient dependencies are restored from the current environment after deserialization
        featuresConfiguration = EnvironmentFactory.currentEnvironment.provideSessionConfiguration().map(SCRATCHMappers.<FeaturesConfiguration>upCast());
        isDownloadAllowedOverMobileNetwork = EnvironmentFactory.currentEnvironment.provideDownloadQualitySettings().allowDownloadOverMobileNetwork();
        // Must run after the two assignments above, because initializeTransients reads
        // featuresConfiguration and isDownloadAllowedOverMobileNetwork.
        initializeTransients();
    }

    /**
     * Order matters: each available stream is built from its enabled stream, and the combined
     * streams below need all four per-feature fields set first.
     */
    private void initializeTransients() {
        subscriptionManager = new SCRATCHSubscriptionManager();
        isDownloadAndGoNpvrEnabledObservableField = getIsDownloadAndGoEnabledObservable(Feature.DOWNLOAD_AND_GO_NPVR);
        isDownloadAndGoNpvrAvailableObservableField = getIsDownloadAndGoAvailableObservable(isDownloadAndGoNpvrEnabledObservableField);
        isDownloadAndGoVodEnabledObservableField = getIsDownloadAndGoEnabledObservable(Feature.DOWNLOAD_AND_GO_VOD);
        isDownloadAndGoVodAvailableObservableField = getIsDownloadAndGoAvailableObservable(isDownloadAndGoVodEnabledObservableField);

        // Combines Npvr and Vod availability through Mappers.anyIsTrue; the next field applies the
        // same mapping to the enabled streams and backs showDownloadAndGoSection.
        isDownloadAndGoAvailableObservable = new SCRATCHObservableCombinePair<>(
            isDownloadAndGoNpvrAvailableObservableField,
            isDownloadAndGoVodAvailableObservableField
        ).map(Mappers.anyIsTrue());

        isDownloadAndGoEnabledObservable = new SCRATCHObservableCombinePair<>(
            isDownloadAndGoNpvrEnabledObservableField,
            isDownloadAndGoVodEnabledObservableField
        ).map(Mappers.anyIsTrue());

        // This local shadows the field of the same name; it is a separate unmapped pair,
        // subscribed only to cache both enabled flags in fields.
        SCRATCHObservableCombinePair<Boolean, Boolean> isDownloadAndGoEnabledObservable = new SCRATCHObservableCombinePair<>(
            isDownloadAndGoNpvrEnabledObservableField,
            isDownloadAndGoVodEnabledObservableField
        );
        // The instance is passed as the second argument, so the static consumer receives it on
        // each emission and writes into its fields.
        isDownloadAndGoEnabledObservable.subscribe(subscriptionManager, this, new OnIsDownloadAndGoEnabledChanged());

        SCRATCHObservableCombinePair<Boolean, Boolean> isDownloadAndGoAvailableObservable = new SCRATCHObservableCombinePair<>(
            isDownloadAndGoNpvrAvailableObservableField,
            isDownloadAndGoVodAvailableObservableField
        );
        // Keeps currentIsDownloadAndGoNpvrAvailable current for isDownloadAndNpvrGoAvailable.
        isDownloadAndGoAvailableObservable.subscribe(subscriptionManager, this, new OnIsDownloadAndGoAvailableChanged());

        // Pairs Npvr enabled, not available, with the mobile-network setting through
        // Mappers.areBothTrue, so readiness plays no part in this stream.
        isDownloadAndGoNpvrAllowedOverMobileNetworkObservableField = new SCRATCHObservableCombinePair<>(
            isDownloadAndGoNpvrEnabledObservableField,
            isDownloadAllowedOverMobileNetwork
        ).map(Mappers.areBothTrue());
        isDownloadAndGoVodAllowedOverMobileNetworkObservableField = new SCRATCHObservableCombinePair<>(
            isDownloadAndGoVodEnabledObservableField,
            isDownloadAllowedOverMobileNetwork
        ).map(Mappers.areBothTrue());
    }

    /**
     * Maps each FeaturesConfiguration emission to the check for this feature, then passes it
     * through distinctUntilChanged.
     */
    private SCRATCHObservable<Boolean> getIsDownloadAndGoEnabledObservable(Feature feature) {
        return featuresConfiguration
                .map(new IsDownloadAndGoEnabledMapper(feature))
                .distinctUntilChanged();
    }

    /**
     * Combines readiness and the given enabled stream; DownloadAndGoAvailableFunction turns the
     * pair into one value, for example ready true and enabled false gives false.
     */
    private SCRATCHObservable<Boolean> getIsDownloadAndGoAvailableObservable(SCRATCHObservable<Boolean> featureEnabledObservable) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        builder.addObservable(isDownloadAndGoReadyObservable);
        builder.addObservable(featureEnabledObservable);
        return builder.build()
                .map(new DownloadAndGoAvailableFunction())
                .distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable() {
        return isDownloadAndGoAvailableObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isDownloadAndGoNpvrAllowedOverMobileNetwork() {
        return isDownloadAndGoNpvrAllowedOverMobileNetworkObservableField;
    }

    @Override
    public SCRATCHObservable<Boolean> isDownloadAndGoNpvrAvailableObservable() {
        return isDownloadAndGoNpvrAvailableObservableField;
    }

    @Override
    public SCRATCHObservable<Boolean> isDownloadAndGoVodAvailableObservable() {
        return isDownloadAndGoVodAvailableObservableField;
    }

    /**
     * Synchronous read of the cached field rather than of the observable, so it holds whatever
     * value the subscription last stored.
     */
    @Override
    public boolean isDownloadAndNpvrGoAvailable() {
        return currentIsDownloadAndGoNpvrAvailable;
    }

    @Override
    public SCRATCHObservable<Boolean> showDownloadAndGoSection() {
        return isDownloadAndGoEnabledObservable;
    }

    /**
     * Pair order follows the construction above: first is Npvr, second is Vod.
     */
    private static class OnIsDownloadAndGoEnabledChanged implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, DownloadAndGoAvailabilityImpl> {

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> value, DownloadAndGoAvailabilityImpl downloadAndGoAvailability) {
            downloadAndGoAvailability.currentIsDownloadAndGoNpvrEnabled = value.first();
            downloadAndGoAvailability.currentIsDownloadAndGoVodEnabled = value.second();
        }
    }

    /**
     * Same as above for the available pair; its first value is what isDownloadAndNpvrGoAvailable
     * returns.
     */
    private static class OnIsDownloadAndGoAvailableChanged implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, DownloadAndGoAvailabilityImpl> {

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> value, DownloadAndGoAvailabilityImpl downloadAndGoAvailability) {
            downloadAndGoAvailability.currentIsDownloadAndGoNpvrAvailable = value.first();
            downloadAndGoAvailability.currentIsDownloadAndGoVodAvailable = value.second();
        }
    }

    /**
     * Serializable mapper that holds the feature to test alongside Feature.CAN_DOWNLOAD.
     */
    private static class IsDownloadAndGoEnabledMapper implements SCRATCHFunction<FeaturesConfiguration, Boolean>, Serializable {

        private final Feature feature;

        private IsDownloadAndGoEnabledMapper(Feature feature) {
            this.feature = feature;
        }

        @Override
        public Boolean apply(final FeaturesConfiguration input) {
            // Needs both features enabled: a configuration with CAN_DOWNLOAD on but the given
            // feature off yields false.
            return input.allFeaturesEnabled(Feature.CAN_DOWNLOAD, feature);
        }
    }

    /**
     * Logical AND over the combined values, which arrive in builder order: ready, then enabled; an
     * empty array returns true.
     */
    private static class DownloadAndGoAvailableFunction implements SCRATCHFunction<Object[], Boolean>, Serializable {

        @Override
        public Boolean apply(Object[] input) {
            for (Object value : input) {
                // Each element is cast and unboxed, so a null or non-Boolean element throws
                // instead of counting as false; for example {true, false} returns false at the
                // second element.
                if (!(Boolean) value) {
                    return false;
                }
            }

            return true;
        }
    }
}
