/*
 * Decides whether a cast request may go ahead, using whether the device is in the home, whether
 * internet is unlimited, session feature flags, and how many limited-internet warnings the user
 * has already accepted. canPlayOperation combines five observables. MapToNetworkPermission turns
 * each combined snapshot into a NetworkPermission, and NetworkPermissionCallback turns that value
 * into success or a CanPlayStrategy.Error on the returned operation. Denied outcomes carry a
 * formatted denied message. The warning outcome uses CastLimitedWarningError, whose button can be
 * given a RemoteOutputTargetSelector through setSelector.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnChromecastButton;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * This strategy determines whether the user is allowed to cast.
 */
public class BlockOutOfHomeAndLimitedInternetCastingStrategy implements CanPlayStrategy
{
    /**
     * Supplies the button attached to a denied error when the playable can still be played on the
     * device itself.
     */
    private final CanPlayStrategy.SuggestedActionButtonProvider suggestedActionButtonProvider;
    /**
     * Supplies the button for CastLimitedWarningError, used only for the ALLOWED_UNLIMITED_WARNING
     * outcome.
     */
    private final CanPlayStrategy.SuggestedActionButtonProvider askUserToPlayOnProvider;
    /**
     * Inserted into every denied message through getFormatted.
     */
    private final String technologyDisplayName;
    /**
     * Read only when the in-home-and-unlimited shortcut does not apply. Its feature flags decide
     * out-of-home casting, live casting and whether internet counts as limited.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;

    private final SCRATCHObservable<Boolean> isInHome;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Together with isInHome being true, a true value here is the only way to reach ALLOWED
     * without reading any feature flag.
     */
    private final SCRATCHObservable<Boolean> isInternetUnlimited;

    /**
     * While this count is below outOfHomeMaxLimitedWarningsToAccept, live casting on limited
     * internet yields the warning instead of plain success. For example, 2 accepted against a
     * maximum of 3 still warns, and 3 against 3 does not.
     */
    private final SCRATCHObservable<Integer> outOfHomeLimitedWarningsAcceptedCount;
    private final SCRATCHObservable<Integer> outOfHomeMaxLimitedWarningsToAccept;

    public BlockOutOfHomeAndLimitedInternetCastingStrategy(CanPlayStrategy.SuggestedActionButtonProvider suggestedActionButtonProvider,
                                                           CanPlayStrategy.SuggestedActionButtonProvider askUserToPlayOnProvider,
                                                           String technologyDisplayName,
                                                           SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                           SCRATCHObservable<Boolean> isInHome,
                                                           PlaybackAvailabilityService playbackAvailabilityService,
                                                           SCRATCHObservable<Boolean> isInternetUnlimited,
                                                           SCRATCHObservable<Integer> outOfHomeLimitedWarningsAcceptedCount,
                                                           SCRATCHObservable<Integer> outOfHomeMaxLimitedWarningsToAccept)
    {
        this.suggestedActionButtonProvider = suggestedActionButtonProvider;
        this.askUserToPlayOnProvider = askUserToPlayOnProvider;
        this.technologyDisplayName = technologyDisplayName;
        this.sessionConfiguration = sessionConfiguration;
        this.isInHome = isInHome;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.isInternetUnlimited = isInternetUnlimited;

        this.outOfHomeLimitedWarningsAcceptedCount = outOfHomeLimitedWarningsAcceptedCount;
        this.outOfHomeMaxLimitedWarningsToAccept = outOfHomeMaxLimitedWarningsToAccept;
    }

