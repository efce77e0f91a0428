/*
 * Content item for a plain link: a cell showing only a name as its title line and artwork chosen
 * from a fixed list, with no marker, progress, button, channel logo or badge. The constructor
 * stores the inputs along with the base-class callback and shortcut factory. initializeFields then
 * turns them into the observables the base class exposes.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class LinkContentItem extends BaseContentItem
{
    private final String name;
    private final List<Artwork> artworks;
    private final ArtworkPreference artworkPreference;
    private final ArtworkService artworkService;
    
    public LinkContentItem(String name,
                           List<Artwork> artworks,
                           ArtworkPreference artworkPreference,
                           ArtworkService artworkService,
                           Executable.Callback<Cell> cellExecuteCallback,
                           KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory)
    {
        // Both base arguments are null. The execute callback and the shortcut factory are assigned
        // to the inherited fields just below instead.
        super(null, null);
        
        this.name = name;
        this.artworks = artworks;
        this.artworkPreference = artworkPreference;
        this.artworkService = artworkService;  
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }
    
    /**
     * Reads name, artworks, artworkPreference and artworkService, so it produces the intended cell
     * only after the constructor has assigned them.
     */
    @Override
    protected void initializeFields()
    {
        this.marker = ITEM_STATE_MARKER_NONE;
        this.progress = PROGRESS_GONE;
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        // The single line is fixed when this runs, so the title does not change afterwards.
        this.lines = SCRATCHObservables.just(getLines(name));
        // The artwork list is wrapped as an already successful state, so the factory never sees a
        // loading or error state for it. TV show placeholders cover loading and missing artwork,
        // and ASPECT_FIT is the only filter passed.
        this.imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(SCRATCHObservables.just(SCRATCHStateData.createSuccess(artworks)),
                                                                                     artworkPreference, 
                                                                                     ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING, 
                                                                                     ApplicationResource.PLACEHOLDER_TV_SHOW, 
                                                                                     artworkService,
                                                                                     TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT));
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }
    
    private List<CellText> getLines(String name)
    {
        // The cast makes listOf infer List<CellText> rather than a list of CellTextImpl.
        return TiCollectionsUtils.listOf((CellText) new CellTextImpl(name, CellText.Style.TITLE, 2));
    }
    
}
