/*
 * Holds a dialog header's title, subtitle and close button, all fixed at construction. The
 * factories either wrap plain strings in new labels or take a ready title label. When no subtitle
 * is given, the shared NoMetaLabel fills that slot, so subtitle() is never null.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;

public class MetaDialogHeaderImpl implements MetaDialogHeader {

    private final MetaLabel title;
    private final MetaLabel subtitle;
    private final MetaButton closeButton;

    /**
     * Title from text, with no subtitle.
     */
    public static MetaDialogHeader newInstance(String title, MetaButton closeButton) {
        return new MetaDialogHeaderImpl(new MetaLabelImpl().setText(title), NoMetaLabel.sharedInstance(), closeButton);
    }

    /**
     * Uses the caller's title label as is, so it can carry more than text.
     */
    public static MetaDialogHeader newInstance(MetaLabel titleMetaLabel, MetaButton closeButton) {
        return new MetaDialogHeaderImpl(titleMetaLabel, NoMetaLabel.sharedInstance(), closeButton);
    }

    /**
     * Both strings become new labels; the subtitle label is created even for empty text.
     */
    public static MetaDialogHeader newInstance(String title, String subtitle, MetaButton closeButton) {
        return new MetaDialogHeaderImpl(new MetaLabelImpl().setText(title), new MetaLabelImpl().setText(subtitle), closeButton);
    }

    private MetaDialogHeaderImpl(MetaLabel title, MetaLabel subtitle, MetaButton closeButton) {
        this.title = title;
        this.subtitle = subtitle;
        this.closeButton = closeButton;
    }

    @Override
    public MetaButton closeButton() {
        return closeButton;
    }

    @Override
    public MetaLabel subtitle() {
        return subtitle;
    }

    @Override
    public MetaLabel title() {
        return title;
    }
}
