package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Empty vertical space between views.
 */
public interface MetaSpacer extends MetaView
{
    /**
     * Height of the space; each constant carries a suggested size in dp.
     */
    enum Size
    {
        MEDIUM(16);

        private final int suggestedSizeDp;

        Size(int suggestedSizeDp)
        {
            this.suggestedSizeDp = suggestedSizeDp;
        }

        public int getSuggestedSizeDp()
        {
            return suggestedSizeDp;
        }
    }

    SCRATCHObservable<Size> size();
}
