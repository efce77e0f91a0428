/*
 * Builds a dialog that lists remote output targets gathered from a changing list of providers, and
 * checks that the player can switch before it selects a tapped target. Each provider list is
 * switch-mapped to a combined-latest of every provider's selector collection. The result is
 * flattened with each collection sorted by label, turned into option rows whose callbacks fire one
 * shared selection event, and shared so the options section and the activity indicator read the
 * same stream. Attaching puts the cast manager into active scanning and registers a cancelable
 * that returns it to passive scanning. A selection closes the dialog with an action that asks the
 * media player whether it can switch to the matching destination, and it selects the target only
 * on a true answer.
 */
package ca.evtara.fiberemote.core.media.output.remote;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogHeaderImpl;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.section.AddReceiverMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.BlockOutOfHomeAndLimitedInternetCastingStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteOutputTargetSelectionDialog extends MetaDialogBase
{
    private final CastManager castManager;
    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;
    private final SCRATCHOptional<MetaDialogSection> footer;
    /**
     * Single event that every row callback fires and that doAttach subscribes to. It is created
     * with the dialog, so rows built before attach already hold a reference to it.
     */
    private final SCRATCHEvent<RemoteOutputTargetSelector> onTargetSelectedEvent = SCRATCHObservables.<RemoteOutputTargetSelector>event();
    /**
     * True while the flattened row list is empty, derived from the same shared stream that feeds
     * the rows.
     */
    private final SCRATCHObservable<Boolean> shouldShowActivityIndicator;

    /**
     * The title text is read once here and wrapped in a constant observable, so the header keeps
     * the string it had at construction.
     */
    public RemoteOutputTargetSelectionDialog(
            SCRATCHObservable<List<RemoteOutputTargetSelectorProvider>> remoteOutputTargetSelectorProviders,
            SCRATCHObservable<Boolean> isReceiverRequestPossibleObservable,
            MetaUserInterfaceService metaUserInterfaceService,
            CastManager castManager)
    {
        this.castManager = castManager;
        String headerTitle = CoreLocalizedStrings.REMOTE_OUTPUT_TARGET_SELECTION_DIALOG_TITLE.get();
        this.header = MetaDialogHeaderImpl.newInstance(headerTitle(headerTitle), newDefaultCloseButton(headerTitle));
        // The finished stream is shared because two consumers read it: the options section below
        // and the activity-indicator mapping at the end of the constructor.
        SCRATCHObservable<List<MetaOption>> sectionItems =
                buildRemoteOutputTargetSelectorProvidersObservable(remoteOutputTargetSelectorProviders)
                    .map(new FlattenSelectorsMapper())
                    // The same targets again (the cast side repeats its empty list once its debounce
                    // ends) keep the rows: new ones would drop a tap still on its way to the old.
                    .distinctUntilChanged()
                    .map(new MetaOptionMapper(onTargetSelectedEvent))
                    .share();
        // Only one section holds target rows; the add-receiver section is placed in the footer
        // instead.
        this.sections = TiCollectionsUtils.<MetaDialogSection>listOf(new Options(sectionItems));
        // The footer section is handed this dialog's close event along with the receiver-request
        // observable.
        MetaDialogSection addReceiverDialogSection =
                new AddReceiverMetaDialogSection(isReceiverRequestPossibleObservable, metaUserInterfaceService,
                                                 closeEvent());
        // The argument is a freshly constructed object, so the footer is always present.
        this.footer = SCRATCHOptional.<MetaDialogSection>ofNullable(addReceiverDialogSection);
        // With two providers that both report empty collections, the flattened list has 0 rows, so
        // this emits true and the indicator shows.
        this.shouldShowActivityIndicator = sectionItems.map(SCRATCHMappers.isEmpty());
    }

    private static MetaLabel headerTitle(final String headerTitle)
    {
        return MetaLabelExImpl.builder().text(SCRATCHObservables.just(headerTitle)).build();
    }

    /**
     * The switchMap swaps to a new combined stream whenever the provider list itself changes, so
     * selectors from a previous provider list stop feeding the rows.
     */
    private static SCRATCHObservable<List<Collection<RemoteOutputTargetSelector>>> buildRemoteOutputTargetSelectorProvidersObservable(
            SCRATCHObservable<List<RemoteOutputTargetSelectorProvider>> providersOriginal)
    {
        return providersOriginal.switchMap(new ProvidersToSelectorsMapper());
    }

    /**
     * Active scanning starts before the cancelable is added. When this subscription manager is
     * cancelled, the cancelable sets passive scanning back.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        castManager.setDiscoveryMode(CastManager.DiscoveryMode.ACTIVE_SCAN);
        subscriptionManager.add(new SetDiscoveryModeToPassiveScan(castManager));
        // The dialog is passed as the subscription's second argument, so the static consumer
        // closes this dialog without holding a reference of its own.
        onTargetSelectedEvent.subscribe(subscriptionManager, this, new CloseDialogAndSelectRemoteOutputTarget());
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer()
    {
        return footer;
    }

    @Override
    public MetaDialogHeader header()
    {
        return header;
    }

    @Override
    public List<MetaDialogSection> sections()
    {
        return sections;
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator()
    {
        return shouldShowActivityIndicator;
    }

    /**
     * Cancelable whose only effect is putting the cast manager back into passive scanning; it
     * holds nothing but the manager.
     */
    private static class SetDiscoveryModeToPassiveScan implements SCRATCHCancelable
    {
        private final CastManager castManager;

        public SetDiscoveryModeToPassiveScan(CastManager castManager)
        {
            this.castManager = castManager;
        }

        @Override
        public void cancel()
        {
            castManager.setDiscoveryMode(CastManager.DiscoveryMode.PASSIVE_SCAN);
        }
    }

    /**
     * Turns one provider list into a combined-latest stream of the providers' selector
     * collections, kept in provider order. For example, three providers give lists of three
     * collections.
     */
    private static class ProvidersToSelectorsMapper implements SCRATCHFunction<List<RemoteOutputTargetSelectorProvider>, SCRATCHObservable<List<Collection<RemoteOutputTargetSelector>>>>
    {
        @Override
        public SCRATCHObservable<List<Collection<RemoteOutputTargetSelector>>> apply(List<RemoteOutputTargetSelectorProvider> providers)
        {
            // The list is presized to the provider count because it gets exactly one observable
            // per provider.
            List<SCRATCHObservable<Collection<RemoteOutputTargetSelector>>> selectorCollections = new ArrayList<SCRATCHObservable<Collection<RemoteOutputTargetSelector>>>(providers.size());
            for (RemoteOutputTargetSelectorProvider provider : providers)
            {
                selectorCollections.add(provider.selectors());
            }
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<Collection<RemoteOutputTargetSelector>>(selectorCollections);
        }
    }

    /**
     * Builds one option row per selector, copying its label, status, type-based icon and
     * description, and enabled state when the list is mapped.
     */
    private static class MetaOptionMapper extends SCRATCHListMapper<RemoteOutputTargetSelector, MetaOption>
    {
        private final SCRATCHEvent<RemoteOutputTargetSelector> onTargetSelectedEvent;

        MetaOptionMapper(SCRATCHEvent<RemoteOutputTargetSelector> onTargetSelectedEvent)
        {
            this.onTargetSelectedEvent = onTargetSelectedEvent;
        }

        @Override
        protected MetaOption mapItem(final RemoteOutputTargetSelector remoteOutputTargetSelector)
        {
            // The accessible description joins the label and a type word with a comma separator.
            // For example, an STB target gets its label followed by the localized STB
            // accessibility string.
            return new MetaOptionImpl()
                    .setTitle(remoteOutputTargetSelector.label())
                    .setSubtitle(remoteOutputTargetSelector.status())
                    .setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(
                            Arrays.asList(remoteOutputTargetSelector.label(), selectorTypeAccessibleDescription(remoteOutputTargetSelector))))
                    .setStartImage(imageFromSelector(remoteOutputTargetSelector))
                    .setIsEnabled(remoteOutputTargetSelector.isEnabled())
                    .setExecuteCallback(new SelectRemoteOutputTargetCallback(remoteOutputTargetSelector, onTargetSelectedEvent));
        }

        /**
         * AIR_PLAY contributes an empty string, while CHROMECAST and STB contribute localized
         * accessibility words.
         */
        private String selectorTypeAccessibleDescription(RemoteOutputTargetSelector remoteOutputTargetSelector)
        {

            switch (remoteOutputTargetSelector.type())
            {
                case AIR_PLAY:
                    return "";

                case CHROMECAST:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMOTE_OUTPUT_TARGET_SELECTION_DIALOG_CHROMECAST.get();

                case STB:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMOTE_OUTPUT_TARGET_SELECTION_DIALOG_STB.get();

            }
            // Reached only for a type value the switch has no case for; the exception carries that
            // value.
            throw new UnexpectedEnumValueException(remoteOutputTargetSelector.type());
        }

        /**
         * Chooses the row's start icon from the selector type, one image per handled type.
         */
        private MetaOption.Image imageFromSelector(RemoteOutputTargetSelector remoteOutputTargetSelector)
        {

            switch (remoteOutputTargetSelector.type())
            {
                case AIR_PLAY:
                    return MetaOption.Image.REMOTE_OUTPUT_TARGET_AIR_PLAY;

                case CHROMECAST:
                    return MetaOption.Image.REMOTE_OUTPUT_TARGET_CHROMECAST;

                case STB:
                    return MetaOption.Image.REMOTE_OUTPUT_TARGET_STB;
            }
            throw new UnexpectedEnumValueException(remoteOutputTargetSelector.type());
        }

        /**
         * Row callback that only publishes its selector on the shared event. Closing the dialog
         * and switching output happen in the consumer that doAttach subscribes.
         */
        private static class SelectRemoteOutputTargetCallback implements Executable.Callback<MetaOption>
        {
            private final RemoteOutputTargetSelector remoteOutputTargetSelector;
            private final SCRATCHEvent<RemoteOutputTargetSelector> onTargetSelectedEvent;

            SelectRemoteOutputTargetCallback(RemoteOutputTargetSelector remoteOutputTargetSelector, SCRATCHEvent<RemoteOutputTargetSelector> onTargetSelectedEvent)
            {
                this.remoteOutputTargetSelector = remoteOutputTargetSelector;
                this.onTargetSelectedEvent = onTargetSelectedEvent;
            }

            @Override
            public void onExecute(MetaOption metaOption)
            {
                onTargetSelectedEvent.notifyEventIfChanged(this.remoteOutputTargetSelector);
            }
        }
    }

    /**
     * Section wrapping one option group over the shared row stream. It reports empty accessibility
     * text, is always visible and has no automation id.
     */
    private static class Options extends SCRATCHAttachableOnce implements OptionsMetaDialogSection
    {
        private final MetaOptionGroup metaOptionGroup;

        Options(SCRATCHObservable<List<MetaOption>> selectors)
        {
            this.metaOptionGroup = new OptionGroup(selectors);
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<String> accessibleValue()
        {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public String viewId()
        {
            // The view id is the identity hash of this instance, so it stays the same for as long
            // as this section object exists.
            return String.valueOf(System.identityHashCode(this));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId()
        {
            return AutomationTestable.NO_AUTOMATION_ID;
        }

        @Override
        public MetaOptionGroup options()
        {
            return this.metaOptionGroup;
        }

        /**
         * Option group whose items are exactly the row stream passed to the section.
         */
        private static class OptionGroup extends MetaOptionGroupImpl
        {
            private final SCRATCHObservable<List<MetaOption>> selectors;

            OptionGroup(SCRATCHObservable<List<MetaOption>> selectors)
            {
                this.selectors = selectors;
            }

            @Override
            public SCRATCHObservable<List<MetaOption>> items()
            {
                return selectors;
            }
        }
    }

    /**
     * Concatenates the collections in provider order and sorts only within each collection, so
     * [[B, A], [D, C]] becomes [A, B, D, C]. The returned list is unmodifiable.
     */
    private static class FlattenSelectorsMapper implements SCRATCHFunction<List<Collection<RemoteOutputTargetSelector>>, List<RemoteOutputTargetSelector>>
    {
        @Override
        public List<RemoteOutputTargetSelector> apply(List<Collection<RemoteOutputTargetSelector>> selectorCollections)
        {
            List<RemoteOutputTargetSelector> result = new ArrayList<RemoteOutputTargetSelector>();
            for (Collection<RemoteOutputTargetSelector> selectorCollection : selectorCollections)
            {
                result.addAll(CollectionsUtils.sort(selectorCollection, new SortedByLabel()));
            }
            return Collections.unmodifiableList(result);
        }

        /**
         * Orders labels with String.compareTo, which is case-sensitive and compares UTF-16 code
         * units, so "Zed" sorts before "apple". A null label throws a NullPointerException.
         */
        private static class SortedByLabel implements Comparator<RemoteOutputTargetSelector>
        {
            @Override
            public int compare(RemoteOutputTargetSelector selector, RemoteOutputTargetSelector otherSelector)
            {
                return selector.label().compareTo(otherSelector.label());
            }
        }
    }

    /**
     * Receives the selected target and the dialog given at subscription, then closes that dialog
     * with an action carrying the target.
     */
    private static class CloseDialogAndSelectRemoteOutputTarget implements SCRATCHConsumer2<RemoteOutputTargetSelector, RemoteOutputTargetSelectionDialog>
    {
        @Override
        public void accept(RemoteOutputTargetSelector remoteOutputTargetSelector, RemoteOutputTargetSelectionDialog dialog)
        {
            dialog.closeWithAction(new Action(remoteOutputTargetSelector));
        }

        /**
         * Action run when the dialog closes; its promise settles with the media player's answer on
         * whether switching is allowed.
         */
        private static class Action implements MetaAction<Boolean>
        {
            private final RemoteOutputTargetSelector selector;

            Action(RemoteOutputTargetSelector selector)
            {
                this.selector = selector;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The steps run in order: the switch check for the mapped destination, then the
                // warning handler re-rejects errors, then the presenter shows the error to the
                // user, and select() runs only after a successful true answer.
                return
                    EnvironmentFactory.currentEnvironment.provideMediaPlayer()
                            .canSwitchTo(getDestination(selector.type()))
                            .onErrorReturn(new CastLimitedWarningHandler(selector))
                            .onError(new CanPlayStrategyErrorPresenter.PresentErrorToUser(EnvironmentFactory.currentEnvironment.provideCanPlayStrategyErrorPresenter()))
                            .onSuccess(new CallSelectIfCanSwitch(selector));
            }

            /**
             * Every error stays a rejection. A cast-limited warning is first given the chosen
             * selector, and any other error passes through unchanged.
             */
            private static class CastLimitedWarningHandler implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>>
            {
                private final RemoteOutputTargetSelector selector;

                public CastLimitedWarningHandler(RemoteOutputTargetSelector selector)
                {
                    this.selector = selector;
                }

                @Override
                public SCRATCHPromise<Boolean> apply(SCRATCHOperationError scratchOperationError)
                {
                    // Only this warning type has a selector slot, so the cast is guarded by the
                    // instanceof check.
                    if (scratchOperationError instanceof BlockOutOfHomeAndLimitedInternetCastingStrategy.CastLimitedWarningError)
                    {
                        BlockOutOfHomeAndLimitedInternetCastingStrategy.CastLimitedWarningError error = (BlockOutOfHomeAndLimitedInternetCastingStrategy.CastLimitedWarningError)scratchOperationError;
                        error.setSelector(selector);
                        return SCRATCHPromise.<Boolean>rejected(error);
                    }
                    else
                    {
                        return SCRATCHPromise.<Boolean>rejected(scratchOperationError);
                    }
                }
            }

            /**
             * On a false answer the target is left unselected and nothing else happens here.
             */
            private static class CallSelectIfCanSwitch implements SCRATCHConsumer<Boolean>
            {
                private final RemoteOutputTargetSelector selector;

                CallSelectIfCanSwitch(RemoteOutputTargetSelector selector)
                {
                    this.selector = selector;
                }

                @Override
                public void accept(Boolean canSwitch)
                {
                    if (canSwitch.booleanValue())
                    {
                        selector.select();
                    }
                }
            }

            /**
             * AIR_PLAY maps to the DEVICE destination rather than a dedicated one, while
             * CHROMECAST and STB map to the destinations of the same name.
             */
            private static MediaOutputTarget.Type getDestination(RemoteOutputTargetSelector.Type type)
            {
                switch (type)
                {
                    case AIR_PLAY:
                        return MediaOutputTarget.Type.DEVICE;

                    case CHROMECAST:
                        return MediaOutputTarget.Type.CHROMECAST;

                    case STB:
                        return MediaOutputTarget.Type.STB;

                    // Any type outside the three handled cases throws instead of returning a
                    // destination.
                    default:
                        throw new UnexpectedEnumValueException(type);
                }
            }
        }
    }
}
