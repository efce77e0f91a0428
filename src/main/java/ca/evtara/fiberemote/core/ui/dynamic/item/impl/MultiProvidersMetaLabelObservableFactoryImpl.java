/*
 * Builds a label showing how many providers there are, but only when there is more than one. A
 * count of one or less falls back to the hidden label from the interface constant.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;

import com.dralanor.scratch.core.event.SCRATCHObservables;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class MultiProvidersMetaLabelObservableFactoryImpl implements MultiProvidersMetaLabelObservableFactory
{
    private final int providersCount;

    public MultiProvidersMetaLabelObservableFactoryImpl(int providersCount)
    {
        this.providersCount = providersCount;
    }

    @Nonnull
    @Override
    public MetaLabel createMetaLabel()
    {
        // Zero, negative counts and one all take this branch; for example, a providersCount of 1
        // yields the hidden label with no text.
        if (providersCount <= 1)
        {
            return MultiProvidersMetaLabelObservableFactory.NO_META_LABEL_FACTORY.createMetaLabel();
        }
        else
        {
            // For a providersCount of 3 the text observable emits "3". Visibility is not set on
            // this builder.
            return MetaLabelExImpl.builder()
                    .text(SCRATCHObservables.just(String.valueOf(providersCount)))
                    .build();
        }
    }
}
