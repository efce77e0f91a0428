/*
 * Settings row that shows the current environment name and opens the environment selection dialog
 * when acted on. The hint text comes from DebugRepository.currentEnvironmentName, formatted by
 * EnvironmentUtils.beautifulEnvironmentName, and both calls run in the constructor. The label
 * therefore holds whatever those calls returned for this instance. The nested action only presents
 * the dialog built by the factory and resolves immediately.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class EnvironmentMobileSetting extends MobileSettingImpl implements MobileActionSetting {

    static EnvironmentMobileSetting newInstance(final MetaUserInterfaceService metaUserInterfaceService, 
                                                final MetaDialogFactory metaDialogFactory, 
                                                final DebugRepository debugRepository) {
        return new EnvironmentMobileSetting(metaUserInterfaceService, metaDialogFactory, debugRepository);
    }

    EnvironmentMobileSetting(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory, final DebugRepository debugRepository) {
        // Runs once per instance. The label is built from the formatted name, and only the action
        // keeps the UI service and the dialog factory.
        this.hint = MetaLabelExImpl.builder().text(EnvironmentUtils.beautifulEnvironmentName(debugRepository.currentEnvironmentName())).build();
        this.action = new PresentSelectEnvironmentDialogAction(metaUserInterfaceService, metaDialogFactory);
    }
    
    /**
     * Uses the same MOBILE_SETTINGS_DEBUG image as the Chromecast receiver app row.
     */
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_DEBUG);
    private final MetaLabel hint;
    private final MetaAction<Boolean> action;

    @Override
    public SettingsSection section() {
        return SettingsSection.ENVIRONMENT;
    }

    @Override
    public MetaAction<Boolean> action() {
        return action;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return icon;
    }


    /**
     * execute shows the environment selection dialog and returns a promise already resolved to
     * TRUE, so the result never depends on the user's selection.
     */
    private static class PresentSelectEnvironmentDialogAction implements MetaAction<Boolean> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaDialogFactory metaDialogFactory;

        private PresentSelectEnvironmentDialogAction(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaDialogFactory = metaDialogFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newSelectEnvironmentDialog());
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
