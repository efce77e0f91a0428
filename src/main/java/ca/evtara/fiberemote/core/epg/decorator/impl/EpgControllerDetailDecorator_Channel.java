/*
 * Supplies the detail panel content for an EPG channel rather than a program. The title shows the
 * channel name, the summary shows channel number and call sign, the description is empty and the
 * marker is fixed to none. All of these are set once in the constructor. Only the subtitle changes
 * afterwards: it follows the lookback observable passed in, mapped through AsSubtitleText. The
 * image comes from a channel logo factory fed with the channel, unwrapped by
 * AsImageFlowWithBackground, and isLogoImageFlow reports true.
 */
package ca.evtara.fiberemote.core.epg.decorator.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class EpgControllerDetailDecorator_Channel extends SCRATCHAttachableOnce implements EpgControllerDetailDecorator
{
    /**
     * Emits Marker.NONE once, because a channel detail never carries a marker.
     */
    private final SCRATCHObservable<Marker> marker = SCRATCHObservables.just(Marker.NONE);
    private final MetaLabelImpl title;
    private final MetaLabelImpl summary;
    private final MetaLabelImpl description;

    private final ChannelLogoImageFlowObservableFactory imageFlowObservableFactory;
    private final MetaLabel subtitle;

    public EpgControllerDetailDecorator_Channel(EpgChannel channel, ArtworkService artworkService, SCRATCHObservable<Boolean> isInLookback)
    {
        this.title = new MetaLabelImpl();
        this.summary = new MetaLabelImpl();
        this.description = new MetaLabelImpl();
        this.title.setStyle(MetaLabel.Style.SCHEDULE_ITEM_DETAIL_TITLE).setText(channel.getName());

        // The visible text and the accessible description use the same two parts, the channel
        // number as a decimal string and the call sign. The visible text joins them with the dot
        // separator and the accessible one with the comma separator.
        summary.setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(Integer.toString(channel.getChannelNumber()), channel.getCallSign())).setText(StringUtils.joinStringsWithDotSeparator(Integer.toString(channel.getChannelNumber()), channel.getCallSign()));

        // The subtitle is built from observables, so its text is recomputed on every emission of
        // isInLookback while its style stays fixed.
        this.subtitle = new MetaLabelExImpl.Builder()
            .style(SCRATCHObservables.just(MetaLabel.Style.SCHEDULE_ITEM_DETAIL_SUBTITLE))
            .text(isInLookback.map(new AsSubtitleText(channel)))
            .build();


        // A channel has no description of its own, so the label is given an explicit empty text
        // rather than being left unset.
        description.setText("");

        // The logo factory consumes an observable of state data, so the fixed channel is wrapped
        // as a single success state.
        this.imageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(SCRATCHObservables.just(SCRATCHStateData.createSuccess(channel)), artworkService);
    }

    @Override
    public MetaLabel title()
    {
        return title;
    }

    @Override
    public MetaLabel summary()
    {
        return summary;
    }

    @Override
    public MetaLabel description()
    {
        return description;
    }

    @Override
    public SCRATCHObservable<Marker> marker()
    {
        return marker;
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int imageInPixelWrt960x540, int imageInPixelHrt540)
    {
        // The factory emits flows wrapped in a VisibilityDecorator, and the mapping keeps only the
        // wrapped data, dropping the visibility information.
        return imageFlowObservableFactory.createForSize(imageInPixelWrt960x540, imageInPixelHrt540).map(new AsImageFlowWithBackground());
    }

    @Override
    public boolean isLogoImageFlow()
    {
        return true;
    }

    @Override
    public MetaLabel subtitle()
    {
        return subtitle;
    }

    /**
     * Turns each lookback flag into a localized subtitle. The flag is unboxed, so a null emission
     * would throw a NullPointerException.
     */
    private static class AsSubtitleText implements SCRATCHFunction<Boolean, String>
    {
        private final EpgChannel channel;

        public AsSubtitleText(final EpgChannel channel)
        {
            this.channel = channel;
        }

        @Override
        public String apply(final Boolean isInLookback)
        {
            // The channel's allowsLookback is tested first. A true flag on a channel without
            // lookback still yields the regular subtitle.
            if (this.channel.allowsLookback() && isInLookback)
            {
                return CoreLocalizedStrings.EPG_CONTROLLER_CHANNEL_DETAIL_LOOKBACK_SUBTITLE.get();
            }
            return CoreLocalizedStrings.EPG_CONTROLLER_CHANNEL_DETAIL_SUBTITLE.get();
        }
    }

    /**
     * Unwraps a VisibilityDecorator to the ImageFlow it holds, so imageFlow exposes plain flows.
     */
    private static class AsImageFlowWithBackground implements SCRATCHFunction<VisibilityDecorator<ImageFlow>, ImageFlow>
    {

        @Override
        public ImageFlow apply(final VisibilityDecorator<ImageFlow> imageFlowVisibilityDecorator)
        {
            return imageFlowVisibilityDecorator.data();
        }
    }

}
