/*
 * Builds the content of a debug page. Each session configuration from the constructor's observable
 * is mapped by AsSingleDebugPage into a pending list that holds one page, and getPanels fills that
 * page with panels for that configuration. Each panel is a horizontal row of
 * DebugSectionActionItem cells. Each cell draws its title as an image flow and passes execute() to
 * a callback, which navigates to a route, flips or sets a preference, opens a dialog, or calls a
 * service. Preference bindings and the adult-buttons flag stay live through one shared
 * subscription manager, while conditional cells are chosen from values read when a page is built.
 */
package ca.evtara.fiberemote.core.debug.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.debug.FonseHttpTooManyRequestsErrorsGenerator;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.ExternalStorageSelectionDialog;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.fixtures.FakeOnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseDynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.DynamicItemAccessibleDescriptionObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Root item that represent the debug laucher page
 */
public class DebugRootImpl extends BaseDynamicContentRoot
{
    /**
     * Kept for the panel builders and for nested callbacks; ExternalStorageTests reads several of
     * these fields through its parent reference instead of receiving them directly.
     */
    private final NavigationService navigationService;
    private final DebugPushNotificationService debugPushNotificationService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    /**
     * Handed to the HTTP 429 generator dialog opened from the Sections row; the root itself never
     * calls it.
     */
    private final FonseHttpTooManyRequestsErrorsGenerator                httpTooManyRequestsErrorsGenerator;
    /**
     * Used only by ExternalStorageTests, together with deviceSpaceUsageProvider, to build the
     * external storage selection dialog.
     */
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;
    private final HeaderButtonFactory           headerButtonFactory;
    private final ApplicationPreferences applicationPreferences;
    private final ParentalControlService        parentalControlService;
    /**
     * Used by feature-override toggles to refresh the session after writing an override
     * preference.
     */
    private final AuthenticationService authenticationService;
    /**
     * Passed to TriggerInactivity, which forces the inactive state when its cell is clicked.
     */
    private final InactivityService inactivityService;
    /**
     * Keeps alive the bindings of shouldDisplayAdultRelatedDebugButtons and the BindableBoolean
     * mirrors created by TriggerFakeEasAlerts and PreOrderMockData; those callbacks receive this
     * manager instead of creating their own.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Starts false. After the constructor binds it, it holds true only while both the
     * download-assets and the DVR-recordings observables last emitted true.
     * getActivateHiddenFeaturesPanel reads it once per page build, so a later change shows only
     * when the page is rebuilt.
     */
    private final BindableBoolean shouldDisplayAdultRelatedDebugButtons = new BindableBoolean(false);
    /**
     * Drives the whole page: each emission leads to a rebuilt page. getSessionRefreshedPromise
     * also watches it to detect that a session refresh has produced a new configuration.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    /**
     * Supplies the mobile platform and the device specifications that decide whether the contrast
     * overlay toggle is shown.
     */
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    private final PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService;
    /**
     * Used only by the offer-dump cell in the Sections row; the on-screen purchase fake-data row
     * navigates by route instead.
     */
    private final OnScreenPurchaseRepository onScreenPurchaseRepository;
    /**
     * Passed to PreOrderMockData, which refreshes it before throwing to restart the app.
     */
    private final TransactionService transactionService;

    /**
     * A cell callback that also supplies its own title stream. The one-argument
     * DebugSectionActionItem constructor turns each emitted title into the cell's image flow, so
     * cells built from it relabel themselves when the title changes.
     */
    private interface DynamicSectionActionItemCallback extends Executable.Callback<Cell>
    {
        SCRATCHObservable<String> title();
    }

