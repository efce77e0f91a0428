/*
 * Builds a debug dialog that lists environment names as radio options and, once one is picked,
 * makes it the current environment in DebugRepository. Each name becomes one option whose selected
 * state follows debugRepository.currentEnvironmentName(). All options sit in one RADIO group
 * inside a single section, and there is no footer. Selecting an option closes the dialog with an
 * Action; setCurrentEnvironmentName is called only when that Action is executed.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.debug;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.debug.DebugRepository;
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
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectEnvironmentMetaDialog extends MetaDialogBase
{
    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;

    /**
     * Options follow the iteration order of environmentNames. Duplicate names give duplicate
     * options, and both show as selected when that name is current.
     */
    public SelectEnvironmentMetaDialog(final Collection<String> environmentNames, final DebugRepository debugRepository)
    {
        final String title = CoreLocalizedStrings.DIALOG_SELECT_ENVIRONMENT_TITLE.get();
        this.header = MetaDialogHeaderImpl.newInstance(title, newDefaultCloseButton(title));

        final List<MetaOption> options = new ArrayList<>(environmentNames.size());
        for (final String environmentName : environmentNames)
        {
            final MetaOption option = new EnvironmentMetaOption(this, environmentName, debugRepository);
            options.add(option);
        }

        // There is exactly one section, holding one radio group with all options; an empty name
        // collection gives an empty group.
        this.sections = TiCollectionsUtils.listOf(new Options(new OptionGroup(options)));
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer()
    {
        // No footer is shown; closing is offered by the default close button in the header.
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
     * Radio entry for one environment name. The raw name drives both selection and the callback,
     * and only the displayed title is beautified.
     */
    private static class EnvironmentMetaOption extends MetaOptionImpl
    {
        private final SCRATCHObservable<Boolean> isCurrentEnvironment;

        EnvironmentMetaOption(final SelectEnvironmentMetaDialog dialog, final String environmentName, final DebugRepository debugRepository)
        {
            // Emits true while the repository's current name equals this option's raw name; for
            // example, a current name of "abc" marks only the option built from "abc".
            this.isCurrentEnvironment = debugRepository.currentEnvironmentName().map(SCRATCHMappers.isEqualTo(environmentName));
            // Only the displayed title is beautified; the comparison and the stored value keep the
            // unmodified name.
            this.setTitle(EnvironmentUtils.beautifyEnvironmentName(environmentName));
            this.setExecuteCallback(new OnOptionSelectedCallback(dialog, environmentName, debugRepository));
        }

        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return isCurrentEnvironment;
        }

        /**
         * Receives the dialog back as the context of onExecute, so it can close the same dialog
         * that built this option.
         */
        private static class OnOptionSelectedCallback extends Executable.CallbackWithWeakParent<MetaOption, SelectEnvironmentMetaDialog>
        {
            private final String environmentName;
            private final DebugRepository debugRepository;

            OnOptionSelectedCallback(final SelectEnvironmentMetaDialog dialog,
                                     final String environmentName,
                                     final DebugRepository debugRepository)
            {
                super(dialog);
                this.environmentName = environmentName;
                this.debugRepository = debugRepository;
            }

            @Override
            public void onExecute(final MetaOption parent, final SelectEnvironmentMetaDialog context)
            {
                // Choosing an option only closes the dialog; the environment switch happens when
                // the returned Action is executed.
                context.closeWithAction(new Action(debugRepository, environmentName));
            }

            private static class Action implements MetaAction<Boolean>
            {
                private final DebugRepository debugRepository;
                private final String environmentName;

                Action(final DebugRepository debugRepository, String environmentName)
                {
                    this.debugRepository = debugRepository;
                    this.environmentName = environmentName;
                }

                @Override
                public SCRATCHPromise<Boolean> execute()
                {
                    // Stores the raw name, the same string that isCurrentEnvironment compares
                    // against. The promise always resolves true.
                    debugRepository.setCurrentEnvironmentName(environmentName);
                    return SCRATCHPromise.resolved(true);
                }
            }
        }
    }

    /**
     * Radio-style group over a fixed list, emitted once through SCRATCHObservables.just.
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
     * Section wrapper that exposes the single option group as an OptionsMetaDialogSection.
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
