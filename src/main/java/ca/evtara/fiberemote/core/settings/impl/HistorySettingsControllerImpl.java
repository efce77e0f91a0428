/*
 * Builds the watch-history settings screen as one constant subsection: a description label
 * followed by a clear-history button. The button's primary action does not clear anything itself.
 * It asks the UI service to show the clear-watch-history confirmation dialog made by the factory,
 * then resolves true straight away. The title and the analytics page name are fixed values. The
 * button instance placed in the subsection is the same one that clearWatchHistoryButton() returns.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Arrays;
import java.util.List;

public class HistorySettingsControllerImpl extends BaseControllerImpl implements HistorySettingsController
{
    /**
     * This is the same object that is placed into the subsection, so the accessor and the rendered
     * subsection refer to one button.
     */
    private final ClearHistoryButton clearHistoryButton;
    private final SCRATCHObservable<List<SettingsSubsection>> subsections;

    public HistorySettingsControllerImpl(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory)
    {
        SettingsSubsectionImpl settingsSubsection = new SettingsSubsectionImpl();
        this.clearHistoryButton = new ClearHistoryButton(metaUserInterfaceService, metaConfirmationDialogFactory);
        // List order is display order: the description first, then the button.
        settingsSubsection.setItems(Arrays.<MetaView> asList(createDescriptionLabel(), clearHistoryButton));
        // A just observable never changes, so the screen content is fixed once the controller is
        // built.
        this.subsections = SCRATCHObservables.just(TiCollectionsUtils.listOf(new SettingsSubsection[]{settingsSubsection}));
    }

    private static MetaLabel createDescriptionLabel()
    {
        // The localized message is resolved once, when the controller is constructed.
        return MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_WATCH_HISTORY_MESSAGE.get()))
                .build();
    }

    @Override
    public String getTitle()
    {
        return SettingsSection.HISTORY.getTitle();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_HISTORY;
    }

    @Override
    public MetaButtonEx clearWatchHistoryButton()
    {
        return clearHistoryButton;
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        return subsections;
    }

    private static class ClearHistoryButton extends MetaButtonExImpl
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        private ClearHistoryButton(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            // The label string is resolved again on each call, and each call returns a new
            // observable.
            return SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_WATCH_HISTORY_CLEAR_BUTTON.get());
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            // Each call builds a new action. The cast types the observable as MetaAction<Boolean>,
            // as the override requires.
            return SCRATCHObservables.just((MetaAction<Boolean>) new ClearHistoryAction(metaUserInterfaceService, metaConfirmationDialogFactory));
        }
    }

    private static class ClearHistoryAction implements MetaAction<Boolean>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        private ClearHistoryAction(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // The return value of askConfirmation is not used. The promise below resolves true as
            // soon as the dialog is requested, so the user's later answer does not affect this
            // result.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newClearWatchingHistoryConfirmationDialog());
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
