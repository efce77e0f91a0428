/*
 * Declares screen captures that each return a promise of a MetaBitmap; windows and dialogs are
 * chosen by AutomationId, root windows need none, and windows come in plain and accessible
 * variants.
 */
package ca.evtara.fiberemote.core.images;

import ca.evtara.fiberemote.core.automation.AutomationId;

import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Capture the screen returning a MetaBitmap wrapping the captured image
 */
public interface ScreenshotService {
    SCRATCHPromise<MetaBitmap> captureAccessibleRootWindow();

    SCRATCHPromise<MetaBitmap> captureAccessibleWindow(AutomationId automationId);

    SCRATCHPromise<MetaBitmap> captureDialog(AutomationId automationId);

    SCRATCHPromise<MetaBitmap> captureRootWindow();

    SCRATCHPromise<MetaBitmap> captureWindow(AutomationId automationId);

}
