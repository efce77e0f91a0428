/*
 * A demo section holding a title, a description, optional footer text and a caller-supplied item
 * list. Its labels are built fresh on every call from those strings. It also hosts two demo
 * actions that demo items can use: one shows a toast and one closes every options card.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

/**
 * Dummy demo implementation of a section view model, not meant for non-demo code.
 */
public class DemoOptionsCardSectionViewModel implements OptionsCardViewModelController.SectionViewModel
{
    /**
     * A shared factory whose image is always gone, for demo items that should show no image.
     */
    public static final ImageFlowFactory GONE_IMAGE_FLOW = new StaticImageFlowFactory(VisibilityDecoratorImpl.gone());

    private final String title;

    private final String accessibleDescription;

    /**
     * Stored as passed, not copied, so items() returns the caller's own list and later changes to
     * it are visible.
     */
    private final List<ItemViewModel> items;

    private final String footerText;

    public DemoOptionsCardSectionViewModel(String title, String accessibleDescription, String footerText, List<ItemViewModel> items)
    {
        this.title = title;
        this.accessibleDescription = accessibleDescription;
        this.items = items;
        this.footerText = footerText;
    }

    @Override
    public MetaLabel title()
    {
        // The title is hidden when the text is empty. A new label is built on each call.
        return MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(title))
                .isVisible(SCRATCHObservables.just(StringUtils.isNotEmpty(title)))
                .build();
    }

    @Override
    public MetaLabel footer()
    {
        // Blank footer text, for example "   " or null, produces the shared no-label instance;
        // otherwise a new label is created each call. The accessibility section wrapper reads this
        // once and gives it to every item.
        return SCRATCHStringUtils.isBlank(footerText) ? NoMetaLabel.sharedInstance() : MetaLabelImpl.withText(footerText);
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.just(accessibleDescription);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public List<ItemViewModel> items()
    {
        return items;
    }

    @Override
    public String viewId()
    {
        // The title doubles as the view id, so two sections with the same title share an id.
        return title;
    }

    /**
     * Shows the message as an info toast through the current environment's toaster. The promise
     * resolves to true at once, without waiting for the toast.
     */
    public static class DisplayToastAction implements MetaAction<Boolean>
    {
        private final String message;

        public DisplayToastAction(String message)
        {
            this.message = message;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Reads the static current environment at execution time, so the environment must be
            // set before the action runs.
            EnvironmentFactory.currentEnvironment.provideToaster().make(new StringToastImpl(message, Toast.Style.INFO));
            return SCRATCHPromise.resolved(true);
        }
    }

    public static class CloseAllOptionsCardsAction implements MetaAction<Boolean>
    {
        private final NavigationService navigationService;

        public CloseAllOptionsCardsAction(NavigationService navigationService)
        {
            this.navigationService = navigationService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Closes every options card with animation and converts the navigation promise into a
            // Boolean promise via fromFirst.
            return navigationService.closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED).convert(SCRATCHPromise.<Boolean>fromFirst());
        }
    }
}
