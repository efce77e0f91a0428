/*
 * Turns one item of an option group into a selectable TV setting row whose accessory icon and
 * selected state both follow that item's selection observable. The row's title comes from the
 * group's item label, and its style depends on the group type: RADIO for a RadioGroup and CHECKBOX
 * otherwise. Activating the row goes through ToggleOptionGroupCallback. That callback either
 * clicks the item at once or first shows a parental-control confirmation dialog. Only after that
 * dialog is confirmed does a nested chain of callbacks perform the same click.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingSelectable;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class TvSettingFromOptionGroupItem extends TvSettingFromObservables implements TvSettingSelectable {

    /**
     * Fixed at construction from the runtime type of the group, so it does not change even if the
     * group's contents do.
     */
    private final Style style;
    private final SCRATCHObservable<Boolean> isSelected;

    public TvSettingFromOptionGroupItem(final OptionGroup optionGroup,
                                        String subtitle,
                                        final int index,
                                        boolean needsCredentialsValidation,
                                        String secondaryImageText) {
        // The title, subtitle and secondary text are constant observables, while the accessory
        // icon is re-derived on every selection change of this index; the third argument is passed
        // as null.
        super(TvSettingFromObservables.staticObservableForString(optionGroup.getItemLabel(index)),
              TvSettingFromObservables.staticObservableForString(subtitle),
              null,
              getAccessoryIconObservable(optionGroup, index),
              TvSettingFromObservables.staticObservableForString(secondaryImageText),
              new ToggleOptionGroupCallback(optionGroup, index, needsCredentialsValidation));
        // Any group that is not a RadioGroup, including a CheckboxGroup or some other OptionGroup,
        // is reported as CHECKBOX.
        this.style = optionGroup instanceof RadioGroup ? Style.RADIO : Style.CHECKBOX;
        // Kept separately from the icon observable so callers of isSelected() see the raw boolean
        // rather than the mapped image.
        isSelected = optionGroup.isSelectedObservable(index);
        // The description is built once from the label and subtitle, so it does not follow later
        // selection changes.
        setAccessibleDescription(SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(optionGroup.getItemLabel(index), subtitle)));
    }

    /**
     * Each boolean emitted for this index is mapped to an image, so the icon switches as soon as
     * the group reports a new selection.
     */
    private static SCRATCHObservable<TvSetting.Image> getAccessoryIconObservable(OptionGroup optionGroup, int index) {
        return optionGroup.isSelectedObservable(index)
                          .map(value -> getImage(optionGroup, value));
    }

    /**
     * A CheckboxGroup always gets a checkmark image, checked or unchecked. A RadioGroup only shows
     * SELECTED when true and NONE when false. Any other group type stays at NONE whatever the
     * value.
     */
    private static Image getImage(OptionGroup optionGroup, boolean value) {
        Image image = Image.NONE;
        if (optionGroup instanceof CheckboxGroup) {
            image = value ? Image.CHECKMARK_CHECKED : Image.CHECKMARK_UNCHECKED;
        }
        else if (optionGroup instanceof RadioGroup && value) {
            image = Image.SELECTED;
        }
        return image;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public SCRATCHObservable<Boolean> isSelected() {
        return isSelected;
    }

    /**
     * Holds only the group and index, and reads the parental-control and UI services from the
     * current environment on each execution rather than at construction.
     */
    private static class ToggleOptionGroupCallback implements Executable.Callback<TvSetting> {

        /**
         * Owns the subscription to the default PIN so it is tied to this callback's lifetime
         * rather than left unreferenced.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private final OptionGroup optionGroup;
        private final int index;
        private final boolean needsCredentialsValidation;

        ToggleOptionGroupCallback(OptionGroup optionGroup, int index, boolean needsCredentialsValidation) {
            this.optionGroup = optionGroup;
            this.index = index;
            this.needsCredentialsValidation = needsCredentialsValidation;
        }

        @Override
        public void onExecute(TvSetting callbackParam1) {
            ParentalControlService parentalControlService = EnvironmentFactory.currentEnvironment.provideParentalControlService();
            MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService();
            // The dialog is skipped when validation is not required or when parental control is
            // already unlocked for modifications; in both cases the click happens immediately.
            if (needsCredentialsValidation && !parentalControlService.isUnlockedForModifications()) {
                // first() limits the flow to one PIN emission, so a single activation opens at
                // most one confirmation dialog.
                parentalControlService.defaultPIN().first().subscribe(subscriptionManager, new AskConfirmationToUnlockForModifications(metaUserInterfaceService, parentalControlService, optionGroup, index));
            }
            else {
                optionGroup.itemClicked(index);
            }
        }

        /**
         * Receives the default PIN, which may be absent, and passes it to the credentials helper
         * that builds and shows the confirmation dialog.
         */
        private static class AskConfirmationToUnlockForModifications implements SCRATCHConsumer<SCRATCHOptional<String>> {

            private final MetaUserInterfaceService metaUserInterfaceService;
            private final ParentalControlService parentalControlService;
            private final OptionGroup optionGroup;
            private final int index;

            public AskConfirmationToUnlockForModifications(MetaUserInterfaceService metaUserInterfaceService,
                                                           ParentalControlService parentalControlService,
                                                           OptionGroup optionGroup,
                                                           int index) {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.parentalControlService = parentalControlService;
                this.optionGroup = optionGroup;
                this.index = index;
            }

            @Override
            public void accept(SCRATCHOptional<String> defaultPIN) {
                // The item click is wrapped in a callback so the group only changes when the
                // dialog's confirming button runs.
                MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockForModifications(metaUserInterfaceService, parentalControlService, defaultPIN, new CallItemClicked(optionGroup, index));
            }

            /**
             * Final step of the chain, invoked with the pressed dialog button, which it ignores.
             */
            private static class CallItemClicked implements Executable.Callback<MetaButton> {

                private final OptionGroup optionGroup;
                private final int index;

                public CallItemClicked(OptionGroup optionGroup, int index) {
                    this.optionGroup = optionGroup;
                    this.index = index;
                }

                @Override
                public void onExecute(MetaButton callbackParam1) {
                    optionGroup.itemClicked(index);
                }
            }
        }
    }
}
