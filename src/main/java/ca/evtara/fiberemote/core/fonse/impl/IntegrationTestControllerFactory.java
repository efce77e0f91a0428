/*
 * Wraps another ControllerFactory so that integration tests can see which controllers the app
 * creates. Each factory method forwards to the delegate, and most pass the result through
 * notifyCollectors, which appends the controller to every collector registered at that moment and
 * returns the same instance to the caller. A test creates a ControllerCollector, registers it with
 * registerCollector, drives the app, then reads getControllers; cancelling the returned handle
 * stops further collection. A collector only sees controllers created while it is registered, so
 * registration has to come before the screens under test are built.
 */
package ca.evtara.fiberemote.core.fonse.impl;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.Card2Controller;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.epg.EpgController;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.epg.MetaEpgController;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.lisenses.LicensesController;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.GuideFormatController;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.StreamingQualityController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.alerts.RemindersSettingsController;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvActiveTvAccountInformationSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvAdminPanelSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvAppActionSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvCanadianClassificationsSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvConfigureButtonsSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvDiagnosticSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvGuideFiltersSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvGuideFormatController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvHideOverlayAfterDelaySettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvLockPurchasesSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvManageDevicesSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvParentalAdvisoriesSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvPictureInPictureSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvPlayerControlsSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvStreamingQualityController;
import ca.evtara.fiberemote.core.settings.videoquality.VideoQualitySettingsController;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageController;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPageController;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ControllerFactory by delegation, so it can be handed to code that expects the normal
 * factory without that code changing.
 */
public class IntegrationTestControllerFactory implements ControllerFactory
{
    /**
     * Collectors in registration order; notifyCollectors walks this list, and RemoveCollector
     * holds this same list instance, so cancelling edits it directly. Duplicates are allowed, so a
     * collector registered twice is listed twice.
     */
    private final List<ControllerCollector> registeredCollectors = new ArrayList<ControllerCollector>();
    /**
     * The real factory; every controller returned here is built by it, and this class only
     * observes the results.
     */
    private final ControllerFactory delegate;

