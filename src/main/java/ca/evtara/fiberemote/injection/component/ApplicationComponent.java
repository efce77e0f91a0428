/*
 * Declares the application-level component: inject overloads for the application and other listed
 * classes, accessor methods returning single objects such as a Toaster or DateFormatter, and
 * methods returning the Builder of ActivityComponent, ActivityTvComponent and ServiceComponent.
 */
package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.ButtonReceiver;
import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.netflix.NetflixDETResponseReceiver;
import ca.evtara.fiberemote.netflix.NetflixDETTokenReceiver;
import ca.evtara.fiberemote.netflix.NetflixPADIRequestReceiver;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream;
import ca.evtara.fiberemote.search.SearchContentProvider;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler;
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker;
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker;
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView;
import ca.evtara.fiberemote.tv.notifications.TvNotificationService;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver;

/**
 * Sits above the activity components: activityBuilder and activityTvBuilder return their Builder
 * types, so the mobile and TV activity components are both reached from here. Unlike those, this
 * interface declares no nested Builder.
 */
public interface ApplicationComponent
{

    @SuppressWarnings("unused")
    void inject(FibeRemoteApplication application);

    @SuppressWarnings("unused")
    void inject(AnalyticsBroadcastReceiver analyticsBroadcastReceiver);

    @SuppressWarnings("unused")
    void inject(ButtonReceiver buttonReceiver);

    @SuppressWarnings("unused")
    void inject(SearchContentProvider searchContentProvider);

    @SuppressWarnings("unused")
    void inject(NetflixPADIRequestReceiver netflixPADIRequestReceiver);

    @SuppressWarnings("unused")
    void inject(NetflixDETTokenReceiver netflixDETTokenReceiver);

    @SuppressWarnings("unused")
    void inject(NetflixDETResponseReceiver netflixDETResponseReceiver);

    @SuppressWarnings("unused")
    void inject(RetailDemoDream retailDemoDream);

    @SuppressWarnings("unused")
    ActivityComponent.Builder activityBuilder();

    @SuppressWarnings("unused")
    ServiceComponent.Builder serviceComponentBuilder();

    /**
     * Accessors take no arguments and return the object directly, unlike the inject methods, which
     * receive an existing instance and return nothing.
     */
    @SuppressWarnings("unused")
    ExternalPlayerFactory externalPlayerFactory();

    @SuppressWarnings("unused")
    Toaster toaster();

    @SuppressWarnings("unused")
    TvNotificationService tvNotificationService();

    ActivityTvComponent.Builder activityTvBuilder();

    void inject(DefaultChannelWorker defaultChannelWorker);

    void inject(WatchNextChannelWorker watchNextChannelWorker);

    void inject(NetflixContentItemCardView netflixContentItemCardView);

    ChannelsSyncScheduler channelsSyncScheduler();

    DateFormatter dateFormatter();

    /**
     * The parameter name differs from the type name, but overload choice depends only on the
     * parameter type, RemoteBatteryLevelBroadcastReceiver.
     */
    void inject(RemoteBatteryLevelBroadcastReceiver batteryLevelBroadcastService);

}
