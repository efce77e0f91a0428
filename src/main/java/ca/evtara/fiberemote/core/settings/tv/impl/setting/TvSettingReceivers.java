/*
 * Builds the receivers entry of the TV settings list. It has a fixed localized section title,
 * fixed images, and a subtitle that follows the display name of the currently selected receiver.
 * Activation is handed unchanged to the callback the caller supplies.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingReceivers extends TvSettingFromObservables {

    public TvSettingReceivers(ReceiversService receiversService, Executable.Callback<TvSetting> executeCallback) {
        super(
            TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_RECEIVERS_SECTION_TITLE.get()),
            getSubtitle(receiversService),
            TvSettingFromObservables.staticObservableForImage(TvSetting.Image.SELECT_RECEIVER),
            TvSettingFromObservables.staticObservableForImage(TvSetting.Image.RIGHT_ARROW),
            null,
            executeCallback);
    }

    /**
     * Maps each selected-receiver emission to its display name, so the subtitle changes whenever
     * the service reports a different selection.
     */
    private static SCRATCHObservable<String> getSubtitle(final ReceiversService receiversService) {
        return receiversService.selectedReceiver().map(new SCRATCHFunction<ReceiverInfo, String>() {
            @Override
            public String apply(ReceiverInfo event) {
                return event.displayName();
            }
        });
    }

}
