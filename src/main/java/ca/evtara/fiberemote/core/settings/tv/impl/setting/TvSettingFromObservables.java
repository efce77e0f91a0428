/*
 * Serves as the base TV setting built from observables, filling in constants for omitted parts: an
 * empty string for subtitle and hint, Image.NONE for both icons, and a fixed DEFAULT color.
 * Accessible description, accessible value and automation id sit behind switchable observables, so
 * a subscriber keeps one output while the source behind it is replaced. Execution goes to a
 * replaceable callback, and canExecute reports whether one is present. Subclasses supply the
 * pieces and may swap the accessibility sources after construction.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class TvSettingFromObservables implements TvSetting
{
    /**
     * Each switch observable exposes a stable output() whose source setDelegate can replace. The
     * automation id has no setter here, so it stays at NO_AUTOMATION_ID.
     */
    private final SCRATCHSwitchObservable<AutomationId> automationId = new SCRATCHSwitchObservable<>(AutomationTestable.NO_AUTOMATION_ID);
    private final SCRATCHSwitchObservable<String> accessibleDescription = new SCRATCHSwitchObservable<>(SCRATCHObservables.justEmptyString());
    private final SCRATCHSwitchObservable<String> accessibleValue = new SCRATCHSwitchObservable<>(SCRATCHObservables.justEmptyString());

    private final SCRATCHObservable<String> title;
    private final SCRATCHObservable<String> subtitle;
    private final SCRATCHObservable<TvSetting.Image> icon;
    private final SCRATCHObservable<TvSetting.Image> accessoryIcon;
    private final SCRATCHObservable<String> hintMessage;
    private final SCRATCHObservable<TvSetting.Color> color;
    /**
     * As a behavior subject, it gives new subscribers the latest value, which is first published
     * by the constructor's setCallback.
     */
    private final SCRATCHBehaviorSubject<Boolean> canExecute = SCRATCHObservables.behaviorSubject();

    private Executable.Callback<TvSetting> callback;

    TvSettingFromObservables(final SCRATCHObservable<String> title,
                             final SCRATCHObservable<String> subtitle,
                             final SCRATCHObservable<TvSetting.Image> icon,
                             final SCRATCHObservable<TvSetting.Image> accessoryIcon,
                             final SCRATCHObservable<String> hintMessage,
                             final Executable.Callback<TvSetting> callback)
    {
        // The title is the only part that must be supplied.
        this.title = Validate.notNull(title);
        this.subtitle = subtitle == null ? SCRATCHObservables.justEmptyString() : subtitle;
        this.icon = icon == null ? SCRATCHObservables.just(TvSetting.Image.NONE) : icon;
        this.accessoryIcon = accessoryIcon == null ? SCRATCHObservables.just(TvSetting.Image.NONE) : accessoryIcon;
        this.hintMessage = hintMessage == null ? SCRATCHObservables.justEmptyString() : hintMessage;
        this.color = SCRATCHObservables.just(TvSetting.Color.DEFAULT);

        // The accessible description mirrors the title until setAccessibleDescription replaces it.
        this.accessibleDescription.setDelegate(title);
        // Going through setCallback here gives canExecute its first value; a null callback makes
        // it false.
        setCallback(callback);
    }

    TvSettingFromObservables(final SCRATCHObservable<String> title,
                             final SCRATCHObservable<String> subtitle,
                             final SCRATCHObservable<TvSetting.Image> icon,
                             final SCRATCHObservable<String> hintMessage,
                             final Executable.Callback<TvSetting> callback)
    {
        this(title, subtitle, icon, null, hintMessage, callback);
    }

    /**
     * Null becomes an empty-string observable instead of a null reference.
     */
    static SCRATCHObservable<String> staticObservableForString(final String str)
    {
        return (str != null) ? SCRATCHObservables.just(str) : SCRATCHObservables.justEmptyString();
    }

    static SCRATCHObservable<TvSetting.Image> staticObservableForImage(final TvSetting.Image image)
    {
        return SCRATCHObservables.just(image == null ? TvSetting.Image.NONE : image);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return this.automationId.output();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription.output();
    }

    /**
     * Subscribers to accessibleDescription() switch over to the new source without resubscribing;
     * returns this for chaining.
     */
    public TvSettingFromObservables setAccessibleDescription(SCRATCHObservable<String> accessibleDescription)
    {
        this.accessibleDescription.setDelegate(accessibleDescription);
        return this;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return this.accessibleValue.output();
    }

    public TvSettingFromObservables setAccessibleValue(SCRATCHObservable<String> accessibleValue)
    {
        this.accessibleValue.setDelegate(accessibleValue);
        return this;
    }

    @Override
    public void execute()
    {
        // The callback is read once into a local, so the null check and the call use the same
        // callback.
        final Executable.Callback<TvSetting> callback = this.callback;
        if (callback != null)
        {
            callback.onExecute(this);
        }
    }

    /**
     * Passing null disables execution: canExecute becomes false and execute() does nothing.
     */
    public TvSettingFromObservables setCallback(final Executable.Callback<TvSetting> callback)
    {
        this.canExecute.notifyEvent(callback != null);
        this.callback = callback;
        return this;
    }

    @Override
    public SCRATCHObservable<TvSetting.Image> accessoryIcon()
    {
        return accessoryIcon;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return canExecute;
    }

    @Override
    public SCRATCHObservable<TvSetting.Color> color()
    {
        return color;
    }

    @Override
    public SCRATCHObservable<String> hintMessage()
    {
        return hintMessage;
    }

    @Override
    public SCRATCHObservable<TvSetting.Image> icon()
    {
        return icon;
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return subtitle;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }
}
