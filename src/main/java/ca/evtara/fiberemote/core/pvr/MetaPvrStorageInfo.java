/*
 * UI model for PVR storage: labels for used space, for remaining hours by quality or in total, for
 * the account address and for an extra message, plus a progress bar for space used.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface MetaPvrStorageInfo extends SCRATCHAttachable
{
    MetaLabel additionalMessage();

    MetaLabel address();

    MetaLabel globalRemainingHours();

    MetaLabel hdRemainingHours();

    MetaLabel sdRemainingHours();

    MetaLabel spaceUsedPercentage();

    MetaProgressBar spaceUsedProgress();

    MetaLabel uhdRemainingHours();
}
