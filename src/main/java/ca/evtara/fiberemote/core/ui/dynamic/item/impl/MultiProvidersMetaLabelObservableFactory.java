/*
 * Declares a serializable factory that builds a MetaLabel on each call. It also declares a shared
 * constant implementation for callers that want no label shown.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;

import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface MultiProvidersMetaLabelObservableFactory extends Serializable
{
    MultiProvidersMetaLabelObservableFactory NO_META_LABEL_FACTORY = new MultiProvidersMetaLabelObservableFactory()
    {
        @Nonnull
        @Override
        public MetaLabel createMetaLabel()
        {
            // Each call builds a new label that sets only its visibility, bound to an observable
            // that always emits false, so the label stays hidden.
            return MetaLabelExImpl.builder().isVisible(SCRATCHObservables.justFalse()).build();
        }
    };

    @Nonnull
    MetaLabel createMetaLabel();
}
