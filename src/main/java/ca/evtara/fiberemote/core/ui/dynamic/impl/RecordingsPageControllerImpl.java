/*
 * Panels page controller for a RecordingsPage, narrowing getPage once more; the cast holds because
 * the constructor only takes a RecordingsPage.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPageController;

public class RecordingsPageControllerImpl extends PanelsPageControllerImpl implements RecordingsPageController {

    public RecordingsPageControllerImpl(RecordingsPage recordingsPage) {
        super(recordingsPage);
    }

    @Override
    public RecordingsPage getPage() {
        return (RecordingsPage) super.getPage();
    }

}
