/*
 * Builds the settings row for the Chromecast receiver app. Its detail text is the override app id
 * when that preference is non-blank, and otherwise the regular app id preference. Acting on the
 * row opens the receiver app selection dialog. The hint observable is built once in the
 * constructor from the two preference observables, so every call to detail() returns the same
 * label. The nested action only presents a dialog from the factory and resolves at once, without
 * waiting for the user's choice.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class ChromecastReceiverAppMobileSetting extends MobileSettingImpl implements MobileActionSetting {

    static ChromecastReceiverAppMobileSetting newInstance(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory, 
                                                          ApplicationPreferences applicationPreferences) {
        return new ChromecastReceiverAppMobileSetting(metaUserInterfaceService, metaDialogFactory, applicationPreferences);
    }
    
    private ChromecastReceiverAppMobileSetting(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory, 
                                               ApplicationPreferences applicationPreferences)
    {
        // Fetched up front so the switchMap function below can fall back to this observable
        // without going back to the preferences.
        final SCRATCHObservable<String> chromecastAppIdObservableValue = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID);

        // switchMap picks a new source for each override value. For example, override "abc" yields
        // just "abc". A later blank override switches back to following CHROMECAST_APP_ID, so
        // changes to that key reach the label again from then on.
        final SCRATCHObservable<String> hintObservable = applicationPreferences
                .observableValue(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE)
                .switchMap(new SCRATCHFunction<String, SCRATCHObservable<String>>() {
                    @Override
                    public SCRATCHObservable<String> apply(String chromecastAppIdOverride) {
                        // Any value that isNotBlank rejects counts as no override and falls
                        // through to the regular app id.
                        if (SCRATCHStringUtils.isNotBlank(chromecastAppIdOverride)) {
                            return SCRATCHObservables.just(chromecastAppIdOverride);
                        } else {
                            return chromecastAppIdObservableValue;
                        }
                    }
                }).distinctUntilChanged()
                .share();

        // Shares the MOBILE_SETTINGS_DEBUG image with the environment row.
        this.icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_DEBUG);
        this.hint = MetaLabelExImpl.builder().text(hintObservable).build();
        this.action = new PresentSelectChromecastEnvironmentDialogAction(metaUserInterfaceService, metaDialogFactory);
    }

    private final MetaImage icon;
    private final MetaLabel hint;
    private final MetaAction<Boolean> action;
    
    @Override
    public SettingsSection section() {
        return SettingsSection.CHROMECAST_RECEIVER_APP;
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
     * execute presents the dialog and returns an already resolved TRUE promise, so the result
     * never reflects what the user picks or whether the dialog is dismissed.
     */
    private static class PresentSelectChromecastEnvironmentDialogAction implements MetaAction<Boolean> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaDialogFactory metaDialogFactory;

        private PresentSelectChromecastEnvironmentDialogAction(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaDialogFactory = metaDialogFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newSelectChromecastReceiverAppDialog());
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
