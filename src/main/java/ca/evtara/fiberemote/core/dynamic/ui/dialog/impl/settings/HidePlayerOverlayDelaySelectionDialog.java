/*
 * Builds a settings dialog where the user picks when the player overlay hides, showing the delay
 * choices as a radio list and saving the pick to application preferences. The constructor combines
 * the app-default delay and a comma-separated custom-delay string into one observable, and
 * OptionsMapper turns each combined pair into the option list. Each Option reads the stored delay
 * type once, plus the stored delay for custom options, to mark itself selected. Each Option also
 * carries a callback that writes the type and delay preferences. On mobile that write runs through
 * an Action passed when closing the dialog. On TV it happens at once, and the checkmarks are moved
 * through HidePlayerOverlayOptionUtil, which the mapper fills with the latest list.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogHeaderImpl;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HidePlayerOverlayDelaySelectionDialog extends MetaDialogBase {

    /**
     * Built once in the constructor; its close button reuses the same title string.
     */
    private final MetaDialogHeader header;
    /**
     * Same group object the single section holds, exposed so callers can reach the options without
     * walking the sections.
     */
    private final MetaOptionGroup metaOptionGroup;

    /**
     * Holds exactly one section, the option list; the dialog has no footer.
     */
    private final List<MetaDialogSection> sections;

    /**
     * Option group rendered as radio choices, whose items come straight from the observable it
     * wraps.
     */
    private static final class OptionGroup extends MetaOptionGroupImpl {

        private final SCRATCHObservable<List<MetaOption>> items;

        /* package */ OptionGroup(final SCRATCHObservable<List<MetaOption>> items) {
            this.items = items;
        }

        @Override
        public MetaOptionGroup.Style style() {
            return MetaOptionGroup.Style.RADIO;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items() {
            return items;
        }
    }

    /**
     * Dialog section that only exposes the option group it wraps.
     */
    private static class Options extends MetaDialogSectionBase implements OptionsMetaDialogSection {
        private final MetaOptionGroup optionGroup;

        /* package */ Options(final MetaOptionGroup choiceOptionGroup) {
            this.optionGroup = choiceOptionGroup;
        }

        @Override
        public MetaOptionGroup options() {
            return optionGroup;
        }
    }

    /**
     * The first observable supplies the app-default delay in milliseconds and the second the
     * custom delays as a comma-separated string; the option list is built from their combined
     * pair.
     */
    public HidePlayerOverlayDelaySelectionDialog(final SCRATCHObservable<Integer> hidePlayerOverlayDelayInMsObservable, final SCRATCHObservable<String> hidePlayerOverlayCustomDelaysObservable, final ApplicationPreferences applicationPreferences, final AccessibilityService accessibilityService) {
        String title = CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_DIALOG_TITLE.get();
        this.header = MetaDialogHeaderImpl.newInstance(title, CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_DIALOG_SUBTITLE.get(), newDefaultCloseButton(title));

        // The dialog passes itself to the mapper so each option callback can later close it or act
        // on it.
        SCRATCHObservable<List<MetaOption>> optionSCRATCHObservable = new SCRATCHObservableCombinePair<>(hidePlayerOverlayDelayInMsObservable, hidePlayerOverlayCustomDelaysObservable).map(new OptionsMapper(this, accessibilityService, applicationPreferences));
        final Options choiceListMetaDialogSection = new Options(new OptionGroup(optionSCRATCHObservable));
        // Read back from the section so the getter and the section always share one group.
        this.metaOptionGroup = choiceListMetaDialogSection.options();
        this.sections = TiCollectionsUtils.listOf(new MetaDialogSection[]{choiceListMetaDialogSection});
    }

    @Override
    public MetaDialogHeader header() {
        return header;
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer() {
        return SCRATCHOptional.empty();
    }

    @Override
    public List<MetaDialogSection> sections() {
        return sections;
    }

    public MetaOptionGroup getMetaOptionGroup() {
        return metaOptionGroup;
    }

    /**
     * Turns an (app-default delay, custom-delay string) pair into the ordered list: system
     * recommended if supported, app default, each usable custom delay, then never hide.
     */
    private static class OptionsMapper extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombinePair.PairValue<Integer, String>, List<MetaOption>, HidePlayerOverlayDelaySelectionDialog> {

        private final AccessibilityService accessibilityService;
        private final ApplicationPreferences applicationPreferences;
        OptionsMapper(final HidePlayerOverlayDelaySelectionDialog target, final AccessibilityService accessibilityService, final ApplicationPreferences applicationPreferences) {
            super(target);
            this.accessibilityService = accessibilityService;
            this.applicationPreferences = applicationPreferences;
        }

        /**
         * Fallback result for the weak-parent base class; an empty list means the dialog shows no
         * choices.
         */
        @Override
        protected List<MetaOption> defaultValue() {
            return Collections.emptyList();
        }

        @Override
        protected List<MetaOption> apply(final SCRATCHObservableCombinePair.PairValue<Integer, String> pairValue, final HidePlayerOverlayDelaySelectionDialog target) {
            Integer appDefaultDelay = pairValue.first();
            String customDelays = pairValue.second();
            // Example: appDefaultDelay 5000 with "3000,5000,x,10000" splits into four entries;
            // 5000 is skipped as the app default and x if it maps to the -1 fallback, leaving
            // APP_DEFAULT 5000, CUSTOM 3000, CUSTOM 10000, then NEVER_HIDE.
            String[] customDelaysArray = customDelays.split(",");
            List<MetaOptionImpl> options = new ArrayList<>();
            // Only added when the accessibility service reports support, so otherwise the list
            // starts with the app default.
            if (accessibilityService.isRecommendedTimeoutForInteractiveUISupported()) {
                options.add(new Option(target, AccessibilityHidePlayerOverlayDelayType.SYSTEM_RECOMMENDED, applicationPreferences));
            }
            // appDefaultDelay is unboxed to int here and in the comparison below.
            options.add(new Option(target, AccessibilityHidePlayerOverlayDelayType.APP_DEFAULT, appDefaultDelay, applicationPreferences));
            for (String s : customDelaysArray) {
                int customDelay = IntParser.strToIntWithDefault(s, -1);
                // Repeated custom entries aren't filtered, so a value listed twice yields two
                // CUSTOM options; a literal "-1" entry is skipped like an unparseable one.
                if (customDelay == appDefaultDelay || customDelay == -1) {
                    // the delay is either already added as "APP_DEFAULT" or invalid
                    continue;
                }

                options.add(new Option(target, AccessibilityHidePlayerOverlayDelayType.CUSTOM, customDelay, applicationPreferences));
            }
            // Never hide always ends the list.
            options.add(new Option(target, AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE, applicationPreferences));
            // Registers the mutable list, not the unmodifiable view, so TV selection can re-check
            // every option of the latest build; each rebuild replaces the previous registration.
            HidePlayerOverlayOptionUtil.setOptions(options);
            // Callers get a read-only view over the same list handed to the util.
            return Collections.unmodifiableList(options);
        }

        /**
         * One choice in the list; derives its title, subtitle and selection state from its delay
         * type and wires a callback that saves that type.
         */
        private static class Option extends MetaOptionImpl {
            /**
             * Owns the preference subscriptions started by setSelectedOption.
             */
            private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

            /* package */ Option(final HidePlayerOverlayDelaySelectionDialog target, final AccessibilityHidePlayerOverlayDelayType accessibilityHidePlayerOverlayDelayType,
                                 final int delayInMs,
                                 final ApplicationPreferences applicationPreferences) {
                // Selection comes from the stored preferences, not from which option was tapped
                // earlier.
                setSelectedOption(applicationPreferences, accessibilityHidePlayerOverlayDelayType, delayInMs);
                // Title includes the delay, formatted by the type in seconds.
                setTitle(accessibilityHidePlayerOverlayDelayType.formattedDisplayTitleWithDelayInSeconds(delayInMs));
                setSubtitle(accessibilityHidePlayerOverlayDelayType.displaySubtitle());
                // The callback captures this type and delay so choosing the option writes exactly
                // these values.
                setExecuteCallback(new OnOptionSelectedCallback(target, applicationPreferences, accessibilityHidePlayerOverlayDelayType, delayInMs));
            }

            /* package */ Option(final HidePlayerOverlayDelaySelectionDialog target, final AccessibilityHidePlayerOverlayDelayType type, final ApplicationPreferences applicationPreferences) {
                // Used for types without their own delay, such as system recommended and never
                // hide; selection depends on the stored type alone.
                setSelectedOption(applicationPreferences, type);
                setTitle(type.displayTitle());
                setSubtitle(type.displaySubtitle());
                // Zero is stored as the custom delay when this option is chosen.
                setExecuteCallback(new OnOptionSelectedCallback(target, applicationPreferences, type, 0));
            }

            /**
             * Only the first combined pair is used, so selection reflects the preferences at
             * subscription time, not later changes.
             */
            private void setSelectedOption(final ApplicationPreferences applicationPreferences, final AccessibilityHidePlayerOverlayDelayType optionAccessibilityHidePlayerOverlayDelayType, final int delayInMs) {
                // combine the delay type with the custom delay
                new SCRATCHObservableCombinePair<>(
                        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE),
                        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS))
                        .first()
                        .subscribe(subscriptionManager, pairValue -> {
                            AccessibilityHidePlayerOverlayDelayType ptype = pairValue.first();
                            Integer customDelayInMs = pairValue.second();
                            // Several CUSTOM options share one type, so the stored delay tells
                            // them apart; for example, stored CUSTOM with 10000 selects only the
                            // 10000 option.
                            if (optionAccessibilityHidePlayerOverlayDelayType == AccessibilityHidePlayerOverlayDelayType.CUSTOM) {
                                // for the custom delay option, we need to check both the type and the delay
                                setSelected(optionAccessibilityHidePlayerOverlayDelayType == ptype && (delayInMs == customDelayInMs));
                            } else {
                                // Non-custom types, including APP_DEFAULT, match on type only,
                                // whatever delay is stored.
                                setSelected(optionAccessibilityHidePlayerOverlayDelayType == ptype);
                            }
                        });
            }

            /**
             * Reads the stored type once; unlike the delay overload it only ever sets selected to
             * true, leaving a non-matching option unchanged.
             */
            private void setSelectedOption(final ApplicationPreferences applicationPreferences, final AccessibilityHidePlayerOverlayDelayType optionAccessibilityHidePlayerOverlayDelayType) {
                applicationPreferences
                        .observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE)
                        .first()
                        .subscribe(subscriptionManager, accessibilityHidePlayerOverlayDelayType -> {
                            if (optionAccessibilityHidePlayerOverlayDelayType == accessibilityHidePlayerOverlayDelayType) {
                                setSelected(true);
                            }
                        });
            }

            /**
             * Runs when an option is chosen, with the dialog passed in as its parent target.
             */
            private static class OnOptionSelectedCallback extends Executable.CallbackWithWeakParent<MetaOption, HidePlayerOverlayDelaySelectionDialog> {

                private final AccessibilityHidePlayerOverlayDelayType accessibilityHidePlayerOverlayDelayType;
                private final int delayInMs;
                private final ApplicationPreferences applicationPreferences;

                /* package */ OnOptionSelectedCallback(final HidePlayerOverlayDelaySelectionDialog target, final ApplicationPreferences applicationPreferences, final AccessibilityHidePlayerOverlayDelayType accessibilityHidePlayerOverlayDelayType, final int delayInMs) {
                    super(target);
                    this.accessibilityHidePlayerOverlayDelayType = accessibilityHidePlayerOverlayDelayType;
                    this.delayInMs = delayInMs;
                    this.applicationPreferences = applicationPreferences;
                }

                @Override
                public void onExecute(MetaOption metaOption, HidePlayerOverlayDelaySelectionDialog target) {
                    // For any platform value other than MOBILE and TV the switch does nothing.
                    switch (CorePlatform.getCurrentPlatform()) {
                        case MOBILE:
                            // Mobile defers saving: the Action carrying the choice goes to
                            // closeWithAction, and the preferences are written when it executes.
                            target.closeWithAction(new Action(applicationPreferences, accessibilityHidePlayerOverlayDelayType, delayInMs));
                            break;
                        case TV:
                            // TV keeps the dialog open, so checkmarks are moved by hand across the
                            // last list the mapper registered before saving.
                            HidePlayerOverlayOptionUtil.setSelectedOption((MetaOptionImpl) metaOption);
                            // Type and delay are saved together so a CUSTOM choice can later be
                            // matched on both.
                            applicationPreferences.putChoice(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE, accessibilityHidePlayerOverlayDelayType);
                            applicationPreferences.putInt(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS, delayInMs);
                            break;
                    }
                }

                /**
                 * Deferred save for mobile; writes the type, then the delay, and resolves with
                 * true.
                 */
                private static class Action implements MetaAction<Boolean> {

                    private final ApplicationPreferences applicationPreferences;
                    private final AccessibilityHidePlayerOverlayDelayType accessibilityHidePlayerOverlayDelayType;
                    private final int delayInMs;

                    /* package */ Action(final ApplicationPreferences applicationPreferences, final AccessibilityHidePlayerOverlayDelayType accessibilityHidePlayerOverlayDelayType, final int delayInMs) {
                        this.applicationPreferences = applicationPreferences;
                        this.accessibilityHidePlayerOverlayDelayType = accessibilityHidePlayerOverlayDelayType;
                        this.delayInMs = delayInMs;
                    }

                    @Override
                    public SCRATCHPromise<Boolean> execute() {
                        applicationPreferences.putChoice(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE, accessibilityHidePlayerOverlayDelayType);
                        applicationPreferences.putInt(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS, delayInMs);
                        // Resolves at once, without waiting on anything.
                        return SCRATCHPromise.resolved(Boolean.TRUE);
                    }
                }
            }
        }
    }

}