    /**
     * The delegate is not checked; a null delegate shows up as a NullPointerException on the first
     * factory call.
     */
    public IntegrationTestControllerFactory(ControllerFactory delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Like the other notifying methods, this returns exactly the delegate's instance; if the
     * delegate throws, the exception propagates and no collector records anything.
     */
    @Override
    public HomeController newHomeController()
    {
        return notifyCollectors(delegate.newHomeController());
    }

    @Override
    public SeriesController newSeriesController()
    {
        return notifyCollectors(delegate.newSeriesController());
    }

    @Override
    public MoviesController newMoviesController()
    {
        return notifyCollectors(delegate.newMoviesController());
    }

    @Override
    public RecordingsController newRecordingsController()
    {
        return notifyCollectors(delegate.newRecordingsController());
    }

    @Override
    public DownloadsController newDownloadsController()
    {
        return notifyCollectors(delegate.newDownloadsController());
    }

    @Override
    public MetaEpgController newMetaEpgController()
    {
        return notifyCollectors(delegate.newMetaEpgController());
    }

    @Override
    public EpgController newEpgController()
    {
        return notifyCollectors(delegate.newEpgController());
    }

    @Override
    public ListEpgController newListEpgController()
    {
        return notifyCollectors(delegate.newListEpgController());
    }

    @Override
    public DiagnosticController newDiagnosticController()
    {
        return notifyCollectors(delegate.newDiagnosticController());
    }

    /**
     * The card is forwarded unchanged, and each call is reported separately: two calls for the
     * same card put two entries in each collector, even if the delegate returns the same object
     * both times.
     */
    @Override
    public CardController newCardControllerForCard(Card card)
    {
        return notifyCollectors(delegate.newCardControllerForCard(card));
    }

    /**
     * The route goes to the delegate as given; collectors store the resulting Card2Controller as a
     * BaseController, so a test must cast when reading it back.
     */
    @Override
    public Card2Controller newCard2ControllerForRoute(Route route)
    {
        return notifyCollectors(delegate.newCard2ControllerForRoute(route));
    }

    @Override
    public PageController newPageControllerForPage(Page page)
    {
        return notifyCollectors(delegate.newPageControllerForPage(page));
    }

    /**
     * String-route variant of the page factory; both overloads feed the same collectors, so the
     * collected list does not show which one built a given PageController.
     */
    @Override
    public PageController newPageControllerForRoute(String route)
    {
        return notifyCollectors(delegate.newPageControllerForRoute(route));
    }

    @Override
    public WatchOnDeviceController newWatchOnDeviceController()
    {
        return notifyCollectors(delegate.newWatchOnDeviceController());
    }

    @Override
    public ParentalControlSettingsController newParentalControlSettingsController()
    {
        return notifyCollectors(delegate.newParentalControlSettingsController());
    }

    @Override
    public AccountSettingsController newAccountSettingsController()
    {
        return notifyCollectors(delegate.newAccountSettingsController());
    }

    @Override
    public RegisteredDevicesController newRegisteredDevicesController()
    {
        return notifyCollectors(delegate.newRegisteredDevicesController());
    }

    /**
     * The mode is forwarded unchanged; collectors receive only the controller, not the mode it was
     * built with.
     */
    @Override
    public LoginController newLoginController(LoginController.Mode mode)
    {
        return notifyCollectors(delegate.newLoginController(mode));
    }

    @Override
    public RemindersSettingsController newRemindersSettingsController()
    {
        return notifyCollectors(delegate.newRemindersSettingsController());
    }

    @Override
    public VideoQualitySettingsController newVideoQualitySettingsController()
    {
        return notifyCollectors(delegate.newVideoQualitySettingsController());
    }

    @Override
    public ReceiversSettingsController newReceiversSettingsSectionController()
    {
        return notifyCollectors(delegate.newReceiversSettingsSectionController());
    }

    @Override
    public HelpController newHelpController()
    {
        return notifyCollectors(delegate.newHelpController());
    }

    @Override
    public LegalController newLegalController()
    {
        return notifyCollectors(delegate.newLegalController());
    }

    @Override
    public WatchlistController newWatchlistController()
    {
        return notifyCollectors(delegate.newWatchlistController());
    }

    @Override
    public SearchController newSearchController()
    {
        return notifyCollectors(delegate.newSearchController());
    }

    /**
     * Returns the delegate's controller without calling notifyCollectors, so streaming quality
     * controllers built here never appear in any collector.
     */
    @Override
    public StreamingQualityController newStreamingQualityController()
    {
        return delegate.newStreamingQualityController();
    }

    @Override
    public LicensesController newLicensesController()
    {
        return notifyCollectors(delegate.newLicensesController());
    }

    /**
     * Reported like the others, so a test can find the root TV settings controller among the
     * collected controllers by its type.
     */
    @Override
    public TvRootSettingsController newTvRootSettingsController()
    {
        return notifyCollectors(delegate.newTvRootSettingsController());
    }

    @Override
    public MobileSettingsController newMobileSettingsController()
    {
        return notifyCollectors(delegate.newMobileSettingsController());
    }

    @Override
    public TvCanadianClassificationsSettingsController newTvCanadianClassificationsSettingsController()
    {
        return notifyCollectors(delegate.newTvCanadianClassificationsSettingsController());
    }

    @Override
    public TvParentalAdvisoriesSettingsController newTvParentalAdvisoriesSettingsController()
    {
        return notifyCollectors(delegate.newTvParentalAdvisoriesSettingsController());
    }

    @Override
    public TvGuideFiltersSettingsController newTvGuideFiltersSettingsController()
    {
        return notifyCollectors(delegate.newTvGuideFiltersSettingsController());
    }

    @Override
    public TvActiveTvAccountInformationSettingsController newTvActiveTvAccountInformationSettingsController()
    {
        return notifyCollectors(delegate.newTvActiveTvAccountInformationSettingsController());
    }

    @Override
    public TvReceiversSettingsController newTvReceiversSettingsController()
    {
        return notifyCollectors(delegate.newTvReceiversSettingsController());
    }

    @Override
    public TvManageDevicesSettingsController newTvManageDevicesSettingsController()
    {
        return notifyCollectors(delegate.newTvManageDevicesSettingsController());
    }

    @Override
    public TvDiagnosticSettingsController newTvDiagnosticSettingsController()
    {
        return notifyCollectors(delegate.newTvDiagnosticSettingsController());
    }

    @Override
    public TvAdminPanelSettingsController newTvAdminPanelSettingsController()
    {
        return notifyCollectors(delegate.newTvAdminPanelSettingsController());
    }

    @Override
    public TvUnlimitedInternetLaunchScreenController newTvUnlimitedInternetLaunchScreenController()
    {
        return notifyCollectors(delegate.newTvUnlimitedInternetLaunchScreenController());
    }

    /**
     * Unlike newStreamingQualityController, this TV variant is reported to collectors.
     */
    @Override
    public TvStreamingQualityController newTvStreamingQualityController()
    {
        return notifyCollectors(delegate.newTvStreamingQualityController());
    }

    @Override
    public TvGuideFormatController newTvGuideFormatController()
    {
        return notifyCollectors(delegate.newTvGuideFormatController());
    }

    @Override
    public TvPictureInPictureSettingsController newTvPictureInPictureSettingsController()
    {
        return notifyCollectors(delegate.newTvPictureInPictureSettingsController());
    }

    @Override
    public TvLockPurchasesSettingsController newTvLockPurchasesSettingsController()
    {
        return notifyCollectors(delegate.newTvLockPurchasesSettingsController());
    }

    /**
     * Section-specific settings controllers all share the TvSettingsController type in the
     * collectors; the section itself is not recorded.
     */
    @Override
    public TvSettingsController newTvSettingsControllerForSection(TvSettingsSection section)
    {
        return notifyCollectors(delegate.newTvSettingsControllerForSection(section));
    }

    @Override
    public TvConfigureButtonsSettingsController newTvConfigureButtonsSettingsController()
    {
        return notifyCollectors(delegate.newTvConfigureButtonsSettingsController());
    }

    @Override
    public TvHideOverlayAfterDelaySettingsController newTvHideOverlayAfterDelaySettingsController()
    {
        return notifyCollectors(delegate.newTvHideOverlayAfterDelaySettingsController());
    }

    @Override
    public TvPlayerControlsSettingsController newTvPlayerControlsSettingsController()
    {
        return notifyCollectors(delegate.newTvPlayerControlsSettingsController());
    }

    /**
     * The app action is forwarded to the delegate; as with sections, only the resulting controller
     * reaches the collectors.
     */
    @Override
    public TvAppActionSettingsController newTvAppActionSettingsControllerFor(TvSettingsController.TvAppAction appAction)
    {
        return notifyCollectors(delegate.newTvAppActionSettingsControllerFor(appAction));
    }

    /**
     * The recordings page controller passed in is not reported here; only the
     * TvCompilationController returned by the delegate is added to the collectors.
     */
    @Override
    public TvCompilationController newTvCompilationControllerForRecordingsPageController(RecordingsPageController recordingsPageController)
    {
        return notifyCollectors(delegate.newTvCompilationControllerForRecordingsPageController(recordingsPageController));
    }

    @Override
    public FavoriteSettingsController newFavoriteSettingsController()
    {
        return notifyCollectors(delegate.newFavoriteSettingsController());
    }

    /**
     * Bypasses notifyCollectors, so guide format controllers from this method are not seen by
     * collectors, while newTvGuideFormatController reports its controller.
     */
    @Override
    public GuideFormatController newGuideFormatController()
    {
        return delegate.newGuideFormatController();
    }

    /**
     * Declared as the general TvSettingsController, so collectors get it under that type, like the
     * section-based controllers.
     */
    @Override
    public TvSettingsController newTvPersonalizedRecommendationsSettingsController()
    {
        return notifyCollectors(delegate.newTvPersonalizedRecommendationsSettingsController());
    }

    @Override
    public PersonalizedRecommendationsSettingsController newPersonalizedRecommendationsSettingsController()
    {
        return notifyCollectors(delegate.newPersonalizedRecommendationsSettingsController());
    }

    @Override
    public HistorySettingsController newHistorySettingsController()
    {
        return notifyCollectors(delegate.newHistorySettingsController());
    }

    @Override
    public MobileTvSettingsController newMobileTvSettingsController()
    {
        return notifyCollectors(delegate.newMobileTvSettingsController());
    }

    /**
     * Also skips notifyCollectors; together with newStreamingQualityController and
     * newGuideFormatController it is one of three factory methods here whose results no collector
     * sees.
     */
    @Override
    public EpgOnBoardingController newEpgOnBoardingController()
    {
        return delegate.newEpgOnBoardingController();
    }

    @Override
    public DebugController newDebugController()
    {
        return notifyCollectors(delegate.newDebugController());
    }

    @Override
    public PlatformAppsController newPlatformAppsController()
    {
        return notifyCollectors(delegate.newPlatformAppsController());
    }

    @Override
    public DeepLinkNoInternetController newDeepLinkNoInternetController()
    {
        return notifyCollectors(delegate.newDeepLinkNoInternetController());
    }

    /**
     * Adds the collector at the end of the list and returns a handle whose cancel removes it
     * again. Registering the same collector twice makes it receive every controller twice, and one
     * cancel removes only one of the two entries.
     */
    public SCRATCHCancelable registerCollector(ControllerCollector collector)
    {
        registeredCollectors.add(collector);
        return new RemoveCollector(registeredCollectors, collector);
    }

    /**
     * Generic so that callers keep the concrete controller type: T is inferred from the argument
     * and the same reference is returned. With two collectors registered, one non-null controller
     * is appended to both lists, in registration order.
     */
    public <T extends BaseController> T notifyCollectors(T controller)
    {
        // A null controller returns at once without touching any collector, so this path never
        // adds null to a collector's list.
        if (controller == null)
        {
            return null;
        }

        for (ControllerCollector collector : registeredCollectors)
        {
            collector.add(controller);
        }

        return controller;
    }

    /**
     * Cancelable handle for one registration; it holds the factory's live list, so cancel affects
     * the next notifyCollectors call at once.
     */
    private static class RemoveCollector implements SCRATCHCancelable
    {
        private final List<ControllerCollector> registeredCollectors;
        private final ControllerCollector collector;

        public RemoveCollector(List<ControllerCollector> registeredCollectors, ControllerCollector collector)
        {
            this.registeredCollectors = registeredCollectors;
            this.collector = collector;
        }

        @Override
        public void cancel()
        {
             // Removes the first matching entry; ControllerCollector does not override equals, so
             // matching is by identity. A second cancel removes another entry if one is still
             // listed and otherwise does nothing.
             registeredCollectors.remove(collector);
        }
    }

    /**
     * Accumulates every controller reported while it is registered, in creation order and
     * including repeats; it has no way to clear, so reusing one instance across tests keeps
     * earlier entries.
     */
    public static class ControllerCollector
    {
        private final List<BaseController> controllers;

        public ControllerCollector()
        {
            controllers = new ArrayList<BaseController>();
        }

        /**
         * Called by notifyCollectors for each reported controller; it accepts any BaseController
         * and does not drop duplicates.
         */
        public void add(BaseController controller)
        {
            controllers.add(controller);
        }

        /**
         * Returns the result of TiCollectionsUtils.copyOfList rather than the field itself, so
         * callers get that list and not the one add keeps appending to.
         */
        public List<BaseController> getControllers()
        {
            return TiCollectionsUtils.copyOfList(controllers);
        }
    }
}
