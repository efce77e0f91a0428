/*
 * Bundles the services that asset actions draw on into one object, built from seventeen
 * constructor arguments and read through accessor methods. Every field is final and set once in
 * the constructor, so the references a context hands out never change during its lifetime. Most
 * accessors simply return a stored field. transactionService is the exception: it asks the stored
 * provider for a service matching whether the action was started by the user.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class AssetActionContext
{
    private final NavigationService navigationService;
    private final MediaPlayer mediaPlayer;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    /**
     * This field holds a provider rather than a single service, because transactionService
     * resolves a service on each call according to the userInitiated flag.
     */
    private final TransactionServiceProvider transactionServiceProvider;
    private final Toaster toaster;
    private final AnalyticsLoggingService analyticsLoggingService;
    /**
     * The streaming quality setting is kept as an observable, so its value can change after the
     * context is built.
     */
    private final SCRATCHObservable<StreamingQuality> streamingQualitySetting;
    private final VideoCapabilitiesService videoCapabilitiesService;
    private final VodProvidersService vodProvidersService;
    private final WatchableDeviceService watchableDeviceService;
    private final TuningService tuningService;
    private final MetaDialogFactory metaDialogFactory;
    /**
     * Unlike the transaction provider, this provider is exposed directly by its accessor rather
     * than resolved here.
     */
    private final WatchListServiceProvider watchListServiceProvider;
    private final ApplicationPreferences applicationPreferences;
    private final UhdAvailabilityService uhdAvailabilityService;
    private final PlaybackAvailabilityService2 playbackAvailabilityService2;

    /**
     * Stores every argument exactly as given, with no checks. All seventeen must be supplied in
     * this order, and passing a null simply makes the matching accessor return null.
     */
    public AssetActionContext(final NavigationService navigationService,
                              final MediaPlayer mediaPlayer,
                              final MetaUserInterfaceService metaUserInterfaceService,
                              final MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                              final TransactionServiceProvider transactionServiceProvider,
                              final Toaster toaster,
                              final AnalyticsLoggingService analyticsLoggingService,
                              final SCRATCHObservable<StreamingQuality> streamingQualitySetting,
                              final VideoCapabilitiesService videoCapabilitiesService,
                              final VodProvidersService vodProvidersService,
                              final WatchableDeviceService watchableDeviceService,
                              final TuningService tuningService,
                              final MetaDialogFactory metaDialogFactory,
                              final WatchListServiceProvider watchListServiceProvider,
                              final ApplicationPreferences applicationPreferences,
                              final UhdAvailabilityService uhdAvailabilityService,
                              final PlaybackAvailabilityService2 playbackAvailabilityService2)
    {
        this.navigationService = navigationService;
        this.mediaPlayer = mediaPlayer;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.transactionServiceProvider = transactionServiceProvider;
        this.toaster = toaster;
        this.analyticsLoggingService = analyticsLoggingService;
        this.streamingQualitySetting = streamingQualitySetting;
        this.videoCapabilitiesService = videoCapabilitiesService;
        this.vodProvidersService = vodProvidersService;
        this.watchableDeviceService = watchableDeviceService;
        this.tuningService = tuningService;
        this.metaDialogFactory = metaDialogFactory;
        this.watchListServiceProvider = watchListServiceProvider;
        this.applicationPreferences = applicationPreferences;
        this.uhdAvailabilityService = uhdAvailabilityService;
        this.playbackAvailabilityService2 = playbackAvailabilityService2;
    }

    /**
     * Delegates to the provider on every call, passing the flag through unchanged. Nothing is
     * cached, so which instance comes back depends entirely on the provider.
     */
    public TransactionService transactionService(final boolean userInitiated)
    {
        return transactionServiceProvider.get(userInitiated);
    }

    public AnalyticsLoggingService analyticsLoggingService()
    {
        return analyticsLoggingService;
    }

    public ApplicationPreferences applicationPreferences()
    {
        return this.applicationPreferences;
    }

    public MediaPlayer mediaPlayer()
    {
        return mediaPlayer;
    }

    public MetaConfirmationDialogFactory metaConfirmationDialogFactory()
    {
        return metaConfirmationDialogFactory;
    }

    public MetaDialogFactory metaDialogFactory()
    {
        return metaDialogFactory;
    }

    public MetaUserInterfaceService metaUserInterfaceService()
    {
        return metaUserInterfaceService;
    }

    public NavigationService navigationService()
    {
        return navigationService;
    }

    public PlaybackAvailabilityService2 playbackAvailabilityService2()
    {
        return playbackAvailabilityService2;
    }

    public Toaster toaster()
    {
        return toaster;
    }

    public TuningService tuningService()
    {
        return tuningService;
    }

    public UhdAvailabilityService uhdAvailabilityService()
    {
        return uhdAvailabilityService;
    }

    public VodProvidersService vodProvidersService()
    {
        return vodProvidersService;
    }

    /**
     * Returns the provider itself rather than a resolved service, so the caller does any further
     * lookup.
     */
    public WatchListServiceProvider watchListServiceProvider()
    {
        return watchListServiceProvider;
    }

    /**
     * Like the other plain accessors, this returns exactly the reference given to the constructor.
     */
    public WatchableDeviceService watchableDeviceService()
    {
        return watchableDeviceService;
    }
}