    /**
     * Returns a promise that resolves on the first session configuration after the initial one,
     * that is, once a refresh has produced a new session. The emitted value is dropped and
     * replaced by no-content. The promise is created when the panel that uses it is built, not
     * when its cell is clicked.
     */
    private SCRATCHPromise<SCRATCHNoContent> getSessionRefreshedPromise()
    {
        return sessionConfigurationObservable
                .skip(1)                                                    // skip(1) is used to skip initial state of session
                .map(SCRATCHMappers.<SessionConfiguration>toNoContent())
                .convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    /**
     * Forces the inactivity service into its inactive state. The label is fixed from the session
     * configuration given at construction, so it changes only when the page is rebuilt for a new
     * session.
     */
    private static class TriggerInactivity implements DynamicSectionActionItemCallback
    {
        private final SessionConfiguration sessionConfiguration;
        private final InactivityService inactivityService;

        public TriggerInactivity(SessionConfiguration sessionConfiguration, InactivityService inactivityService)
        {
            this.sessionConfiguration = sessionConfiguration;
            this.inactivityService = inactivityService;
        }

        @Override
        public void onExecute(Cell item)
        {
            this.inactivityService.forceSetInactive();
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // With RETAIL_DEMO enabled the cell reads "Start autotune", otherwise "Start
            // screensaver". The click action is the same in both cases.
            return SCRATCHObservables.just(sessionConfiguration.isFeatureEnabled(Feature.RETAIL_DEMO) ? "Start autotune" : "Start screensaver");
        }

    }

    /**
     * Toggles the fake EAS alert preference. The BindableBoolean mirrors the stored value through
     * the root's subscription manager, so onExecute can write its negation without reading
     * preferences at click time.
     */
    private static class TriggerFakeEasAlerts implements DynamicSectionActionItemCallback
    {
        private final ApplicationPreferences applicationPreferences;
        private final BindableBoolean        isFakeAlertEnabled;

        public TriggerFakeEasAlerts(ApplicationPreferences applicationPreferences,
                                    SCRATCHSubscriptionManager subscriptionManager)
        {
            this.isFakeAlertEnabled = new BindableBoolean(false);
            // The binding keeps the mirror in step with the stored preference for as long as the
            // shared subscription manager holds it.
            this.isFakeAlertEnabled.bindTo(applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED),
                    subscriptionManager);
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void onExecute(Cell item)
        {
            // Writes the opposite of the last mirrored value. For example, a mirrored false stores
            // true, and the title stream then emits "Deactivate fake EAS alerts".
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, !isFakeAlertEnabled.getValue());
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // The title follows the preference observable directly, not the mirror, so the cell
            // re-renders on every change of the stored value, including changes made elsewhere.
            return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED)
                                         .map(new SCRATCHFunction<Boolean, String>()
                                         {
                                             @Override
                                             public String apply(Boolean isFakeAlertEnabled)
                                             {
                                                 return isFakeAlertEnabled ? "Deactivate fake EAS alerts" : "Activate fake EAS alerts";
                                             }
                                         });
        }
    }

    /**
     * Overrides a session feature flag through preferences, then refreshes the session so the
     * override takes effect. Both the title and the value written come from the session
     * configuration captured at construction, which is the one the page was built for.
     */
    private static class ToggleFeatureWithDynamicTitle implements DynamicSectionActionItemCallback
    {
        private final String                         trueTitle;
        private final String                         falseTitle;
        private final ApplicationPreferences         applicationPreferences;
        private final SessionConfiguration           sessionConfiguration;
        private final AuthenticationService          authenticationService;
        private final MetaUserInterfaceService       metaUserInterfaceService;
        private final SCRATCHPromise<SCRATCHNoContent> onSessionRefreshed;
        private final Feature feature;

        ToggleFeatureWithDynamicTitle(String trueTitle, String falseTitle, ApplicationPreferences applicationPreferences,
                                      SessionConfiguration sessionConfiguration, AuthenticationService authenticationService,
                                      MetaUserInterfaceService metaUserInterfaceService, SCRATCHPromise<SCRATCHNoContent> onSessionRefreshed, Feature feature)
        {
            this.trueTitle = trueTitle;
            this.falseTitle = falseTitle;
            this.applicationPreferences = applicationPreferences;
            this.sessionConfiguration = sessionConfiguration;
            this.authenticationService = authenticationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.onSessionRefreshed = onSessionRefreshed;
            this.feature = feature;
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // A snapshot title: an enabled feature shows trueTitle (for example "Disable NPVR 60
            // days") and a disabled one shows falseTitle. A new label appears only after the page
            // is rebuilt from the refreshed session.
            return SCRATCHObservables.just(sessionConfiguration.isFeatureEnabled(feature) ? trueTitle : falseTitle);
        }

        @Override
        public void onExecute(Cell item)
        {
            // Stores the inverse of the captured flag as the string "true" or "false" under the
            // override key mapped to this feature. For example, an enabled feature stores "false".
            applicationPreferences.putString(FonseApplicationPreferenceKeys.FEATURES_OVERRIDE_KEYS.get(feature), String.valueOf(!sessionConfiguration.isFeatureEnabled(feature)));
            // The modal indicator is shown before the refresh starts. OnSessionRefreshedConsumer
            // removes it once onSessionRefreshed resolves, so the user waits while the session is
            // replaced.
            metaUserInterfaceService.showAppModalActivityIndicator("Refreshing session");
            authenticationService.refreshSession();
            // The consumer is attached after refreshSession has been started. It runs when the
            // promise from getSessionRefreshedPromise resolves on the next session emission.
            onSessionRefreshed.onSuccess(new OnSessionRefreshedConsumer(metaUserInterfaceService));
        }

        /**
         * Only hides the activity indicator opened in onExecute; the no-content value it receives
         * is ignored.
         */
        private static class OnSessionRefreshedConsumer implements SCRATCHConsumer<SCRATCHNoContent>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;

            private OnSessionRefreshedConsumer(MetaUserInterfaceService metaUserInterfaceService)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
            }

            @Override
            public void accept(SCRATCHNoContent empty)
            {
                metaUserInterfaceService.hideAppModalActivityIndicator();
            }
        }
    }

    /**
     * A generic toggle for a boolean preference, with one label per state. The title stream is
     * built once in the constructor from the preference's observable value, so every write made
     * through onExecute relabels the cell.
     */
    private static class ToggleBooleanPreferenceKeyWithDynamicTitle implements DynamicSectionActionItemCallback
    {
        private final ApplicationPreferences         applicationPreferences;
        private final SCRATCHObservable<String>  title;
        private final BooleanApplicationPreferenceKey preferenceKey;

        ToggleBooleanPreferenceKeyWithDynamicTitle(String trueTitle, String falseTitle,
                                                   ApplicationPreferences applicationPreferences, BooleanApplicationPreferenceKey preferenceKey)
        {
            this.applicationPreferences = applicationPreferences;
            this.preferenceKey = preferenceKey;
            // Each emitted boolean becomes trueTitle or falseTitle through Mappers.asEitherOr. For
            // example, with INTEGRATION_TESTS_SEND_REPORTS true the cell offers "Disable
            // integration test reporting".
            title = applicationPreferences
                            .observableValue(this.preferenceKey)
                            .map(Mappers.asEitherOr(trueTitle, falseTitle));

        }

        @Override
        public void onExecute(Cell item)
        {
            // Reads the stored value at click time and writes its negation, so the toggle does not
            // depend on the title stream having emitted first.
            applicationPreferences.putBoolean(preferenceKey, !applicationPreferences.getBoolean(preferenceKey));
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            return title;
        }

    }

    /**
     * Lets the tester type an integer for an integer preference in a confirmation dialog. The
     * cell's title shows the fixed label followed by the stored value.
     */
    private static class SetNumericPreferenceActionItem implements DynamicSectionActionItemCallback
    {
        private final String title;
        private final ApplicationPreferences applicationPreferences;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final IntegerApplicationPreferenceKey preferenceKey;

        public SetNumericPreferenceActionItem(String title, ApplicationPreferences applicationPreferences,
                                              MetaUserInterfaceService metaUserInterfaceService, IntegerApplicationPreferenceKey preferenceKey)
        {
            super();
            this.title = title;
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.preferenceKey = preferenceKey;
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // Copies the field into a final local for the anonymous function. For example, the
            // label "Set suite repetition count" and a stored 3 produce "Set suite repetition
            // count: 3".
            final String title = this.title;
            return applicationPreferences
                            .observableValue(this.preferenceKey)
                            .map(new SCRATCHFunction<Integer, String>()
                            {
                                @Override
                                public String apply(Integer input)
                                {
                                    return title + ": " + String.valueOf(input);
                                }
                            });
        }

        @Override
        public void onExecute(Cell item)
        {
            // Builds a dialog with one custom state: the label as its title, a numeric text field
            // pre-filled with the stored value, a save button and a cancel button.
            final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            // Read once when the dialog opens; the pre-filled text does not follow later changes
            // to the preference while the dialog is shown.
            final int currentPreferenceValue = applicationPreferences.getInt(preferenceKey);
            final CustomState customState = dialog.newCustomState();
            customState.setTitle(title);
            final MetaTextField textField = new MetaTextFieldImpl().setInputType(MetaTextField.InputType.NUMERIC).setText(Integer.toString(currentPreferenceValue));
            customState.addTextField(textField);
            customState
                    .addButton(dialog.newButton()
                                     .setText(CoreLocalizedStrings.SETTINGS_SAVE_BUTTON_TITLE.get())
                                     .setExecuteCallback(button ->
                                             textField.text().convert(SCRATCHPromise.fromFirst()).onSuccess(new SCRATCHConsumer<String>()
                                             {
                                                 @Override
                                                 public void accept(String inputText)
                                                 {
                                                     applicationPreferences.putInt(preferenceKey, Integer.parseInt(inputText));
                                                 }
                                             })))
                    .addButton(dialog.newCancelButton());
            dialog.setState(customState);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    }

    /**
     * Stores the collaborators, derives pagesObservable from the session observable, and binds the
     * adult-buttons flag. hasDownloadAssetsObservable and hasDVRRecordingsObservable are used only
     * for that binding and are not kept as fields.
     */
    public DebugRootImpl(NavigationService navigationService, DebugPushNotificationService debugPushNotificationService,
                         MetaUserInterfaceService metaUserInterfaceService, DownloadAssetsStorageManager downloadAssetsStorageManager,
                         SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider,
                         FonseHttpTooManyRequestsErrorsGenerator httpTooManyRequestsErrorsGenerator, HeaderButtonFactory headerButtonFactory,
                         ApplicationPreferences applicationPreferences, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                         MetaLabel titleLabel, ParentalControlService parentalControlService, AuthenticationService authenticationService,
                         InactivityService inactivityService, SCRATCHObservable<Boolean> hasDownloadAssetsObservable,
                         SCRATCHObservable<Boolean> hasDVRRecordingsObservable, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                         PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService, TransactionService transactionService,
                         OnScreenPurchaseRepository onScreenPurchaseRepository)
    {
        // The title label goes to the base content root; this class does not read it again.
        super(titleLabel);
        this.navigationService = navigationService;
        this.httpTooManyRequestsErrorsGenerator = httpTooManyRequestsErrorsGenerator;
        this.debugPushNotificationService = debugPushNotificationService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
        this.headerButtonFactory = headerButtonFactory;
        this.applicationPreferences = applicationPreferences;
        this.parentalControlService = parentalControlService;
        this.authenticationService = authenticationService;
        this.inactivityService = inactivityService;
        this.sessionConfigurationObservable = sessionConfigurationObservable;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.personalizedRecommendationsSettingsService = personalizedRecommendationsSettingsService;
        this.onScreenPurchaseRepository = onScreenPurchaseRepository;
        // Each session configuration seen through pages() is turned into a newly built one-page
        // list by AsSingleDebugPage, which calls getPanels on this root.
        this.pagesObservable = sessionConfigurationObservable.map(new AsSingleDebugPage(this));
        this.transactionService = transactionService;

        // Combines the two observables as a pair and maps the pair to true only when both values
        // are true. For example, downloads present but no DVR recordings gives false, which leaves
        // out the adult lock and safe-for-work cells.
        this.shouldDisplayAdultRelatedDebugButtons.bindTo(
                new SCRATCHObservableCombinePair<Boolean, Boolean>(hasDownloadAssetsObservable, hasDVRRecordingsObservable)
                        .map(Mappers.areBothTrue()), subscriptionManager);
    }

    /**
     * Panels are added in a fixed order: integration tests, sections, web platform configuration
     * (only on the WEB platform), WIP features, and on-screen purchase fake data (only when
     * ON_SCREEN_PURCHASE is enabled). For example, a non-web session without on-screen purchase
     * yields three panels.
     */
    private List<Panel> getPanels(SessionConfiguration sessionConfiguration)
    {
        final List<Panel> panels = new ArrayList<Panel>();
        panels.add(getIntegrationTestsPanels());
        panels.add(getSectionsPanel());
        // The platform check uses the static current platform rather than the session, so this
        // panel depends only on where the app runs.
        if (CorePlatform.getCurrentPlatform() == CorePlatform.WEB)
        {
            panels.add(getWebPlatformConfigurationPanel());
        }
        panels.add(getActivateHiddenFeaturesPanel(sessionConfiguration));
        if (sessionConfiguration.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE))
        {
            panels.add(getOnScreenPurchaseTestsPanel());
        }
        return panels;
    }

    /**
     * A row for integration test runs. One cell navigates to the integration tests page, three
     * toggle run-behaviour preferences, and two open numeric input dialogs for repetition counts.
     */
    private HorizontalFlowPanel getIntegrationTestsPanels()
    {
        final HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();
        panel.setTitle("Integration tests");
        panel.setItemType(FlowPanel.ItemType.ACTION_ITEM);

        final List<Cell> cells = new ArrayList<>();
        // A fixed-title cell. The route it navigates to is created once, here, when the panel is
        // built.
        cells.add(new DebugSectionActionItem(CoreLocalizedStrings.DEBUG_SECTION_INTEGRATION_TESTS_TITLE.get(),
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createIntegrationTestsPageRoute())));

        cells.add(new DebugSectionActionItem(new ToggleBooleanPreferenceKeyWithDynamicTitle(
                        "Disable auto-rerun failed tests once",
                        "Enable auto-rerun failed tests once",
                        applicationPreferences,
                        FonseApplicationPreferenceKeys.INTEGRATION_TESTS_AUTORERUN_FAILED_TESTS_ONCE)));

        cells.add(new DebugSectionActionItem(new ToggleBooleanPreferenceKeyWithDynamicTitle(
                "Run max repetitions for repeated tests",
                "Run repeated tests until failure",
                applicationPreferences,
                FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEATED_RUN_STOP_AT_FAILURE)));

        cells.add(new DebugSectionActionItem(new ToggleBooleanPreferenceKeyWithDynamicTitle(
                "Tests are running in random order",
                "Tests are running in standard order",
                applicationPreferences,
                FonseApplicationPreferenceKeys.INTEGRATION_TESTS_RUN_IN_RANDOM_ORDER)));

        cells.add(new DebugSectionActionItem(new SetNumericPreferenceActionItem(
                "Set suite repetition count",
                applicationPreferences, metaUserInterfaceService,
                FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEAT_SUITE_RUN_COUNT)));

        cells.add(new DebugSectionActionItem(new SetNumericPreferenceActionItem(
                "Set single test max repetitions",
                applicationPreferences, metaUserInterfaceService,
                FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEATED_RUN_MAX_REPETITIONS)));

        // The cell list is wrapped in a PagerAdapterFromList and set as the panel's pager; every
        // panel builder ends the same way.
        panel.setCellsPager(new PagerAdapterFromList<>(cells, 100));
        return panel;
    }

    /**
     * A row of tools that open test pages or dialogs, dump on-screen purchase offers to the log,
     * open external storage tests, and toggle pre-order mock data.
     */
    private HorizontalFlowPanel getSectionsPanel()
    {
        HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();
        panel.setTitle("Sections");
        panel.setItemType(FlowPanel.ItemType.ACTION_ITEM);

        List<Cell> cells = new ArrayList<>();

        // cell for content item tests
        cells.add(new DebugSectionActionItem(CoreLocalizedStrings.DEBUG_SECTION_CONTENT_ITEM_TESTS_TITLE.get(),
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createContentItemsTestsPageRoute())));

        // cell dumping on-screen purchase offers to logcat
        cells.add(new DebugSectionActionItem(CoreLocalizedStrings.DEBUG_SECTION_LIST_ON_SCREEN_PURCHASE_OFFERS_TITLE.get(),
                                             new DumpOnScreenPurchaseOffersAndInfoToLogcat(onScreenPurchaseRepository)));

        // cell for push notification
        cells.add(new DebugSectionActionItem(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_TITLE.get(),
                                             new PushNotificationsDebugCellExecutableCallback(debugPushNotificationService,
                                                                                              metaUserInterfaceService)));


        // cell for generating HTTP 429 Too Many Requests errors
        cells.add(new DebugSectionActionItem(CoreLocalizedStrings.DEBUG_SECTION_HTTP_TOO_MANY_REQUESTS_ERROR_GENERATOR_TITLE.get(),
                new HttpTooManyRequestsErrorGeneratorDebugCellExecutableCallback(metaUserInterfaceService, httpTooManyRequestsErrorsGenerator)));

        // action item for External Storage tests
        cells.add(new DebugSectionActionItem("External Storage Tests", new ExternalStorageTests(this)));

        // to activate/deactivate mock data for PreOrder
        cells.add(new DebugSectionActionItem(new PreOrderMockData(applicationPreferences, subscriptionManager, metaUserInterfaceService, transactionService)));

        panel.setCellsPager(new PagerAdapterFromList<>(cells, 100));
        return panel;
    }

    /**
     * Added only on the WEB platform. It holds a link to the admin panel and a toggle for sending
     * integration test reports.
     */
    private HorizontalFlowPanel getWebPlatformConfigurationPanel()
    {
        HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();
        panel.setTitle("Web platform configuration");
        panel.setItemType(FlowPanel.ItemType.ACTION_ITEM);

        List<Cell> cells = new ArrayList<>();

        // link to admin panel
        cells.add(new DebugSectionActionItem(CoreLocalizedStrings.DEBUG_SECTION_ADMIN_PANEL_TITLE.get(),
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createAdminPanelRoute())));

        cells.add(new DebugSectionActionItem(new ToggleBooleanPreferenceKeyWithDynamicTitle(
                        "Disable integration test reporting",
                        "Enable integration test reporting",
                        applicationPreferences,
                        FonseApplicationPreferenceKeys.INTEGRATION_TESTS_SEND_REPORTS)));


        panel.setCellsPager(new PagerAdapterFromList<>(cells, 100));
        return panel;
    }

    /**
     * The WIP features row. Its cells depend on values read at build time: the session
     * configuration passed in, the platform and OS version, and the current adult-buttons flag.
     * The row's contents therefore stay fixed until the next page build.
     */
    private HorizontalFlowPanel getActivateHiddenFeaturesPanel(SessionConfiguration sessionConfiguration)
    {
        final HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();
        panel.setTitle("WIP Features");
        panel.setItemType(FlowPanel.ItemType.ACTION_ITEM);

        final List<Cell> cells = new ArrayList<>();

        // NPVR 60 Days
        final DynamicSectionActionItemCallback npvr60Days = new ToggleFeatureWithDynamicTitle(
                "Disable NPVR 60 days",
                "Enable NPVR 60 days",
                applicationPreferences,
                sessionConfiguration,
                authenticationService,
                metaUserInterfaceService,
                getSessionRefreshedPromise(),
                Feature.NPVR_60_DAYS);
        // getSessionRefreshedPromise was called while this row was being built, so this toggle's
        // promise resolves on the first session emission after this page was built.
        cells.add(new DebugSectionActionItem(npvr60Days));

        // Debug Info Button
        final DynamicSectionActionItemCallback debugInfoButton = new ToggleBooleanPreferenceKeyWithDynamicTitle(
                "Disable Debug Info Button",
                "Enable Debug Info Button",
                applicationPreferences,
                FonseApplicationPreferenceKeys.UNIVERSAL_DISPLAY_DEBUG_INFO_BUTTON);
        cells.add(new DebugSectionActionItem(debugInfoButton));

        // Contrast Check Overlay
        if (platformSpecificImplementationsFactory.getMobilePlatform() == MobilePlatform.ANDROID
                && IntParser.strToIntWithDefault(platformSpecificImplementationsFactory.deviceSpecifications().get(DeviceSpecification.OS_MAJOR_VERSION), 0) >= 13)
        {
            // Shown only on Android with an OS major version of 13 or more. The version string is
            // converted with a default of 0, so "14" shows the cell, while a missing or
            // non-numeric version hides it.
            final DynamicSectionActionItemCallback contrastCheckOverlay = new ToggleBooleanPreferenceKeyWithDynamicTitle(
                    "Disable Contrast Overlay",
                    "Enable Contrast Overlay",
                    applicationPreferences,
                    FonseApplicationPreferenceKeys.DEBUG_SHOW_CONTRAST_OVERLAY);
            cells.add(new DebugSectionActionItem(contrastCheckOverlay));
        }

        // Builds a parent route that holds two child routes in this order: a universal card for a
        // series, built from fixed literal arguments, followed by the demo options card.
        final Route route = new Route();
        route.addRoute(new Route(RouteUtil.createUniversalCardRouteForSeries("TMS", "20861895", "PeaceMaker", "en", null, false, false)));
        route.addRoute(RouteUtil.createOptionsCardRouteForDemo());

        // The same navigation callback type as the other navigation cells, but given the composite
        // route built just above.
        final Executable.Callback<Cell> optionsCard = new NavigateToRouteExecuteCallback(navigationService, route);
        cells.add(new DebugSectionActionItem("Options Card", optionsCard));

        // Multimedia tunneling
        final DynamicSectionActionItemCallback multimediaTunneling = new ToggleBooleanPreferenceKeyWithDynamicTitle("Multimedia tunneling enabled",
                                                                               "Multimedia tunneling disabled",
                                                                               applicationPreferences,
                                                                               FonseApplicationPreferenceKeys.EXOPLAYER_MULTIMEDIA_TUNNELING_ENABLED);
        // Unlike the other toggles, these labels name the current state rather than the action.
        // True shows "Multimedia tunneling enabled".
        cells.add(new DebugSectionActionItem(multimediaTunneling));

        // Reset opt-in settings and personalized recommendations state
        final PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService = this.personalizedRecommendationsSettingsService;
        // Local copies of the fields, so the lambda below captures the preferences and the
        // recommendations service directly rather than through the root.
        final ApplicationPreferences applicationPreferences = this.applicationPreferences;
        // Resets three pieces of state: the network type recorded for the unlimited-internet
        // launch screen goes back to UNKNOWN, the last used navigation section goes back to HOME,
        // and the personalized recommendations service state is reset.
        cells.add(new DebugSectionActionItem("Reset Opt-In Settings", cell -> {
            applicationPreferences.putChoice(FonseApplicationPreferenceKeys.DID_SHOW_UNLIMITED_INTERNET_LAUNCH_SCREEN_NETWORK, NetworkType.UNKNOWN);
            applicationPreferences.putChoice(FonseApplicationPreferenceKeys.LAST_USED_NAVIGATION_SECTION, NavigationSection.HOME);
            personalizedRecommendationsSettingsService.resetState();
        }));

        // The screensaver trigger exists only when SCREENSAVER is enabled for the session this row
        // is built from.
        if (sessionConfiguration.isFeatureEnabled(Feature.SCREENSAVER))
        {
            // screensaver trigger
            final DynamicSectionActionItemCallback startInactivity = new TriggerInactivity(sessionConfiguration,
                                                                                           inactivityService);
            cells.add(new DebugSectionActionItem(startInactivity));
        }

        // trigger for fake EAS alerts
        final DynamicSectionActionItemCallback startFakeAlerts = new TriggerFakeEasAlerts(applicationPreferences,
                                                                                          subscriptionManager);

        // The fake EAS alert toggle is added whatever the feature flags or platform.
        cells.add(new DebugSectionActionItem(startFakeAlerts));

        // Read once per build: the two adult-related cells appear only if the combined flag was
        // true at that moment.
        if (shouldDisplayAdultRelatedDebugButtons.getValue())
        {
            // A lock-only action whose label follows the parental control lock state.
            cells.add(new DebugSectionActionItem(new AdultSessionLocker(parentalControlService)));

            // safe for work mode toggle
            cells.add(new DebugSectionActionItem(new ToggleBooleanPreferenceKeyWithDynamicTitle(
                    "Disable Safe For Work Mode",
                    "Enable Safe For Work Mode",
                    applicationPreferences,
                    FonseApplicationPreferenceKeys.SAFE_FOR_WORK_MODE)));
        }

        panel.setCellsPager(new PagerAdapterFromList<>(cells, 100));
        return panel;
    }

    /**
     * A row of fixed-title cells. Each one navigates to the on-screen purchase route for one
     * FakeOnScreenPurchaseRepository.OfferId, passed by the enum constant's name: five offer cases
     * followed by eight error cases.
     */
    private HorizontalFlowPanel getOnScreenPurchaseTestsPanel()
    {
        final HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();
        panel.setTitle("On Screen Purchase fake data");
        panel.setItemType(FlowPanel.ItemType.ACTION_ITEM);

        final List<Cell> cells = new ArrayList<>();

        // For example, this cell passes "SINGLE_CHANNEL_OFFER", the constant's name(), as the
        // offer id in the route.
        cells.add(new DebugSectionActionItem("Single channel offer",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.SINGLE_CHANNEL_OFFER.name()))));
        cells.add(new DebugSectionActionItem("Seven channels offer",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.SEVEN_CHANNEL_OFFER.name()))));
        cells.add(new DebugSectionActionItem("Fifteen channels offer",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.FIFTEEN_CHANNEL_OFFER.name()))));
        cells.add(new DebugSectionActionItem("Forty channels offer",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.FORTY_CHANNEL_OFFER.name()))));
        cells.add(new DebugSectionActionItem("Seasonal offer",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.SEASONAL_OFFER.name()))));
        cells.add(new DebugSectionActionItem("No offer found error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.NO_OFFER_FOUND_ERROR.name()))));
        cells.add(new DebugSectionActionItem("Backend interaction error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.BACKEND_INTERACTION_ERROR.name()))));
        cells.add(new DebugSectionActionItem("Already granted error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.PURCHASE_ALREADY_GRANTED_ERROR.name()))));
        cells.add(new DebugSectionActionItem("Channel not available error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.PURCHASE_CHANNEL_NOT_AVAILABLE_ERROR.name()))));
        cells.add(new DebugSectionActionItem("Insufficient credits error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.PURCHASE_INSUFFICIENT_CREDIT_ERROR.name()))));
        cells.add(new DebugSectionActionItem("More channels for same price error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.PURCHASE_MORE_CHANNELS_FOR_SAME_PRICE_ERROR.name()))));
        cells.add(new DebugSectionActionItem("Unknown error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.UNKNOWN_ERROR.name()))));
        cells.add(new DebugSectionActionItem("Timeout error",
                                             new NavigateToRouteExecuteCallback(navigationService, RouteUtil.createOnScreenPurchaseRoute(FakeOnScreenPurchaseRepository.OfferId.TIMEOUT_ERROR.name()))));

        panel.setCellsPager(new PagerAdapterFromList<>(cells, 100));
        return panel;
    }

    /**
     * Assigned once in the constructor from the session observable; pages() returns this same
     * instance on every call.
     */
    private final SCRATCHObservable<PendingList<Page>> pagesObservable;

    @Override
    public SCRATCHObservable<PendingList<Page>> pages()
    {
        return pagesObservable;
    }

    /**
     * Represents a section action item with no special behavior, just headers
     * The change section / action is in the {@link DynamicSectionActionItemCallback}
     */
    private static class DebugSectionActionItem extends BaseDynamicItem implements ActionItem
    {
        /**
         * Receives every execute() of the cell. The callbacks passed in include navigation,
         * preference toggles, dialogs and service calls.
         */
        private final Executable.Callback<Cell> navigateToRouteExecuteCallback;

        /**
         * Shared by all instances: an empty details text and a flat grey background. The visible
         * label therefore comes only from the image flow.
         */
        private static final SCRATCHObservable<CellText>  text       = SCRATCHObservables.just(new CellTextImpl("", CellText.Style.DETAILS, 1));
        private static final SCRATCHObservable<ApplicationResource> background = SCRATCHObservables.just(ApplicationResource.CELL_BACKGROUND_FLAT_GREY);

        private final SCRATCHObservable<ImageFlow> imageFlowObservable;

        /**
         * The fixed-title form: the title is rendered once into a single image flow that never
         * changes.
         */
        private DebugSectionActionItem(final String title, Executable.Callback<Cell> navigateToRouteExecuteCallback)
        {
            this.navigateToRouteExecuteCallback = navigateToRouteExecuteCallback;
            this.imageFlowObservable = SCRATCHObservables.just(new ImageFlowUtils.ImageFlowBuilder()
                                                                 .onSuccessContinueWith(ImageFlowUtils.fromTextWithBackground(title, ApplicationResource.NONE)).build());
        }

        /**
         * The dynamic-title form: each title the callback emits is rendered into a new image flow,
         * so a toggled preference or lock state relabels the cell.
         */
        private DebugSectionActionItem(DynamicSectionActionItemCallback navigateToRouteExecuteCallback)
        {
            this.navigateToRouteExecuteCallback = navigateToRouteExecuteCallback;
            this.imageFlowObservable = navigateToRouteExecuteCallback.title()
                                                                     .map(new SCRATCHFunction<String, ImageFlow>()
                                                                     {
                                                                         @Override
                                                                         public ImageFlow apply(String input)
                                                                         {
                                                                             return new ImageFlowUtils.ImageFlowBuilder()
                                                                                     .onSuccessContinueWith(ImageFlowUtils.fromTextWithBackground(input, ApplicationResource.NONE))
                                                                                     .build();
                                                                         }
                                                                     });
        }

        /**
         * Always executable; debug cells have no disabled state.
         */
        @Override
        public SCRATCHObservable<Boolean> canExecute()
        {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public void execute()
        {
            // Passes this item as the sender cell, which callbacks such as
            // NavigateToRouteExecuteCallback receive.
            navigateToRouteExecuteCallback.onExecute(this);
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            // The accessible description is derived from the item itself, while the accessible
            // value below is always empty.
            return DynamicItemAccessibleDescriptionObservable.from(this);
        }

        @Override
        public SCRATCHObservable<String> accessibleValue()
        {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<ApplicationResource> background()
        {
            return background;
        }

        @Override
        public SCRATCHObservable<CellText> text()
        {
            // Returns the shared empty text through the base class check instead of exposing the
            // static observable directly.
            return validateAttachedAndNotNull(DebugSectionActionItem.text);
        }

        @Override
        public SCRATCHObservable<ImageFlow> imageFlow(int availableWidth, int availableHeight)
        {
            // The requested width and height are ignored; the same image flow observable is
            // returned for any size.
            return this.imageFlowObservable;
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId()
        {
            // These cells expose no automation id.
            return AutomationTestable.NO_AUTOMATION_ID;
        }
    }

    /**
     * Opens the external storage selection dialog. The base class hands back the root given at
     * construction as parent, and the download storage manager and device space provider are read
     * from it.
     */
    private static class ExternalStorageTests extends Executable.CallbackWithWeakParent<Cell, DebugRootImpl>
    {
        public ExternalStorageTests(DebugRootImpl parent)
        {
            super(parent);
        }

        @Override
        public void onExecute(Cell sender, DebugRootImpl parent)
        {
            parent.metaUserInterfaceService.askConfirmation(
                    new ExternalStorageSelectionDialog(parent.downloadAssetsStorageManager,
                                                       parent.deviceSpaceUsageProvider));

        }
    }

    /**
     * Simply adapt to put all debug sections in the same page
     */
    private static class AsSingleDebugPage implements SCRATCHFunction<SessionConfiguration, PendingList<Page>>
    {
        /**
         * The back-reference is used only to call getPanels when a session configuration arrives.
         */
        private final DebugRootImpl parent;

        private AsSingleDebugPage(DebugRootImpl parent)
        {
            this.parent = parent;
        }

        @Override
        public PendingList<Page> apply(SessionConfiguration sessionConfiguration)
        {
            // The localized debug menu label serves both as the page title and as the source of
            // its analytics page name.
            final String pageTitle = CoreLocalizedStrings.MENU_DEBUG_LABEL.get();
            // The page is created in waiting state, filled with all panels for this session, then
            // marked as no longer waiting for items before it is returned.
            final SimplePage page = SimplePage.createSimplePageWaitingForMoreItems(pageTitle,
                                                                                   DynamicContentAnalyticsPageName.from(pageTitle),
                                                                                   new GenericEmptyPagePlaceholder(),
                                                                                   new PageRefresherImpl());
            page.addPanels(parent.getPanels(sessionConfiguration), true);
            page.notWaitingMoreItems();
            // The pending list always holds exactly this one page.
            return new PendingArrayList<Page>(TiCollectionsUtils.<Page>listOf(page));
        }
    }

    /**
     * Opens the push notification debug dialog, which is built on the debug push notification
     * service.
     */
    private static class PushNotificationsDebugCellExecutableCallback implements Executable.Callback<Cell>
    {
        private final DebugPushNotificationService   debugPushNotificationService;
        private final MetaUserInterfaceService       metaUserInterfaceService;

        PushNotificationsDebugCellExecutableCallback(DebugPushNotificationService debugPushNotificationService,
                                                     MetaUserInterfaceService metaUserInterfaceService)
        {
            this.debugPushNotificationService = debugPushNotificationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public void onExecute(Cell sender)
        {
            metaUserInterfaceService.askConfirmation(new PushNotificationsDebugMetaConfirmationDialog(debugPushNotificationService));
        }
    }

    /**
     * Opens the dialog for generating HTTP 429 Too Many Requests errors, built on the generator
     * the root received.
     */
    private static class HttpTooManyRequestsErrorGeneratorDebugCellExecutableCallback
                              implements Executable.Callback<Cell>
    {
        private final MetaUserInterfaceService                       metaUserInterfaceService;
        private final FonseHttpTooManyRequestsErrorsGenerator httpTooManyRequestErrorsGenerator;

        HttpTooManyRequestsErrorGeneratorDebugCellExecutableCallback(MetaUserInterfaceService metaUserInterfaceService,
                                                                     FonseHttpTooManyRequestsErrorsGenerator httpTooManyRequestErrorsGenerator)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.httpTooManyRequestErrorsGenerator = httpTooManyRequestErrorsGenerator;
        }

        @Override
        public void onExecute(Cell sender)
        {
            metaUserInterfaceService.askConfirmation(
                            new HttpTooManyRequestsGeneratorDebugMetaConfirmationDialog(httpTooManyRequestErrorsGenerator));
        }
    }

    /**
     * Locks the adult session if it is unlocked; a click while it is already locked does nothing.
     * The title follows the lock state live.
     */
    private static class AdultSessionLocker implements DynamicSectionActionItemCallback
    {
        private final ParentalControlService parentalControlService;

        public AdultSessionLocker(ParentalControlService parentalControlService)
        {
            this.parentalControlService = parentalControlService;
        }

        @Override
        public void onExecute(Cell sender)
        {
            if (!parentalControlService.isAdultSessionLocked())
            {
                parentalControlService.lock();
            }
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            return parentalControlService.isAdultSessionLockedObservable().map(new SCRATCHFunction<Boolean, String>()
            {
                @Override
                public String apply(Boolean isLocked)
                {
                    // A locked session shows "Adult Session is Locked"; an unlocked one offers
                    // "Lock Adult Content & PCON".
                    if (isLocked)
                    {
                        return "Adult Session is Locked";
                    }
                    return "Lock Adult Content & PCON";
                }
            });
        }
    }

    /**
     * Logs the list of on-screen purchase offers, then each offer's information, at debug level.
     */
    private static class DumpOnScreenPurchaseOffersAndInfoToLogcat implements Executable.Callback<Cell>
    {
        /**
         * Owns the subscriptions opened by each click; they are separate from the root's
         * subscription manager.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private final Logger logger = LoggerFactory.withName(getClass()).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

        private final OnScreenPurchaseRepository onScreenPurchaseRepository;

        private DumpOnScreenPurchaseOffersAndInfoToLogcat(
                OnScreenPurchaseRepository onScreenPurchaseRepository)
        {
            this.onScreenPurchaseRepository = onScreenPurchaseRepository;
        }

        @Override
        public void onExecute(Cell sender)
        {
            // Passes this instance as the subscription target, so the lambda reaches the logger
            // and repository through dumper instead of capturing them. A result that is not a
            // success is skipped without logging anything.
            onScreenPurchaseRepository.offers().subscribe(subscriptionManager, this, (data, dumper) -> {
                if (!data.isSuccess())
                {
                    return;
                }

                // The index counts offers from 0 in the order returned and tags each offer's line
                // and its later info lines. For example, three offers log "0 - ...", "1 - ..." and
                // "2 - ...".
                int index = 0;
                for (final OnScreenPurchaseOffer onScreenPurchaseOffer : data.getNonNullData())
                {
                    dumper.logger.d("%d - %s", index, onScreenPurchaseOffer);
                    // Info requests complete asynchronously, so their lines can appear after later
                    // offer lines. The index and offer id in each message tie them back to their
                    // offer.
                    dumper.dumpOfferInfo(onScreenPurchaseOffer.offerId(), index, dumper.onScreenPurchaseRepository, dumper.logger);
                    ++index;
                }
            });
        }

        /**
         * Fetches one offer's information and logs either the result or the error, each with the
         * offer index and id.
         */
        private void dumpOfferInfo(final String offerId, final int offerIndex, final OnScreenPurchaseRepository onScreenPurchaseRepository, final Logger logger)
        {
            onScreenPurchaseRepository.offerInfo(offerId)
                                      .onSuccess(new SCRATCHConsumer<OnScreenPurchaseOfferInformation>()
                            {
                                @Override
                                public void accept(OnScreenPurchaseOfferInformation info)
                                {
                                    logger.d("offerInfo(%d) [%s] = %s", offerIndex, offerId, info);
                                }
                            })
                                      .onError(new SCRATCHConsumer<SCRATCHOperationError>()
                            {
                                @Override
                                public void accept(SCRATCHOperationError scratchOperationError)
                                {
                                    logger.d("offerInfo(%d) [%s], ERROR = %s", offerIndex, offerId, scratchOperationError);
                                }
                            });
        }
    }

    /**
     * Toggles the pre-order mock data preference behind a restart confirmation. The
     * BindableBoolean mirrors the stored value through the root's subscription manager, for use
     * when restart is chosen.
     */
    private static class PreOrderMockData implements DynamicSectionActionItemCallback
    {
        private final ApplicationPreferences applicationPreferences;
        private final BindableBoolean        isEnabled;
        private final MetaUserInterfaceService       metaUserInterfaceService;
        private final TransactionService transactionService;

        public PreOrderMockData(ApplicationPreferences applicationPreferences,
                                                                               SCRATCHSubscriptionManager subscriptionManager,
                                                                               MetaUserInterfaceService metaUserInterfaceService,
                                                                               TransactionService transactionService)
        {
            this.transactionService = transactionService;
            this.isEnabled = new BindableBoolean(false);
            this.isEnabled.bindTo(applicationPreferences.observableValue(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER), subscriptionManager);
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public void onExecute(Cell sender)
        {
            // The dialog offers a destructive "Restart App" button and a cancel button. Nothing is
            // written unless restart is chosen.
            MetaConfirmationDialogWithCustomState confirmationDialogState = new MetaConfirmationDialogWithCustomState();

            confirmationDialogState.setState(confirmationDialogState.newCustomState()
                    .setTitle("Restart App to apply changes")
                    .addButton(confirmationDialogState.newButton()
                            .setText("Restart App")
                            .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                            .setExecuteCallback(metaButton -> {
                                // Writes the negation of the mirrored value, then refreshes the
                                // transaction service.
                                applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER, !isEnabled.getValue());
                                // Once the refresh settles, whether it succeeded or failed, a
                                // RuntimeException is thrown. Its message states that it crashes
                                // the application so the configuration change is applied.
                                transactionService.refresh().onSettled(() -> {
                                    throw new RuntimeException("Crash application to force configuration changes to be applied.");
                                });
                            }))
                    .addButton(confirmationDialogState.newCancelButton())
            );
            metaUserInterfaceService.askConfirmation(confirmationDialogState);
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // The title follows the stored preference: true offers "Deactivate pre-order mock
            // data" and false offers "Activate pre-order mock data".
            return this.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER)
                    .map(new SCRATCHFunction<Boolean, String>()
                    {
                        @Override
                        public String apply(Boolean enableMockData)
                        {
                            return enableMockData ? "Deactivate pre-order mock data" : "Activate pre-order mock data";
                        }
                    });
        }
    }
}
