/*
 * Controller for the streaming quality choice that exposes the highest quality the device allows
 * and the option group used to pick a maximum quality.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface StreamingQualityController extends BaseController
{
    SCRATCHObservable<StreamingQuality> highestStreamingQualityForDevice();
    MetaOptionGroup streamingQualityOptionGroup();
}
