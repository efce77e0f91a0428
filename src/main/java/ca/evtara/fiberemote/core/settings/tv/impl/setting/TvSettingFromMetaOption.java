/*
 * Wraps a selectable option as a TV setting shown in radio or checkbox style, with an accessory
 * icon that follows the option's selected state. Executing the setting goes through a callback
 * that runs the option's executable directly, or first asks for the parental control PIN when
 * validation is needed and modifications are locked. The accessible description combines the
 * option's own description with its title and subtitle joined by a comma.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingSelectable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class TvSettingFromMetaOption extends TvSettingFromObservables implements TvSettingSelectable
{
    private final TvSettingSelectable.Style style;
    private final SCRATCHObservable<Boolean> isSelected;

    /**
     * Uses an empty hint and passes the option itself as the executable to run on selection.
     */
    public TvSettingFromMetaOption(final MetaOptionGroup.Style style, final MetaOption metaOption)
    {
        this(  style,
               metaOption.title(),
               metaOption.subtitle(),
               SCRATCHObservables.justEmptyString(),
               metaOption.accessibleDescription(),
               metaOption.selected(),
               metaOption);
    }

    public TvSettingFromMetaOption(final MetaOptionGroup.Style style,
                                   final SCRATCHObservable<String> title,
                                   final SCRATCHObservable<String> subtitle,
                                   final SCRATCHObservable<String> hintMessage,
                                   final SCRATCHObservable<String> accessibleDescription,
                                   final SCRATCHObservable<Boolean> isSelected,
                                   final Executable executable
                                   )
    {
        // No icon is given, so the base class shows Image.NONE. The callback is built with
        // validation turned off, so executing runs the executable without a PIN prompt.
        super(title,
              subtitle,
              null,
              getAccessoryIconObservable(isSelected, getStyleFromMetaOptionGroupStyle(style)),
              hintMessage,
              new ToggleOptionCallback(executable, false));

        this.style = getStyleFromMetaOptionGroupStyle(style);
        this.isSelected = isSelected;
        // The title and subtitle pair is joined with a comma separator, and defaultString then
        // chooses between the option's description and that joined text.
        setAccessibleDescription(  new SCRATCHObservableCombinePair<>(accessibleDescription,
                                                                      new SCRATCHObservableCombinePair<>(title,
                                                                                                         subtitle)
                .map(Mappers.joinStringsPairWithCommaSeparator()))
                .map(element -> StringUtils.defaultString(element.first(), element.second())));
    }

    private static TvSettingSelectable.Style getStyleFromMetaOptionGroupStyle(final MetaOptionGroup.Style style)
    {
        // Any style other than RADIO, null included, maps to CHECKBOX.
        return (style == MetaOptionGroup.Style.RADIO) ? TvSettingSelectable.Style.RADIO : TvSettingSelectable.Style.CHECKBOX;
    }

    private static SCRATCHObservable<TvSetting.Image> getAccessoryIconObservable(final SCRATCHObservable<Boolean> isSelected, final TvSettingSelectable.Style style)
    {
        return isSelected.map(isOn -> getImage(style, isOn));
    }

    /**
     * An unselected radio option shows no icon, while an unselected checkbox still shows an
     * unchecked mark.
     */
    private static TvSetting.Image getImage(final TvSettingSelectable.Style style, final boolean isSelected)
    {
        switch (style)
        {
            case CHECKBOX:
                return isSelected ? TvSetting.Image.CHECKMARK_CHECKED : TvSetting.Image.CHECKMARK_UNCHECKED;
            case RADIO:
                return isSelected ? TvSetting.Image.SELECTED : TvSetting.Image.NONE;
            default:
                return TvSetting.Image.NONE;
        }
    }

    @Override
    public TvSettingSelectable.Style getStyle()
    {
        return style;
    }

    @Override
    public SCRATCHObservable<Boolean> isSelected()
    {
        return isSelected;
    }

    private static class ToggleOptionCallback implements Executable.Callback<TvSetting>
    {
        /**
         * Holds the PIN subscriptions; one manager is created per callback and shared by all its
         * executions.
         */
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final Executable executable;
        private final boolean needsCredentialsValidation;

        ToggleOptionCallback(final Executable executable, final boolean needsCredentialsValidation)
        {
            this.subscriptionManager = new SCRATCHSubscriptionManager();
            this.executable = executable;
            this.needsCredentialsValidation = needsCredentialsValidation;
        }

        @Override
        public void onExecute(final TvSetting parent)
        {
            // Both services are looked up from the current environment on each execution rather
            // than once at construction.
            ParentalControlService parentalControlService = EnvironmentFactory.currentEnvironment.provideParentalControlService();
            MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService();

            // When validation is not needed, the parental control state is never checked.
            if (!needsCredentialsValidation || parentalControlService.isUnlockedForModifications())
            {
                executable.execute();
            }
            else
            {
                // Ask for the parental control PIN before applying the option
                final Executable exec = executable;
                // first() reads the current default PIN once; the executable runs only when the
                // unlock dialog's confirm button is pressed.
                parentalControlService.defaultPIN().first().subscribe(subscriptionManager,
                        parentalControlPin -> MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockForModifications(
                                metaUserInterfaceService, parentalControlService, parentalControlPin, button -> exec.execute()));

            }
        }
    }
}
