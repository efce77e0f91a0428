/*
 * Abstract base for asset cells. It extends the common cell with a two-line title, one details
 * line, a channel logo, a show type and observable progress and marker state. All of its text and
 * logo data is fixed when the cell is built, so change notification is a single immediate
 * callback. Season and episode are always reported as absent. Subclasses can reshape the details
 * line through getSubText or setText1.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.SecondaryCellMarker;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public abstract class AssetCellImpl extends CellImpl implements AssetCell
{
    /**
     * Null until setShowType is called; the constructor does not set it.
     */
    private ShowType showType;

    /**
     * Progress starts hidden at 0. These subjects are protected so that subclasses can push
     * updates that observers then receive.
     */
    protected final SCRATCHBehaviorSubject<Boolean> progressDisplayed = SCRATCHObservables.behaviorSubject(false);
    protected final SCRATCHBehaviorSubject<Double> progress = SCRATCHObservables.behaviorSubject(0d);
    /**
     * Starts at SecondaryCellMarker.NONE; it is typed as a plain observable, so this class offers
     * no way to change it.
     */
    protected final SCRATCHObservable<SecondaryCellMarker> secondaryCellMarker = SCRATCHObservables.behaviorSubject(SecondaryCellMarker.NONE);

    private final List<Artwork> channelArtworks;
    private final String channelArtworkPlaceholder;
    private final ProductType productType;
    private Marker marker;
    private CellText text1;
    private CellText text2;
    /**
     * Holds one CardLogoInfoManagerImpl built from the constructor's logo data; every
     * channelLogoInfo call maps that same instance.
     */
    private final SCRATCHObservable<CardLogoInfoManager> logoInfoManager;

    public AssetCellImpl(String title, String subText, String targetRoute, CardArtworkManager cardArtworkManager, List<Artwork> channelArtworks,
                         String channelArtworkPlaceholder, String channelLogoUrl, ProductType productType, Marker marker,
                         Executable.Callback<Cell> executeCallback)
    {
        super(title, targetRoute, cardArtworkManager, executeCallback);
        this.channelArtworks = channelArtworks;
        this.channelArtworkPlaceholder = channelArtworkPlaceholder;
        this.productType = productType;
        this.marker = marker;
        // Raises the title from the single line set in CellImpl to two lines.
        titleText.setMaxLines(2);
        // getSubText is called from the constructor. A subclass override therefore runs before
        // that subclass's own fields are assigned, and should rely only on its argument.
        this.text1 = new CellTextImpl(getSubText(subText), CellText.Style.DETAILS, 1);
        // This class has no setter for text2, so here getText2 returns null.
        this.text2 = null;

        logoInfoManager = SCRATCHObservables.just(new CardLogoInfoManagerImpl(channelArtworks, channelArtworkPlaceholder, channelLogoUrl));
    }

    @Override
    public SCRATCHObservable<LogoInfo> channelLogoInfo(final int widthPixels, final int heightPixels)
    {
        // Each call returns a new mapping, so the logo is looked up for the exact pixel size
        // requested; asking for 100x50 passes 100 and 50 to getLogoInfo.
        return logoInfoManager.map(new SCRATCHFunction<CardLogoInfoManager, LogoInfo>()
        {
            @Override
            public LogoInfo apply(CardLogoInfoManager cardLogoInfoManager)
            {
                return cardLogoInfoManager.getLogoInfo(widthPixels, heightPixels);
            }
        });
    }

    @Override
    public ShowType getShowType()
    {
        return showType;
    }

    /**
     * These cells carry no program detail, so there is no season or episode to report.
     */
    @Override
    public boolean hasSeriesAndEpisodeInfo()
    {
        return false;
    }

    @Override
    public int getSeasonNumber()
    {
        // 0 goes with hasSeriesAndEpisodeInfo returning false; callers should check that flag
        // first.
        return 0;
    }

    @Override
    public int getEpisodeNumber()
    {
        return 0;
    }

    /**
     * The data is fixed at construction, so a new listener is told once and never again.
     */
    @Override
    public void setDataChangeListener(DataChangeListener dataChangeListener)
    {
        // A null listener is ignored; any other listener is called at once, during this call.
        if (dataChangeListener != null)
        {
            dataChangeListener.onDataUpdated();
        }
    }

    /**
     * Default leaves the text unchanged; overrides can reformat it before it becomes text1.
     */
    protected String getSubText(String subText)
    {
        return subText;
    }

    //<editor-fold desc="Generated code">
    @Override
    public CellText getText1()
    {
        return text1;
    }

    @Override
    public CellText getText2()
    {
        return text2;
    }

    public void setShowType(ShowType showType)
    {
        this.showType = showType;
    }

    /**
     * Lets subclasses replace the details line after construction; this does not notify any
     * listener.
     */
    protected void setText1(CellText text1)
    {
        this.text1 = text1;
    }

    //</editor-fold>
}
