/*
 * Mutable holder for one kill switch response: an action, a message, and a list of buttons, each
 * with a type, a label and a URL. The three status checks compare the action with one enum
 * constant each, so a null action makes all three false.
 */
package com.dralanor.gokillswitch.internal;

import com.dralanor.gokillswitch.KillswitchAction;
import com.dralanor.gokillswitch.KillswitchButtonType;

import java.util.List;

public class KillswitchInfo
{
    /**
     * isCancel and isUrl each test the type field; a null type, or any other type, makes both
     * false.
     */
    public static class Button
    {
        private KillswitchButtonType type;
        private String label;
        private String url;

        public boolean isCancel()
        {
            return type == KillswitchButtonType.CANCEL;
        }

        public boolean isUrl()
        {
            return type == KillswitchButtonType.URL;
        }

        public String getLabel()
        {
            return label;
        }

        public String getUrl()
        {
            return url;
        }

        public void setLabel(String label)
        {
            this.label = label;
        }

        public void setType(KillswitchButtonType type)
        {
            this.type = type;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }

    private KillswitchAction action;
    private List<Button> buttons;
    private String message;

    public boolean isOk()
    {
        return action == KillswitchAction.OK;
    }

    public boolean isAlert()
    {
        return action == KillswitchAction.ALERT;
    }

    public boolean isKill()
    {
        return action == KillswitchAction.KILL;
    }

    public KillswitchAction getAction()
    {
        return action;
    }

    /**
     * Returns the stored list itself, which stays null until setButtons is called.
     */
    public List<Button> getButtons()
    {
        return buttons;
    }

    public String getMessage()
    {
        return message;
    }

    public void setAction(KillswitchAction action)
    {
        this.action = action;
    }

    public void setButtons(List<Button> buttons)
    {
        this.buttons = buttons;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