    /**
     * Variant without an internet observable: isInternetUnlimited becomes
     * SCRATCHObservables.justTrue(), so whenever isInHome is true the mapper returns ALLOWED
     * without reading the session configuration.
     */
    public BlockOutOfHomeAndLimitedInternetCastingStrategy(CanPlayStrategy.SuggestedActionButtonProvider suggestedActionButtonProvider,
                                                           CanPlayStrategy.SuggestedActionButtonProvider askUserToPlayOnProvider,
                                                           String technologyDisplayName,
                                                           SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                           SCRATCHObservable<Boolean> isInHome,
                                                           PlaybackAvailabilityService playbackAvailabilityService,
                                                           SCRATCHObservable<Integer> outOfHomeLimitedWarningsAcceptedCount,
                                                           SCRATCHObservable<Integer> outOfHomeMaxLimitedWarningsToAccept)
    {
        this(suggestedActionButtonProvider, askUserToPlayOnProvider, technologyDisplayName, sessionConfiguration, isInHome, playbackAvailabilityService,
                SCRATCHObservables.justTrue(), outOfHomeLimitedWarningsAcceptedCount, outOfHomeMaxLimitedWarningsToAccept);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // Cancelling the returned operation cancels this manager, and with it the combined
        // subscription made below.
        operation.registerCancelable(subscriptionManager);

        // Combine-latest gives a snapshot of the latest value of each appended observable.
        // MapToNetworkPermission reads values back by passing the same instances to
        // LatestValues.from, so the two lists must stay in step.
        SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder()
                .append(this.isInHome)
                .append(this.sessionConfiguration)
                .append(this.isInternetUnlimited)
                .append(this.outOfHomeLimitedWarningsAcceptedCount)
                .append(this.outOfHomeMaxLimitedWarningsToAccept);
        // Computed once per request and passed as a plain boolean, so later emissions re-evaluate
        // network state but never the live choice.
        boolean isLivePlayabale = playRequest.playable().getPlaybackSessionType().isLivePlaybackSessionType();
        // No first() is applied here, so each new snapshot is mapped again and handed to the
        // callback while the subscription is active.
        combineLatestBuilder.buildEx()
                .map(new MapToNetworkPermission(this.isInHome, this.sessionConfiguration, this.isInternetUnlimited,
                        isLivePlayabale, this.outOfHomeLimitedWarningsAcceptedCount, this.outOfHomeMaxLimitedWarningsToAccept))
                .subscribe(subscriptionManager,
                        new NetworkPermissionCallback(operation, this.suggestedActionButtonProvider, this.askUserToPlayOnProvider, this.technologyDisplayName,
                                this.playbackAvailabilityService, playRequest));

        return operation;
    }

    /**
     * Outcome of one evaluation. The _UNLIMITED denied values differ from their siblings only in
     * the message chosen by getDeniedMessage. ALLOWED_UNLIMITED_WARNING permits casting only after
     * a warning.
     */
    private enum NetworkPermission
    {
        ALLOWED,
        ALLOWED_UNLIMITED_WARNING,
        DENIED,
        DENIED_UNLIMITED,
        DENIED_LIVE_CONTENT,
        DENIED_LIVE_CONTENT_UNLIMITED
    }

    /**
     * Pure function from one combined snapshot to a permission. It holds the observables only as
     * lookup keys into LatestValues, plus the live flag captured for the request.
     */
    private static class MapToNetworkPermission implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, NetworkPermission>
    {
        private final SCRATCHObservable<Boolean> isInHomeObservable;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<Boolean> isInternetUnlimitedObservable;
        private final boolean isLivePlaybackSessionType;

        private final SCRATCHObservable<Integer> outOfHomeLimitedWarningsAcceptedCountObservable;
        private final SCRATCHObservable<Integer> outOfHomeMaxLimitedWarningsToAcceptObservable;

        MapToNetworkPermission(SCRATCHObservable<Boolean> isInHomeObservable,
                               SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                               SCRATCHObservable<Boolean> isInternetUnlimitedObservable,
                               boolean isLivePlaybackSessionType,
                               SCRATCHObservable<Integer> outOfHomeLimitedWarningsAcceptedCountObservable,
                               SCRATCHObservable<Integer> outOfHomeMaxLimitedWarningsToAcceptObservable)
        {
            this.isInHomeObservable = isInHomeObservable;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.isInternetUnlimitedObservable = isInternetUnlimitedObservable;
            this.isLivePlaybackSessionType = isLivePlaybackSessionType;
            this.outOfHomeLimitedWarningsAcceptedCountObservable = outOfHomeLimitedWarningsAcceptedCountObservable;
            this.outOfHomeMaxLimitedWarningsToAcceptObservable = outOfHomeMaxLimitedWarningsToAcceptObservable;
        }

        @Override
        public NetworkPermission apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // Both flags are unboxed, so a null emitted by either observable would throw
            // NullPointerException.
            boolean isInHome = latestValues.from(this.isInHomeObservable);
            boolean isInternetUnlimited = latestValues.from(this.isInternetUnlimitedObservable);

