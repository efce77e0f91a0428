/*
 * Declares the factory the app asks for each screen's controller, with one method per controller
 * type. Most methods take no arguments, and a few take the card, route, page, mode, section or
 * action the controller is built for. Callers depend only on the declared return types, so the
 * implementation decides which concrete class backs each screen. Because the interface extends
 * Serializable, any implementing object can be written with Java serialization, so its
 * non-transient fields must themselves be serializable or the write fails with a
 * NotSerializableException.
 */
package ca.evtara.fiberemote.core.fonse;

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

import java.io.Serializable;

public interface ControllerFactory extends Serializable {

    LicensesController newLicensesController();

    MetaEpgController newMetaEpgController();

    ListEpgController newListEpgController();

    EpgController newEpgController();

    /**
     * The caller supplies the LoginController.Mode, so the factory builds a login controller for
     * that mode rather than choosing one itself.
     */
    LoginController newLoginController(LoginController.Mode mode);

    EpgOnBoardingController newEpgOnBoardingController();

    SearchController newSearchController();

    DiagnosticController newDiagnosticController();

    DeepLinkNoInternetController newDeepLinkNoInternetController();

    HomeController newHomeController();

    RecordingsController newRecordingsController();

    WatchlistController newWatchlistController();

    SeriesController newSeriesController();

    MoviesController newMoviesController();

    /**
     * Takes the Card the controller is for, so callers request one controller per card object.
     */
    CardController newCardControllerForCard(Card card);

    /**
     * Unlike newCardControllerForCard, this takes a Route rather than a Card and returns the
     * Card2Controller type, so the two card methods are not interchangeable.
     */
    Card2Controller newCard2ControllerForRoute(Route route);

    /**
     * Two overloads produce a PageController: this one from an already-built Page, the next from a
     * route given as a plain String rather than a Route object, so a caller holding only a route
     * string does not need a Page first.
     */
    PageController newPageControllerForPage(Page page);

    PageController newPageControllerForRoute(String route);

    HelpController newHelpController();

    LegalController newLegalController();

    HistorySettingsController newHistorySettingsController();

    MobileSettingsController newMobileSettingsController();

    MobileTvSettingsController newMobileTvSettingsController();

    PlatformAppsController newPlatformAppsController();

    PersonalizedRecommendationsSettingsController newPersonalizedRecommendationsSettingsController();

    VideoQualitySettingsController newVideoQualitySettingsController();

    RegisteredDevicesController newRegisteredDevicesController();

    AccountSettingsController newAccountSettingsController();

    ParentalControlSettingsController newParentalControlSettingsController();

    DownloadsController newDownloadsController();

    /**
     * Takes the TvSettingsSection to show, and returns the general TvSettingsController type, so
     * callers see no section-specific methods through this signature.
     */
    TvSettingsController newTvSettingsControllerForSection(TvSettingsSection section);

    TvStreamingQualityController newTvStreamingQualityController();

    TvLockPurchasesSettingsController newTvLockPurchasesSettingsController();

    TvPlayerControlsSettingsController newTvPlayerControlsSettingsController();

    /**
     * The RecordingsPageController must already exist before this call, since the compilation
     * controller is requested for that specific instance.
     */
    TvCompilationController newTvCompilationControllerForRecordingsPageController(RecordingsPageController recordingsPageController);

    TvPictureInPictureSettingsController newTvPictureInPictureSettingsController();

    GuideFormatController newGuideFormatController();

    /**
     * Despite "Section" in its name, this returns ReceiversSettingsController, a different
     * declared type from the one newTvReceiversSettingsController returns.
     */
    ReceiversSettingsController newReceiversSettingsSectionController();

    TvReceiversSettingsController newTvReceiversSettingsController();

    /**
     * newStreamingQualityController and newTvStreamingQualityController return different declared
     * types, as do newGuideFormatController and newTvGuideFormatController, so callers must pick
     * the variant whose type they need.
     */
    StreamingQualityController newStreamingQualityController();

    TvConfigureButtonsSettingsController newTvConfigureButtonsSettingsController();

    /**
     * Returns the general TvSettingsController rather than a dedicated type, unlike most TV
     * settings methods in this interface.
     */
    TvSettingsController newTvPersonalizedRecommendationsSettingsController();

    TvCanadianClassificationsSettingsController newTvCanadianClassificationsSettingsController();

    TvUnlimitedInternetLaunchScreenController newTvUnlimitedInternetLaunchScreenController();

    TvAdminPanelSettingsController newTvAdminPanelSettingsController();

    TvGuideFiltersSettingsController newTvGuideFiltersSettingsController();

    TvParentalAdvisoriesSettingsController newTvParentalAdvisoriesSettingsController();

    /**
     * Takes a TvSettingsController.TvAppAction, so one action-settings controller is requested per
     * action value.
     */
    TvAppActionSettingsController newTvAppActionSettingsControllerFor(TvSettingsController.TvAppAction tvAppAction);

    TvGuideFormatController newTvGuideFormatController();

    TvManageDevicesSettingsController newTvManageDevicesSettingsController();

    WatchOnDeviceController newWatchOnDeviceController();

    TvDiagnosticSettingsController newTvDiagnosticSettingsController();

    TvActiveTvAccountInformationSettingsController newTvActiveTvAccountInformationSettingsController();

    DebugController newDebugController();

    FavoriteSettingsController newFavoriteSettingsController();

    TvRootSettingsController newTvRootSettingsController();

    TvHideOverlayAfterDelaySettingsController newTvHideOverlayAfterDelaySettingsController();

    RemindersSettingsController newRemindersSettingsController();
}
