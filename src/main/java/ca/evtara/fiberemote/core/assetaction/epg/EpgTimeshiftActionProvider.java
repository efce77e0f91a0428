/*
 * Turns an EPG schedule item into an observable list of timeshift actions. provideTimeshiftActions
 * builds a watch-on-device timeshift route from the item's channel, program and programming ids.
 * It asks the provider for an optional timeshift for that item and combines it with the
 * feature-flag observable. Each combined emission is mapped by AsTimeshiftAction to an empty list
 * or a one-element list, so the action and its status are rebuilt whenever either source emits.
 */
package ca.evtara.fiberemote.core.assetaction.epg;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.Collections;
import java.util.List;

public class EpgTimeshiftActionProvider {

    private final EpgChannelTimeshift.Provider epgChannelTimeshiftProvider;
    /**
     * The feature flag shared by every list this provider builds; it is read as a Boolean and must
     * emit a value before any list is produced by the combine.
     */
    private final SCRATCHObservable<Boolean> isTimeshiftFeatureEnabled;
    private final AssetActionContext context;

    public EpgTimeshiftActionProvider(
            EpgChannelTimeshift.Provider epgChannelTimeshiftProvider,
            SCRATCHObservable<Boolean> isTimeshiftFeatureEnabled,
            AssetActionContext context) {
        this.epgChannelTimeshiftProvider = epgChannelTimeshiftProvider;
        this.isTimeshiftFeatureEnabled = isTimeshiftFeatureEnabled;
        this.context = context;
    }

    public SCRATCHObservable<List<AssetAction>> provideTimeshiftActions(EpgScheduleItem epgScheduleItem) {

        // Create the relevant route
        Route route = RouteUtil.createWatchOnDeviceTimeshiftRoute(
                epgScheduleItem.getChannelId(), epgScheduleItem.getProgramId(), epgScheduleItem.getProgrammingId());

        // This observable and the feature flag are passed both to the combine builder and to the
        // mapper. The mapper uses the same instances as keys to read their values back out of
        // LatestValues, so the two must stay identical.
        SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> optionalEpgChannelTimeshiftObservable = epgChannelTimeshiftProvider.provideEpgChannelTimeshift(epgScheduleItem);

        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combineLatest = SCRATCHObservableCombineLatest.builder()
                .append(optionalEpgChannelTimeshiftObservable)
                .append(isTimeshiftFeatureEnabled)
                .buildEx();

        // The route is built once per call and reused by every action the mapper emits for this
        // schedule item.
        return combineLatest.map(new AsTimeshiftAction(optionalEpgChannelTimeshiftObservable, isTimeshiftFeatureEnabled, route, context));
    }

    /**
     * Maps each combined emission to the action list. It holds the source observables only as
     * lookup keys, not to subscribe to them.
     */
    private static class AsTimeshiftAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {
        private final SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> optionalEpgChannelTimeshiftObservable;
        private final SCRATCHObservable<Boolean> isTimeshiftFeatureEnabledObservable;
        private final Route route;
        private final AssetActionContext context;

        public AsTimeshiftAction(SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> optionalEpgChannelTimeshiftObservable,
                                 SCRATCHObservable<Boolean> isTimeshiftFeatureEnabledObservable, Route route, AssetActionContext context) {
            this.optionalEpgChannelTimeshiftObservable = optionalEpgChannelTimeshiftObservable;
            this.isTimeshiftFeatureEnabledObservable = isTimeshiftFeatureEnabledObservable;
            this.route = route;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHOptional<EpgChannelTimeshift> optionalEpgChannelTimeshift = latestValues.from(optionalEpgChannelTimeshiftObservable);
            Boolean isTimeshiftFeatureEnabled = latestValues.from(isTimeshiftFeatureEnabledObservable);
            // An absent timeshift yields no action at all, rather than an unavailable one.
            if (optionalEpgChannelTimeshift.isPresent()) {
                EpgChannelTimeshift epgChannelTimeshift = optionalEpgChannelTimeshift.get();
                // The action is AVAILABLE only when the feature is enabled and the channel is
                // subscribed. For example, enabled=true and subscribed=false gives UNAVAILABLE,
                // and the action is still listed.
                boolean available = isTimeshiftFeatureEnabled && epgChannelTimeshift.isSubscribed();
                return TiCollectionsUtils.listOf(
                        (AssetAction) new EpgScheduleItemTimeshiftAction(
                                epgChannelTimeshift,
                                available ? AssetAction.Status.AVAILABLE : AssetAction.Status.UNAVAILABLE,
                                route,
                                context));
            } else {
                return Collections.emptyList();
            }
        }
    }
}