            // Being in the home on unlimited internet short-circuits before the session
            // configuration or the counters are read.
            if (isInHome && isInternetUnlimited)
            {
                return NetworkPermission.ALLOWED;
            }
            else
            {
                SessionConfiguration sessionConfiguration = latestValues.from(this.sessionConfigurationObservable);
                // Internet counts as limited whenever the VLAN36 feature is off, independently of
                // the isInternetUnlimited observable checked above.
                boolean isInternetLimited = !sessionConfiguration.isFeatureEnabled(Feature.VLAN36);

                // Being in the home without unlimited internet, or out of home with out-of-home
                // casting enabled, leads to the live checks. Anything else is denied in the else
                // branch below.
                if (isInHome || sessionConfiguration.isFeatureEnabled(Feature.CASTING_AVAILABLE_OUT_OF_HOME))
                {
                    // live
                    if (this.isLivePlaybackSessionType)
                    {

                        // Only live content is checked further. Non-live content in this branch
                        // falls through to ALLOWED.
                        if (isInternetLimited)
                        {
                            // The warning counters are read only on this path, because no other
                            // outcome depends on them.
                            int outOfHomeLimitedWarningsAcceptedCount = latestValues.from(this.outOfHomeLimitedWarningsAcceptedCountObservable);
                            int outOfHomeMaxLimitedWarningsToAccept = latestValues.from(this.outOfHomeMaxLimitedWarningsToAcceptObservable);

                            if (sessionConfiguration.isFeatureEnabled(Feature.CASTING_LIVE_AVAILABLE_OUT_OF_HOME))
                            {
                                // Example: 0 accepted with a maximum of 1 gives the warning, and 1
                                // accepted with a maximum of 1 gives ALLOWED. A maximum of 0 or
                                // less never warns.
                                if (outOfHomeLimitedWarningsAcceptedCount < outOfHomeMaxLimitedWarningsToAccept)
                                {
                                    return NetworkPermission.ALLOWED_UNLIMITED_WARNING;
                                }
                                else
                                {
                                    return NetworkPermission.ALLOWED;
                                }
                            }
                            else
                            {
                                // The live flag is off while internet is limited. This outcome is
                                // also reached when isInHome is true, since the in-home case
                                // enters the same branch.
                                return NetworkPermission.DENIED_LIVE_CONTENT_UNLIMITED;
                            }
                        }
                        else
                        {
                            // With VLAN36 on, live casting still needs the live flag. When the
                            // flag is set, control falls through to ALLOWED with no warning.
                            if (!sessionConfiguration.isFeatureEnabled(Feature.CASTING_LIVE_AVAILABLE_OUT_OF_HOME))
                            {
                                return NetworkPermission.DENIED_LIVE_CONTENT;
                            }
                        }
                    }

                    return NetworkPermission.ALLOWED;
                }
                else
                {
                    // Example: out of home, out-of-home casting off and VLAN36 off give
                    // DENIED_UNLIMITED. The same case with VLAN36 on gives DENIED.
                    return isInternetLimited ? NetworkPermission.DENIED_UNLIMITED : NetworkPermission.DENIED;
                }
            }
        }
    }

    /**
     * Turns each permission into a result on the request's operation, building messages and
     * buttons for the given PlayRequest.
     */
    private static class NetworkPermissionCallback implements SCRATCHConsumer<NetworkPermission>
    {
        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final CanPlayStrategy.SuggestedActionButtonProvider suggestedActionButtonProvider;
        private final CanPlayStrategy.SuggestedActionButtonProvider askUserToPlayOnProvider;
        private final String technologyDisplayName;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final PlayRequest playRequest;

        private NetworkPermissionCallback(SCRATCHShallowOperation<SCRATCHNoContent> operation,
                                          CanPlayStrategy.SuggestedActionButtonProvider suggestedActionButtonProvider,
                                          CanPlayStrategy.SuggestedActionButtonProvider askUserToPlayOnProvider,
                                          String technologyDisplayName,
                                          PlaybackAvailabilityService playbackAvailabilityService,
                                          PlayRequest playRequest)
        {
            this.operation = operation;
            this.suggestedActionButtonProvider = suggestedActionButtonProvider;
            this.askUserToPlayOnProvider = askUserToPlayOnProvider;
            this.technologyDisplayName = technologyDisplayName;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.playRequest = playRequest;
        }

        @Override
        public void accept(NetworkPermission networkPermission)
        {
            if (networkPermission == NetworkPermission.ALLOWED)
            {
                this.operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else if (networkPermission == NetworkPermission.ALLOWED_UNLIMITED_WARNING)
            {
                // The warning travels on the error channel as a CastLimitedWarningError carrying
                // the button from askUserToPlayOnProvider, so this outcome never reports success
                // on the operation.
                this.operation.dispatchError(getCastableWarning());
            }
            else
            {
                // Every remaining value is one of the four denied kinds, all of which
                // getDeniedMessage covers.
                String deniedMessage = getDeniedMessage(networkPermission);
                // If the content can still play on this device, the error carries a suggested
                // action button. Otherwise it has only a title and the denied message.
                if (this.playbackAvailabilityService.isCurrentlyPlayableOnDevice(playRequest.playable()))
                {
                    this.operation.dispatchError(getPlayableOnDeviceError(deniedMessage));
                }
                else
                {
                    this.operation.dispatchError(getNotPlayableError(deniedMessage));
                }
            }
        }

        private String getDeniedMessage(NetworkPermission networkPermission)
        {
            switch (networkPermission)
            {
                case DENIED:
                    return CoreLocalizedStrings.CAST_NEED_IN_HOME_DIALOG_MESSAGE_MASK.getFormatted(this.technologyDisplayName);
                case DENIED_UNLIMITED:
                    return CoreLocalizedStrings.CAST_NEED_UNLIMITED_INTERNET_IN_HOME_DIALOG_MESSAGE_MASK.getFormatted(this.technologyDisplayName);
                case DENIED_LIVE_CONTENT:
                    return CoreLocalizedStrings.CAST_LIVE_NEED_IN_HOME_DIALOG_MESSAGE_MASK.getFormatted(this.technologyDisplayName);
                case DENIED_LIVE_CONTENT_UNLIMITED:
                    return CoreLocalizedStrings.CAST_LIVE_NEED_UNLIMITED_INTERNET_IN_HOME_DIALOG_MESSAGE_MASK.getFormatted(this.technologyDisplayName);
                default:
                    // Reached only for the two allowed values, and accept handles both before it
                    // calls this method.
                    throw new RuntimeException("Unexpected enum value " + networkPermission);
            }
        }

        private CanPlayStrategy.Error getCastableWarning()
        {
            return new CastLimitedWarningError(this.askUserToPlayOnProvider.getSuggestedActionButton(playRequest));
        }

        /**
         * The title is fixed. Only the message varies with the kind of denial.
         */
        private CanPlayStrategy.Error getPlayableOnDeviceError(String deniedMessage)
        {
            String title = CoreLocalizedStrings.CAST_CANT_PLAY_DOWNLOAD_ASSET_DIALOG_TITLE.get();

            return new CanPlayStrategy.Error(title, deniedMessage, this.suggestedActionButtonProvider.getSuggestedActionButton(playRequest));
        }

        private CanPlayStrategy.Error getNotPlayableError(String deniedMessage)
        {
            String title = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_TITLE.get();

            return new CanPlayStrategy.Error(title, deniedMessage);
        }
    }

    /**
     * Error used for the limited-internet warning. Its title and message are fixed, and its button
     * comes from the caller.
     */
    public static class CastLimitedWarningError extends CanPlayStrategy.Error {

        public CastLimitedWarningError(MetaButton metaButton)
        {
            super(CoreLocalizedStrings.CAST_LIMITED_WARNING_TITLE.get(),
                    CoreLocalizedStrings.CAST_LIMITED_WARNING.get(), metaButton);
        }

        public void setSelector(RemoteOutputTargetSelector selector)
        {
            // The selector is forwarded only when the button is an
            // AskUserToPlayOnChromecastButton. With no button, or a button of another type, the
            // call does nothing.
            if (getSuggestedAction().isPresent() && getSuggestedAction().get() instanceof AskUserToPlayOnChromecastButton)
            {
                ((AskUserToPlayOnChromecastButton) getSuggestedAction().get()).setSelector(selector);
            }
        }
    }
}
