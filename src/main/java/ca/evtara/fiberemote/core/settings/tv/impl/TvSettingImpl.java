/*
 * A mutable settings row that keeps each property in a behavior subject, so subscribers can read
 * the latest value. Setters replace null with a default: empty strings for text, NONE for icons,
 * DEFAULT for color. Each setter returns this so calls can be chained. Running execute forwards to
 * the callback, and canExecute reports whether one is set. The accessible description is built
 * from title and subtitle only in the main constructor.
 */
package ca.evtara.fiberemote.core.settings.tv.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class TvSettingImpl implements TvSetting
{
    /**
     * Automation id, accessible description and accessible value start with defaults. This class
     * never changes the automation id or the accessible value afterward.
     */
    private final SCRATCHBehaviorSubject<AutomationId> automationId = SCRATCHObservables.behaviorSubject(AutomationId.NONE);
    private final SCRATCHBehaviorSubject<String> accessibleDescription = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<String> accessibleValue = SCRATCHObservables.behaviorSubject("");
    /**
     * These subjects start empty, but the main constructor sets every one of them, so each holds a
     * value once construction ends.
     */
    private final SCRATCHBehaviorSubject<String> title = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> subtitle = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Image> accessoryIcon = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Image> icon = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Boolean> canExecute = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> hintMessage = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Color> color = SCRATCHObservables.behaviorSubject();

    /**
     * Null means execute does nothing and canExecute holds false.
     */
    private Callback<TvSetting> callback;

    /**
     * Main constructor; the shorter ones delegate here with null for color and, in one case, for
     * the accessory icon.
     */
    public TvSettingImpl(String title,
                         String subtitle,
                         Image icon,
                         Image accessoryIcon,
                         Color color,
                         String hintMessage,
                         Executable.Callback<TvSetting> callback)
    {
        setTitle(title);
        setSubtitle(subtitle);
        setIcon(icon);
        setAccessoryIcon(accessoryIcon);
        setHintMessage(hintMessage);
        setCallback(callback);
        setColor(color);
        // Built once from the raw constructor arguments; later calls to setTitle or setSubtitle do
        // not update it.
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(title, subtitle));
    }

    public TvSettingImpl(String title,
                         String subtitle,
                         Image icon,
                         String hintMessage,
                         Executable.Callback<TvSetting> callback)
    {
        // The null accessory icon becomes NONE and, through the next constructor, the null color
        // becomes DEFAULT.
        this(title, subtitle, icon, null, hintMessage, callback);
    }

    public TvSettingImpl(String title,
                         String subtitle,
                         Image icon,
                         Image accessoryIcon,
                         String hintMessage,
                         Executable.Callback<TvSetting> callback)
    {
        // The null color is stored as DEFAULT by setColor.
        this(title, subtitle, icon, accessoryIcon, null, hintMessage, callback);
    }

    public TvSettingImpl setAccessibleDescription(String accessibleDescription)
    {
        // A null description is stored as an empty string through defaultString.
        this.accessibleDescription.notifyEventIfChanged(SCRATCHStringUtils.defaultString(accessibleDescription));
        return this;
    }

    public TvSettingImpl setTitle(String title)
    {
        this.title.notifyEventIfChanged(SCRATCHStringUtils.defaultString(title));
        return this;
    }

    public TvSettingImpl setSubtitle(String subtitle)
    {
        this.subtitle.notifyEventIfChanged(SCRATCHStringUtils.defaultString(subtitle));
        return this;
    }

    public TvSettingImpl setIcon(Image icon)
    {
        // A null icon is stored as NONE so subscribers never receive null.
        this.icon.notifyEventIfChanged(icon == null ? Image.NONE : icon);
        return this;
    }

    public TvSettingImpl setAccessoryIcon(Image accessoryIcon)
    {
        this.accessoryIcon.notifyEventIfChanged(accessoryIcon == null ? Image.NONE : accessoryIcon);
        return this;
    }

    public TvSettingImpl setHintMessage(String hintMessage)
    {
        this.hintMessage.notifyEventIfChanged(SCRATCHStringUtils.defaultString(hintMessage));
        return this;
    }

    public TvSettingImpl setColor(Color color)
    {
        // A null color is stored as DEFAULT.
        this.color.notifyEvent(color == null ? Color.DEFAULT : color);
        return this;
    }

    @Override
    public void execute()
    {
        // Reads the field once so the null check and the call use the same reference.
        Callback<TvSetting> callback = this.callback;
        if (callback != null)
        {
            callback.onExecute(this);
        }
    }

    public TvSettingImpl setCallback(Callback<TvSetting> callback)
    {
        // canExecute is true exactly when a non-null callback is given.
        this.canExecute.notifyEvent(callback != null);
        this.callback = callback;
        return this;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    @Override
    public SCRATCHObservable<Image> accessoryIcon()
    {
        return accessoryIcon;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return canExecute;
    }

    @Override
    public SCRATCHObservable<Color> color()
    {
        return color;
    }

    @Override
    public SCRATCHObservable<String> hintMessage()
    {
        return hintMessage;
    }

    @Override
    public SCRATCHObservable<Image> icon()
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
