/*
 * Binds a card row layout to three variables: a subscription manager, a card decorator and an
 * image flow binder. Each setter stores its value, sets its own dirty bit under the lock and
 * schedules a rebind. executeBindings takes and clears the dirty bits, reads the buttons, the
 * status label and the summary parts from the decorator, and passes each one to a static binder
 * function together with the subscription manager. The artwork is rebound on any dirty bit. The
 * other views skip a pass in which only the image flow binder changed.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public class CardDecoratorRowBindingImpl extends CardDecoratorRowBinding {

    /**
     * No layouts are included, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only these two views are placed by id, into slots 10 and 11. mapBindings fills slots 0
        // to 9 from the views' binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_summary, 10);
        sViewsWithIds.put(R.id.card_summary_info, 11);
    }

    public CardDecoratorRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, covering slots 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CardDecoratorRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields matches onFieldChange always returning false. The casts
        // must follow the superclass constructor's parameter order. Slots 10 and 11 are id-only
        // views, so their tags are not cleared below.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (ca.evtara.fiberemote.tv.card.revamp.TvCardButtonsContainer) bindings[9]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (com.google.android.flexbox.FlexboxLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // These views' binding tags were needed only by mapBindings and are cleared once it has
        // run. The root at slot 0 is then re-tagged by setRootTag so the binding can be found from
        // its view.
        this.cardArtwork.setTag(null);
        this.cardButtons.setTag(null);
        this.cardDecoratorRow.setTag(null);
        this.cardStatusLabel.setTag(null);
        this.cardSummaryBadgesCriticsScoresAndLabels.setTag(null);
        this.cardSummaryDescription.setTag(null);
        this.cardSummaryHeadline.setTag(null);
        this.cardSummaryProgress.setTag(null);
        this.cardSummarySubtitle.setTag(null);
        this.cardSummaryTitle.setTag(null);
        setRootTag(root);
        // This sets the all-bit, so the first pass runs every block even while all three variables
        // are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces the all-ones starting value with only the all-bit (0x8).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same lock the setters write under, so a bit set on another
        // thread is not missed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable ids are the generated binding resource ids used by notifyPropertyChanged below
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false, which tells the caller that the variable does not belong to
        // this layout.
        boolean variableSet = true;
        if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (6 == variableId) {
            setDecorator((ca.evtara.fiberemote.core.card.tv.TvCardDecorator2) variable);
        }
        else if (10 == variableId) {
            setImageFlowBinder((com.dralanor.imageloader.ImageFlowBinder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        // The field is written outside the lock; only the dirty bit is guarded.
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        // requestRebind schedules a pass instead of binding now, so several setters called in a
        // row end in one executeBindings.
        super.requestRebind();
    }
    @Override
    public void setDecorator(@Nullable ca.evtara.fiberemote.core.card.tv.TvCardDecorator2 Decorator) {
        this.mDecorator = Decorator;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setImageFlowBinder(@Nullable com.dralanor.imageloader.ImageFlowBinder ImageFlowBinder) {
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    // This layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together, so a setter that runs during this pass marks
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.card.tv.TvCardDecorator2 decorator = mDecorator;
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel metaSummaryHeadline = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel metaSummarySubtitle = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.util.List<ca.evtara.fiberemote.core.dynamic.ui.MetaLabel>> metaSummaryLabels = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.util.List<ca.evtara.fiberemote.core.dynamic.ui.MetaLabel>> metaSummaryCriticsScores = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.util.List<ca.evtara.fiberemote.core.card.buttons.CardButtonEx>> decoratorButtons = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel metaSummaryDescription = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar metaSummaryProgress = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel metaSummaryTitle = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.util.List<ca.evtara.fiberemote.core.dynamic.ui.MetaLabel>> metaSummaryBadges = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.card.CardStatusLabel> decoratorStatusLabel = null;

        // 0xb is 0x1 | 0x2 | 0x8 (subscription manager, decorator, all) and leaves out 0x4. If
        // only setImageFlowBinder ran, the flags are 0x4, and 0x4 & 0xb is 0, so nothing is read
        // here.
        if ((dirtyFlags & 0xbL) != 0) {



                // With a null decorator every local stays null, and the binders below receive
                // nulls.
                if (decorator != null) {
                    // read decorator.buttons
                    decoratorButtons = decorator.buttons();
                    // read decorator.summary
                    ca.evtara.fiberemote.core.card.CardDecorator2.Summary decoratorSummary = decorator.summary();
                    // read decorator.statusLabel
                    decoratorStatusLabel = decorator.statusLabel();


                    // With a null summary the buttons and the status label are still read, but
                    // every summary value stays null.
                    if (decoratorSummary != null) {
                        // read decorator.summary.criticsScores
                        metaSummaryCriticsScores = decoratorSummary.criticsScores();
                        // read decorator.summary.badges
                        metaSummaryBadges = decoratorSummary.badges();
                        // read decorator.summary.progress
                        metaSummaryProgress = decoratorSummary.progress();
                        // read decorator.summary.headline
                        metaSummaryHeadline = decoratorSummary.headline();
                        // read decorator.summary.subtitle
                        metaSummarySubtitle = decoratorSummary.subtitle();
                        // read decorator.summary.title
                        metaSummaryTitle = decoratorSummary.title();
                        // read decorator.summary.labels
                        metaSummaryLabels = decoratorSummary.labels();
                        // read decorator.summary.description
                        metaSummaryDescription = decoratorSummary.description();
                    }
                }

        }
        // 0xf covers all four bits because the artwork uses all three variables. With flags 0x4,
        // 0x4 & 0xf is 4, so only this call runs.
        if ((dirtyFlags & 0xfL) != 0) {

            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bind(this.cardArtwork, decorator, imageFlowBinder, subscriptionManager);
        }
        // This uses the same mask as the reading block, so these views are bound exactly when
        // their values were just read.
        if ((dirtyFlags & 0xbL) != 0) {

            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bindCardButtonsEx(this.cardButtons, decoratorButtons, subscriptionManager);
            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bindCardStatusLabel(this.cardStatusLabel, decoratorStatusLabel, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardSummarySubtitle, metaSummarySubtitle, true, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderProgressBarKt.bind(this.cardSummaryProgress, metaSummaryProgress, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardSummaryDescription, metaSummaryDescription, true, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardSummaryHeadline, metaSummaryHeadline, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardSummaryTitle, metaSummaryTitle, subscriptionManager);
            // Badges, critics scores and labels, three observable lists, all feed the single
            // flexbox view.
            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bind(this.cardSummaryBadgesCriticsScoresAndLabels, metaSummaryBadges, metaSummaryCriticsScores, metaSummaryLabels, true, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): decorator
        flag 2 (0x4L): imageFlowBinder
        flag 3 (0x8L): null
    flag mapping end*/
}
