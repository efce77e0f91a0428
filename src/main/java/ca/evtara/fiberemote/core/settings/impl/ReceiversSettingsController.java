/*
 * Supplies the receivers section of the settings screen: a title, an analytics page name and one
 * subsection published through a behavior subject. The subject starts out holding an empty list,
 * and each attach replaces it with a one-element list holding a subsection made of a description
 * label and a button. That button's primary action opens a SelectReceiverDialog through the user
 * interface service and resolves its promise right away. Because the subject is rebuilt both in
 * the constructor and in readObject, subsections() has a value both after construction and after
 * deserialization.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.settings.SettingsSectionController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.settings.dialog.SelectReceiverDialog;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings controller for the receivers section.
 */
public class ReceiversSettingsController extends BaseControllerImpl implements SettingsSectionController
{
    /**
     * Only handed down to the button, then the action, and finally the dialog; the controller
     * never calls it itself.
     */
    private final ReceiversService receiversService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    /**
     * Not final because readObject has to assign it again; it holds the empty list until doAttach
     * publishes the real subsection list.
     */
    private SCRATCHBehaviorSubject<List<SettingsSubsection>> subsectionsObservable;

    public ReceiversSettingsController(ReceiversService receiversService,
                                       MetaUserInterfaceService metaConfirmationDialogService)
    {
        this.receiversService = receiversService;
        this.metaUserInterfaceService = metaConfirmationDialogService;

        // Creating the subject here gives subsections() an empty list to emit before the first
        // attach.
        initializeTransient();
    }

    /**
     * Java serialization calls this hook instead of the constructor, so the subject is recreated
     * after the default field restore.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // Rebuild the subsections subject after deserialization
        initializeTransient();
    }

    private void initializeTransient()
    {
        this.subsectionsObservable = SCRATCHObservables.behaviorSubject(Collections.<SettingsSubsection>emptyList());
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.MOBILE_SETTINGS_RECEIVERS_SECTION_TITLE.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_RECEIVERS;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        List<SettingsSubsection> subSections = new ArrayList<>();
        subSections.add(getReceiversSubsection());
        // Each attach builds a new subsection, label and button and replaces the subject's current
        // value, so subscribers see the newest one-element list.
        Validate.notNull(subsectionsObservable).notifyEvent(subSections);
    }

    /**
     * Builds the subsection in display order: the localized description label first, then the
     * receiver selection button.
     */
    private SettingsSubsectionImpl getReceiversSubsection()
    {
        SettingsSubsectionImpl settingsSubsection = new SettingsSubsectionImpl();
        settingsSubsection.setTitle(CoreLocalizedStrings.SETTINGS_RECEIVERS_SUBSECTION_TITLE.get());

        List<MetaView> items = new ArrayList<>();

        items.add(MetaLabelExImpl.builder().text(SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_RECEIVERS_SUBSECTION_DESCRIPTION.get())).build());
        // The button keeps its own references to both services so that it can create its action
        // later without holding the controller.
        items.add(new SelectReceiverButton(receiversService, metaUserInterfaceService));

        settingsSubsection.setItems(items);
        return settingsSubsection;
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        return Validate.notNull(subsectionsObservable);
    }

    /**
     * Metabutton representing the receiver selection
     */
    private static class SelectReceiverButton extends MetaButtonExImpl
    {

        private final ReceiversService receiversService;
        private final MetaUserInterfaceService metaUserInterfaceService;

        private SelectReceiverButton(ReceiversService receiversService, MetaUserInterfaceService metaUserInterfaceService)
        {
            this.receiversService = receiversService;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_RECEIVERS_SUBSECTION_BUTTON_TITLE.get());
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            // Each call to primaryAction wraps a newly created action; the cast fixes the
            // observable's type as MetaAction<Boolean>.
            return SCRATCHObservables.just((MetaAction<Boolean>) new SelectReceiverAction(receiversService, metaUserInterfaceService));
        }

        /**
         * Metaaction used to open up a receiver selection dialog
         */
        private static class SelectReceiverAction implements MetaAction<Boolean>
        {
            private final ReceiversService receiversService;
            private final MetaUserInterfaceService metaUserInterfaceService;

            private SelectReceiverAction(ReceiversService receiversService, MetaUserInterfaceService metaUserInterfaceService)
            {
                this.receiversService = receiversService;
                this.metaUserInterfaceService = metaUserInterfaceService;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The dialog is shown through askConfirmation and its outcome is not awaited; the
                // returned promise is already resolved with false when execute returns.
                metaUserInterfaceService.askConfirmation(new SelectReceiverDialog(receiversService));
                return SCRATCHPromise.resolved(false);
            }

        }

    }
}
