/*
 * Turns a button into a TV setting titled by the button's label, with the given icon and no
 * subtitle, hint or accessory icon. Executing it runs the button's current primary action, but a
 * shared navigation tracker drops presses that arrive too soon after the last one.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;

public class TvSettingFromMetaButtonEx extends TvSettingFromObservables
{
    public TvSettingFromMetaButtonEx(final MetaButtonEx metaButton, final SCRATCHObservable<TvSetting.Image> icon, final TvSettingNavigationCallback.Tracker navigationTracker)
    {
        super(metaButton.label(), null, icon, null, new Executable.Callback<TvSetting>()
                {
                    @Override
                    public void onExecute(final TvSetting parent)
                    {
                        // While navigation is disabled by an earlier press, this press is dropped,
                        // not queued.
                        if (!navigationTracker.canNavigate())
                        {
                            return;
                        }

                        // Navigation is disabled before the action is fetched, so a second press
                        // during the default delay is ignored.
                        navigationTracker.disableNavigationFor(TvSettingNavigationCallback.Tracker.DEFAULT_DELAY);
                        // first() takes only the current primary action, so the action runs once
                        // per press.
                        metaButton.primaryAction().first().subscribe(new SCRATCHObservableCallback<MetaAction<Boolean>>()
                        {

                            @Override
                            public void onEvent(final SCRATCHObservableToken observableToken, final MetaAction<Boolean> element)
                            {
                                element.execute();
                            }
                        });
                    }
                });
    }
}
