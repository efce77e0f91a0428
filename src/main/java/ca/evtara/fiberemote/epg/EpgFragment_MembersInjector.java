/*
 * Static setters that place each dependency of an EpgFragment into its matching field, which the
 * fragment then reads. Each method writes one field directly with no checks, so a null argument
 * leaves that field null and a repeat call replaces the earlier value. Because these methods
 * assign the fields from outside the class, the fields cannot be private.
 */
package ca.evtara.fiberemote.epg;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

/**
 * Holds no state, and its methods are independent, so they can run in any order.
 */
@SuppressWarnings("checkstyle:javadoctype")
public final class EpgFragment_MembersInjector
{

    /**
     * Supplies the controller whose channel and schedule data back the guide.
     */
    public static void injectEpgController(final EpgFragment instance, final EpgController epgController)
    {
        instance.epgController = epgController;
    }

    /**
     * Sets the controller that the fragment uses for the guide's onboarding.
     */
    public static void injectEpgOnBoardingController(final EpgFragment instance,
                                                     final EpgOnBoardingController epgOnBoardingController)
    {
        instance.epgOnBoardingController = epgOnBoardingController;
    }

    public static void injectTunedChannelController(final EpgFragment instance,
                                                    final TunedChannelController tunedChannelController)
    {
        instance.tunedChannelController = tunedChannelController;
    }

    /**
     * The fragment keeps a reference to the player; this method neither creates nor configures it.
     */
    public static void injectMediaPlayer(final EpgFragment instance, final MediaPlayer mediaPlayer)
    {
        instance.mediaPlayer = mediaPlayer;
    }

    /**
     * Gives the fragment the same kind of clock source that the guide controller uses for its
     * dates.
     */
    public static void injectDateProvider(final EpgFragment instance, final DateProvider dateProvider)
    {
        instance.dateProvider = dateProvider;
    }

    public static void injectFiltersService(final EpgFragment instance, final ChannelFiltersService filtersService)
    {
        instance.filtersService = filtersService;
    }

    public static void injectAndroidApplicationPreferencesManager(final EpgFragment instance,
                                                                  final AndroidApplicationPreferencesManager androidApplicationPreferencesManager)
    {
        instance.androidApplicationPreferencesManager = androidApplicationPreferencesManager;
    }

    /**
     * The dispatch queue and the operation queue go into two separate fields, and each has its own
     * setter.
     */
    public static void injectDispatchQueue(final EpgFragment instance, final SCRATCHDispatchQueue dispatchQueue)
    {
        instance.dispatchQueue = dispatchQueue;
    }

    public static void injectOperationQueue(final EpgFragment instance, final SCRATCHOperationQueue operationQueue)
    {
        instance.operationQueue = operationQueue;
    }

    public static void injectNavigationService(final EpgFragment instance, final NavigationService navigationService)
    {
        instance.navigationService = navigationService;
    }

    /**
     * Assigned like every other dependency, with no condition on when it is set.
     */
    public static void injectEpgIntegrationTestService(final EpgFragment instance,
                                                       final EpgIntegrationTestService epgIntegrationTestService)
    {
        instance.epgIntegrationTestService = epgIntegrationTestService;
    }

    public static void injectMetaUserInterfaceService(final EpgFragment instance,
                                                      final MetaUserInterfaceService metaUserInterfaceService)
    {
        instance.metaUserInterfaceService = metaUserInterfaceService;
    }

    public static void injectMetaDialogFactory(final EpgFragment instance, final MetaDialogFactory metaDialogFactory)
    {
        instance.metaDialogFactory = metaDialogFactory;
    }

    /**
     * The last setter; like the others, it replaces any value already in the field.
     */
    public static void injectToaster(final EpgFragment instance, final Toaster toaster)
    {
        instance.toaster = toaster;
    }
}
