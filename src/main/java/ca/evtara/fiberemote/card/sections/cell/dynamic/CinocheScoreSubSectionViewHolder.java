/*
 * Shows a Cinoche score as a star image in a panel cell. doBind maps the sub-section's data to a
 * drawable resource id through CoreResourceMapper. It then hands the ImageView and that id to
 * bindCinocheScore on the MetaViewBinder singleton. doUnbind cancels any GoImageLoader request on
 * the same view.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.CinocheScoreSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class CinocheScoreSubSectionViewHolder extends PanelViewHolder<CinocheScoreSubSection> {

    @BindView(R.id.stars)
    ImageView stars;

    public static CinocheScoreSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_cinoche_score, parent, false);
        return new CinocheScoreSubSectionViewHolder(view);
    }

    private CinocheScoreSubSectionViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void doBind(CinocheScoreSubSection cinocheScoreSubSection, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        int resourceForCinocheScore = CoreResourceMapper.getResourceForCinocheScore(cinocheScoreSubSection.getData());
        // bindCinocheScore is a Kotlin extension function, so Java calls it statically, passing
        // the receiver MetaViewBinder.INSTANCE as the first argument.
        MetaViewBinderImageViewKt.bindCinocheScore(
                MetaViewBinder.INSTANCE,
                stars,
                resourceForCinocheScore
        );
    }

    @Override
    protected void doUnbind() {
        GoImageLoader.cancelRequest(stars.getContext(), stars);
    }
}
