/*
 * Asks the user to rate the application, either through this in-app alert or, where the UI service
 * cannot rate in response to a user action, by opening the store rating directly. The choice is
 * made on each attach. On the in-app path, the rating service's displayAppRatingPanel stream
 * drives isVisible and the button callbacks are wired. On the other path, the panel stays hidden
 * and the store opens when the service emits true while the media player mode is HIDDEN. Each
 * outcome logs an analytics event and tells the service that the user has been asked.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.List;

public class RateMyAppAlertPanelImpl extends SCRATCHAttachableMultipleTimes implements AlertPanel
{

    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL);
    /**
     * Built once when the class loads, so the localized title is fixed from that point on and
     * serves as the accessible description.
     */
    private static final SCRATCHObservable<String> CONTENT_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedStrings.FEEDBACK_RATE_REQUEST_TITLE.get());

    /**
     * Starts FALSE and is changed only by setDisplayAppRatingPanel. That method is subscribed only
     * on the in-app path, so on the other path the panel stays hidden.
     */
    private final SCRATCHBehaviorSubject<Boolean> isVisible = SCRATCHObservables.behaviorSubject(Boolean.FALSE);
    /**
     * Gets its header close image in the constructor and a callback on attach, and is kept apart
     * from the list returned by buttons().
     */
    private final MetaButtonImpl closeButton = new MetaButtonImpl();

    /**
     * Button and label texts are read from the localized strings when each instance is created.
     */
    private final MetaButtonImpl noThanksButton = new MetaButtonImpl()
            .setText(CoreLocalizedStrings.FEEDBACK_REQUEST_USER_SAID_NO_THANKS.get())
            .setButtonStyle(MetaButtonStyle.CANCEL);
    private final MetaButtonImpl wantToRateAppButton = new MetaButtonImpl()
            .setText(CoreLocalizedStrings.FEEDBACK_REQUEST_USER_WANT_TO_RATE_APP.get())
            .setButtonStyle(MetaButtonStyle.DEFAULT);

    private final MetaImageImpl icon = new MetaImageImpl().setImage(MetaImage.Image.RATE_MY_APP_ICON);
    private final MetaLabelImpl message = new MetaLabelImpl().setText(CoreLocalizedStrings.FEEDBACK_REQUEST_MESSAGE.get());

    private final MetaUserInterfaceService metaUserInterfaceService;
    private final RateMyAppService rateMyAppService;
    private final AnalyticsService analyticsService;
    /**
     * Read only on the store-dialog path, where it holds back the store rating until the mode is
     * HIDDEN.
     */
    private final SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode;


    public RateMyAppAlertPanelImpl(MetaUserInterfaceService metaUserInterfaceService, RateMyAppService rateMyAppService, AnalyticsService analyticsService, SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode)
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.rateMyAppService = rateMyAppService;
        this.analyticsService = analyticsService;
        this.mediaPlayerMode = mediaPlayerMode;
        closeButton.setImage(MetaButton.Image.META_DIALOG_HEADER_CLOSE);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Evaluated on every attach, since this class can be attached more than once, and the
        // button callbacks are set again each time.
        if (metaUserInterfaceService.supportRateApplicationInResponseToUserAction())
        {
            // The panel is passed along with the subscription, so the static
            // DisplayAppRatingPanelCallback receives it as a parameter instead of holding it.
            rateMyAppService.displayAppRatingPanel().subscribe(subscriptionManager, this, new DisplayAppRatingPanelCallback());
            // The close and no-thanks buttons share CloseButtonCallback and differ only in the
            // analytics event they log.
            closeButton.setExecuteCallback(new CloseButtonCallback(this, analyticsService, FonseAnalyticsEventName.RATE_MY_APP_CLOSE_BUTTON));
            noThanksButton.setExecuteCallback(new CloseButtonCallback(this, analyticsService, FonseAnalyticsEventName.RATE_MY_APP_USER_SAID_NO_THANKS));
            wantToRateAppButton.setExecuteCallback(new PositiveFeedbackButtonCallback(this, analyticsService));
        }
        else
        {
            askUserToRateApplicationUsingOsDialogIfRequired(subscriptionManager);
        }
    }

    /**
     * Composes the display stream with onlyWhen on mediaPlayerMode equal to HIDDEN, then keeps
     * only true values, so neither a false from the service nor a visible player does anything.
     * For each value that passes, the store rating opens, the ask is recorded and the no-opt-in
     * event is logged.
     */
    private void askUserToRateApplicationUsingOsDialogIfRequired(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The anonymous consumer below reads these local copies instead of the fields.
        final MetaUserInterfaceService metaUserInterfaceService = this.metaUserInterfaceService;
        final RateMyAppService rateMyAppService = this.rateMyAppService;
        final AnalyticsService analyticsService = this.analyticsService;

        rateMyAppService.displayAppRatingPanel().compose(
                SCRATCHTransformers.onlyWhen(mediaPlayerMode, SCRATCHFilters.isEqualTo(MediaPlayer.Mode.HIDDEN))
        )
                .filter(SCRATCHFilters.isTrue())
                .subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean display)
                    {
                        metaUserInterfaceService.rateApplicationOnApplicationStore();
                        rateMyAppService.markUserHasBeenAskedToRateApp();
                        analyticsService.logEvent(FonseAnalyticsEventName.RATE_MY_APP_ASK_USER_WITHOUT_OPT_IN);
                    }
                });
    }

    private void executeCloseAlertFlow()
    {
        // Closing or declining only records that the user was asked; no store page is opened.
        rateMyAppService.markUserHasBeenAskedToRateApp();
    }

    private void executePositiveFlow()
    {
        // Records the ask before opening the store rating page.
        rateMyAppService.markUserHasBeenAskedToRateApp();
        metaUserInterfaceService.rateApplicationOnApplicationStore();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<List<MetaButton>> buttons()
    {
        // A new list is built on each call, with no-thanks first and want-to-rate second.
        List<MetaButton> list = new ArrayList<MetaButton>();
        list.add(noThanksButton);
        list.add(wantToRateAppButton);
        return SCRATCHObservables.just(list);
    }

    @Override
    public String getId()
    {
        // Uses the fully qualified class name, while uniqueId returns a fixed short string.
        return RateMyAppAlertPanelImpl.class.getName();
    }

    @Override
    public Language getLanguage()
    {
        // Fixed at English; this class has no language setter.
        return Language.ENGLISH;
    }

    @Override
    public SCRATCHObservable<Boolean> isAvailable()
    {
        // Always available, so isVisible alone decides whether the prompt shows.
        return SCRATCHObservables.justTrue();
    }

    private void setDisplayAppRatingPanel(Boolean display)
    {
        // Pushes the rating service's latest decision straight into isVisible.
        isVisible.notifyEvent(display);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return CONTENT_DESCRIPTION;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public String getTitle()
    {
        // Empty title; the localized title is exposed through accessibleDescription instead.
        return "";
    }

    @Override
    public MetaImage icon()
    {
        return icon;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public MetaLabel message()
    {
        return message;
    }

    /**
     * Ignored, because visibility comes only from the rating service through
     * setDisplayAppRatingPanel.
     */
    @Override
    public void setIsVisible(Boolean visible)
    {
    }

    @Override
    public String uniqueId()
    {
        return "RateMyAppAlertPanel";
    }

    /**
     * Static callback that receives the panel at execution time from its base class. It logs the
     * want-to-rate event before running the positive flow.
     */
    private static class PositiveFeedbackButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, RateMyAppAlertPanelImpl>
    {
        private final AnalyticsService analyticsService;

        PositiveFeedbackButtonCallback(RateMyAppAlertPanelImpl parent, AnalyticsService analyticsService)
        {
            super(parent);
            this.analyticsService = analyticsService;
        }

        @Override
        public void onExecute(MetaButton metaButton, RateMyAppAlertPanelImpl rateMyAppAlertPanel)
        {
            analyticsService.logEvent(FonseAnalyticsEventName.RATE_MY_APP_USER_WANT_TO_RATE_APP_BUTTON);
            rateMyAppAlertPanel.executePositiveFlow();
        }
    }

    /**
     * Static consumer that forwards each display value to the panel passed alongside it.
     */
    private static class DisplayAppRatingPanelCallback implements SCRATCHConsumer2<Boolean, RateMyAppAlertPanelImpl>
    {

        @Override
        public void accept(Boolean display, RateMyAppAlertPanelImpl rateMyAppAlertPanel)
        {
            rateMyAppAlertPanel.setDisplayAppRatingPanel(display);
        }
    }

    /**
     * Shared by the close and no-thanks buttons. It logs the event name it was built with, then
     * runs the close flow.
     */
    private static class CloseButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, RateMyAppAlertPanelImpl>
    {

        private final AnalyticsService analyticsService;
        private final AnalyticsEventName eventName;

        CloseButtonCallback(RateMyAppAlertPanelImpl parent, final AnalyticsService analyticsService, final AnalyticsEventName eventName)
        {
            super(parent);
            this.analyticsService = analyticsService;
            this.eventName = eventName;
        }

        @Override
        public void onExecute(MetaButton metaButton, RateMyAppAlertPanelImpl parent)
        {
            analyticsService.logEvent(eventName);
            parent.executeCloseAlertFlow();
        }
    }

}
