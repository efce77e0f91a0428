/*
 * Converts a BootstrapAlertInfo into the Killswitch library's KillswitchInfo. The dismiss action
 * maps to a Killswitch action, the message is copied over, and each alert button maps to a
 * Killswitch button with label, URL and type. Missing actions and button types fall back to
 * defaults, while enum values outside the handled cases throw.
 */
package ca.evtara.fiberemote.killswitch;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButton;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButtonType;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertDismissAction;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.gokillswitch.KillswitchAction;
import com.dralanor.gokillswitch.KillswitchButtonType;
import com.dralanor.gokillswitch.internal.KillswitchInfo;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class KillswitchInfoHelper
{

    public static KillswitchInfo asKillswitchInfo(BootstrapAlertInfo bootstrapAlertInfo) {
        KillswitchInfo killSwitchInfo = new KillswitchInfo();
        killSwitchInfo.setAction(asKillswitchAction(bootstrapAlertInfo.getDismissAction()));
        killSwitchInfo.setMessage(bootstrapAlertInfo.getMessage());
        // The button list passes through nullSafe before the conversion below, which calls size on
        // it and iterates it.
        killSwitchInfo.setButtons(asKillswitchInfoButtons(SCRATCHCollectionUtils.nullSafe(bootstrapAlertInfo.getButtons())));
        return killSwitchInfo;
    }

    private static KillswitchAction asKillswitchAction(@Nullable BootstrapAlertDismissAction bootstrapAlertDismissAction) {
        // No dismiss action means a plain OK.
        if (bootstrapAlertDismissAction == null) {
            return KillswitchAction.OK;
        }
        // QUIT maps to KILL and CONTINUE to ALERT; any other constant throws
        // UnexpectedEnumValueException.
        switch (bootstrapAlertDismissAction) {
            case QUIT:
                return KillswitchAction.KILL;
            case CONTINUE:
                return KillswitchAction.ALERT;
            default:
                throw new UnexpectedEnumValueException(bootstrapAlertDismissAction);
        }
    }

    private static List<KillswitchInfo.Button> asKillswitchInfoButtons(List<BootstrapAlertButton> bootstrapAlertButtons) {
        // Order is preserved: buttons typed [URL, null] become [URL, CANCEL].
        List<KillswitchInfo.Button> killSwitchInfoButtons = new ArrayList<>(bootstrapAlertButtons.size());
        for (BootstrapAlertButton bootstrapAlertButton : bootstrapAlertButtons) {
            killSwitchInfoButtons.add(asKillswitchInfoButton(bootstrapAlertButton));
        }
        return killSwitchInfoButtons;
    }

    private static KillswitchInfo.Button asKillswitchInfoButton(BootstrapAlertButton bootstrapAlertButton) {
        KillswitchInfo.Button killSwitchInfoButton = new KillswitchInfo.Button();
        killSwitchInfoButton.setLabel(bootstrapAlertButton.getLabel());
        killSwitchInfoButton.setUrl(bootstrapAlertButton.getUrl());
        killSwitchInfoButton.setType(asKillswitchButtonType(bootstrapAlertButton.getButtonType()));
        return killSwitchInfoButton;
    }

    private static KillswitchButtonType asKillswitchButtonType(@Nullable BootstrapAlertButtonType bootstrapAlertButtonType) {
        // A missing type is treated as CANCEL, the same as an explicit CANCEL.
        if (bootstrapAlertButtonType == null) {
            return KillswitchButtonType.CANCEL;
        }
        switch (bootstrapAlertButtonType) {
            case CANCEL:
                return KillswitchButtonType.CANCEL;
            case URL:
                return KillswitchButtonType.URL;
            default:
                throw new UnexpectedEnumValueException(bootstrapAlertButtonType);
        }
    }
}
