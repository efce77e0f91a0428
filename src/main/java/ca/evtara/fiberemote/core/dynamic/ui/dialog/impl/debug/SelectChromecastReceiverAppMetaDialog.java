/*
 * Builds a debug dialog that lists Chromecast receiver environments as radio options and, on
 * selection, stores the chosen receiver app id in the override preference. The constructor turns
 * each ChromecastEnvironment into one option whose title and selected state come from
 * ApplicationPreferences. It puts all options in a single RADIO group inside one section and
 * leaves the footer empty. Picking an option does not write the preference right away: its
 * callback closes the dialog with an Action, and the preference is written only when that Action's
 * execute runs.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.debug;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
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
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.watchon.cast.ChromecastEnvironment;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectChromecastReceiverAppMetaDialog extends MetaDialogBase
{

    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;

    /**
     * Options keep the iteration order of the given collection, and an empty collection yields a
     * group with no items.
     */
    public SelectChromecastReceiverAppMetaDialog(final Collection<ChromecastEnvironment> chromecastEnvironments,
                                                 final ApplicationPreferences applicationPreferences)
    {
        final String title = CoreLocalizedStrings.DIALOG_SELECT_CHROMECAST_ENVIRONMENT_TITLE.get();
        this.header = MetaDialogHeaderImpl.newInstance(title, newDefaultCloseButton(title));

        final List<MetaOption> options = new ArrayList<>(chromecastEnvironments.size());
        for (final ChromecastEnvironment chromecastEnvironment : chromecastEnvironments)
        {
            // Each option is given this dialog so that its selection callback can later call
            // closeWithAction on it.
            final MetaOption option = new ChromecastEnvironmentMetaOption(this, chromecastEnvironment, applicationPreferences);
            options.add(option);
        }

        // The dialog has exactly one section, an OptionsMetaDialogSection that wraps one radio
        // group holding every option.
        this.sections = TiCollectionsUtils.listOf(new Options(new OptionGroup(options)));
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer()
    {
        // No footer section is shown; closing is offered by the default close button in the
        // header.
        return SCRATCHOptional.empty();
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

    /**
     * Radio entry for one environment. Its title, watched key and callback are all fixed in the
     * constructor from the preferences as they are at that moment.
     */
    private static class ChromecastEnvironmentMetaOption extends MetaOptionImpl
    {

        private final SCRATCHObservable<Boolean> isCurrentChromecastEnvironment;

        ChromecastEnvironmentMetaOption(final SelectChromecastReceiverAppMetaDialog dialog,
                                        final ChromecastEnvironment environment,
                                        final ApplicationPreferences applicationPreferences)
        {
            // The environment's app id is read once here, so later changes to that preference
            // alter neither the title nor the comparison below.
            final String chromecastEnvironmentAppId = applicationPreferences.getString(environment.getPreferenceKey());
            final StringApplicationPreferenceKey appIdKey;
            // A non-empty override decides which key is watched: with an override set, the option
            // tracks CHROMECAST_APP_ID_OVERRIDE, and otherwise CHROMECAST_APP_ID. The choice is
            // made once per option, so it does not switch if the override is set or cleared while
            // the dialog is open.
            if (SCRATCHStringUtils.isNotEmpty(applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE)))
            {
                appIdKey = FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE;
            }
            else
            {
                appIdKey = FonseApplicationPreferenceKeys.CHROMECAST_APP_ID;
            }

            // Emits true while the watched key's value equals this environment's app id and false
            // for any other value; the radio group uses this to mark the current receiver.
            this.isCurrentChromecastEnvironment = applicationPreferences.observableValue(appIdKey).map(SCRATCHMappers.isEqualTo(chromecastEnvironmentAppId));
            this.setTitle(formatTitle(environment, chromecastEnvironmentAppId));
            this.setExecuteCallback(new OnOptionSelectedCallback(dialog, chromecastEnvironmentAppId, applicationPreferences));
        }

        /**
         * The enum name has its underscores turned into spaces and is lowercased, so FOO_BAR
         * becomes "foo bar". That text is passed to capitalizeFirstLetter, and the app id is
         * appended in parentheses, as the "%1$s (%2$s)" pattern lays out.
         */
        private static String formatTitle(final ChromecastEnvironment environment, final String appId)
        {
            return String.format("%1$s (%2$s)",
                    StringUtils.capitalizeFirstLetter(environment.name().replaceAll("_", " ").toLowerCase()),
                    appId);
        }

        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return isCurrentChromecastEnvironment;
        }

        /**
         * The dialog handed to the superclass comes back as the context argument of onExecute.
         */
        private static class OnOptionSelectedCallback extends Executable.CallbackWithWeakParent<MetaOption, SelectChromecastReceiverAppMetaDialog>
        {

            private final String chromecastEnvironmentAppId;
            private final ApplicationPreferences applicationPreferences;

            OnOptionSelectedCallback(final SelectChromecastReceiverAppMetaDialog dialog,
                                     final String chromecastEnvironmentAppId,
                                     final ApplicationPreferences applicationPreferences)
            {
                super(dialog);
                this.chromecastEnvironmentAppId = chromecastEnvironmentAppId;
                this.applicationPreferences = applicationPreferences;
            }

            @Override
            public void onExecute(final MetaOption parent, final SelectChromecastReceiverAppMetaDialog context)
            {
                // Selection only closes the dialog and hands over the Action; the preference is
                // written later, when that Action's execute is called.
                context.closeWithAction(new Action(applicationPreferences, chromecastEnvironmentAppId));
            }

            private static class Action implements MetaAction<Boolean>
            {

                private final ApplicationPreferences applicationPreferences;
                private final String chromecastEnvironmentAppId;

                Action(final ApplicationPreferences applicationPreferences, final String chromecastEnvironmentAppId)
                {
                    this.applicationPreferences = applicationPreferences;
                    this.chromecastEnvironmentAppId = chromecastEnvironmentAppId;
                }

                @Override
                public SCRATCHPromise<Boolean> execute()
                {
                    // This always writes the override key and never CHROMECAST_APP_ID, so options
                    // built later while the override is non-empty watch the override key. The
                    // promise resolves true and has no failure path.
                    applicationPreferences.putString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE, chromecastEnvironmentAppId);
                    return SCRATCHPromise.resolved(true);
                }
            }
        }
    }

    /**
     * Shows the options in RADIO style. The list is wrapped once with SCRATCHObservables.just and
     * is not replaced afterwards.
     */
    private static class OptionGroup extends MetaOptionGroupImpl
    {

        private final SCRATCHObservable<List<MetaOption>> items;

        OptionGroup(final List<MetaOption> items)
        {
            this.items = SCRATCHObservables.just(items);
        }

        @Override
        public Style style()
        {
            return Style.RADIO;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }
    }

    /**
     * Section adapter that exposes the one option group as an OptionsMetaDialogSection.
     */
    private static class Options extends MetaDialogSectionBase implements OptionsMetaDialogSection
    {
        private final MetaOptionGroup optionGroup;

        Options(final MetaOptionGroup optionGroup)
        {
            this.optionGroup = optionGroup;
        }

        @Override
        public MetaOptionGroup options()
        {
            return optionGroup;
        }
    }
}
