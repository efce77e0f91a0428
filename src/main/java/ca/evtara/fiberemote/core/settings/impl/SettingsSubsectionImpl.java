/*
 * Holds a settings subsection's title and item list in two behavior subjects, so each subscriber
 * first receives the current value and then any later change. The title starts out as the empty
 * string and the items as an empty list, and setTitle and setItems push new values;
 * ReceiversSettingsController fills one of these before exposing it.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.List;

class SettingsSubsectionImpl implements SettingsSubsection
{
    private final SCRATCHBehaviorSubject<String> titleObservable;
    private final SCRATCHBehaviorSubject<List<MetaView>> itemsObservable;

    SettingsSubsectionImpl()
    {
        this.titleObservable = SCRATCHObservables.behaviorSubject("");
        this.itemsObservable = SCRATCHObservables.behaviorSubject(Collections.<MetaView>emptyList());
    }

    public void setTitle(String title)
    {
        titleObservable.notifyEvent(title);
    }

    public void setItems(List<MetaView> items)
    {
        itemsObservable.notifyEvent(items);
    }

    @Override
    public SCRATCHObservable<List<MetaView>> items()
    {
        return itemsObservable;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return titleObservable;
    }

}
