/*
 * Binds a card-summary layout to a MobileCardDecorator2 and a subscription manager. The
 * constructor locates fifteen views: ten are found by tag, nine of which receive data, and five
 * are found only by resource id. Each setter stores its variable, sets a dirty bit under
 * synchronized(this) and requests a rebind. executeBindings then snapshots and clears the bits and
 * reads the decorator and its summary. It hands each value to a binder function along with the
 * manager. Every bit is tested against the single mask 0x7, so any change rebinds all nine data
 * views.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.card.CardFragment2Kt;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderProgressBarKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ViewHolderCardSummaryBindingImpl extends ViewHolderCardSummaryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 10 to 14 belong to views that have no binding expressions and are found by
        // resource id rather than by tag. The indices must stay below the fifteen slots passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gradient, 10);
        sViewsWithIds.put(R.id.info_container, 11);
        sViewsWithIds.put(R.id.card_summary_buttons_container, 12);
        sViewsWithIds.put(R.id.card_summary_buttons_scrollview, 13);
        sViewsWithIds.put(R.id.card_summary_buttons_overlay, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewHolderCardSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ViewHolderCardSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are passed. Slots 10 to 14 come from the id table above,
        // and the rest come from tags. A wrong index makes the cast fail during construction.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.flexbox.FlexboxLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[12]
            , (android.view.View) bindings[14]
            , (android.widget.HorizontalScrollView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Only the tag-located views are cleared. The gradient, info container, buttons container,
        // scroll view and overlay were found by id and are not touched here.
        this.cardButtons.setTag(null);
        this.cardStatusLabel.setTag(null);
        this.cardSummaryBadgesAndCriticsScores.setTag(null);
        this.cardSummaryDescription.setTag(null);
        this.cardSummaryHeadline.setTag(null);
        this.cardSummaryLabels.setTag(null);
        this.cardSummaryProgress.setTag(null);
        this.cardSummarySubtitle.setTag(null);
        this.cardSummaryTitle.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Registers the binding on the root view, then queues the first pass so that the views are
        // filled even before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Drops the all-ones start value for 0x4, which lies inside 0x7, so the next pass
                // binds every data view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An id that is not one of the two variables returns false and changes nothing. A
        // decorator that is not a MobileCardDecorator2 fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.decorator == variableId) {
            setDecorator((MobileCardDecorator2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager) {
        this.mSubscriptionManager = subscriptionManager;
        // Bit 0x1 passes the only mask, 0x7. A new manager therefore re-runs all nine binders with
        // that manager, not just some of them.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setDecorator(@Nullable MobileCardDecorator2 Decorator) {
        this.mDecorator = Decorator;
        // Bit 0x2 also passes 0x7, so a new decorator rebinds all nine data views. No separate
        // path exists for plain text.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step. A setter that runs during the pass sets a
        // fresh bit, and hasPendingBindings then reports it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 decorator = mDecorator;
        SCRATCHObservable<List<CardButtonEx>> cardDecoratorButtons = null;
        CardDecorator2.Summary summary = null;
        SCRATCHObservable<CardStatusLabel> statusLabel = null;
        SCRATCHObservable<List<MetaLabel>> criticsScores = null;
        SCRATCHObservable<List<MetaLabel>> badges = null;
        MetaProgressBar progress = null;
        MetaLabel headline = null;
        MetaLabel subtitle = null;
        MetaLabel title = null;
        SCRATCHObservable<List<MetaLabel>> labels = null;
        MetaLabel description = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // A null decorator leaves the buttons, summary and status label null. Summary
                // stays null as well, so every local below is null too.
                if (decorator != null) {
                    // read MobileCardDecorator2.buttons()
                    cardDecoratorButtons = decorator.buttons();
                    // read MobileCardDecorator2.summary()
                    summary = decorator.summary();
                    // read MobileCardDecorator2.statusLabel()
                    statusLabel = decorator.statusLabel();
                }


                // Summary can be null even when the decorator is not. In that case the buttons and
                // status label are still bound, while the seven summary-derived views receive
                // null.
                if (summary != null) {
                    // read CardDecorator2.Summary.criticsScores()
                    criticsScores = summary.criticsScores();
                    // read CardDecorator2.Summary.badges()
                    badges = summary.badges();
                    // read CardDecorator2.Summary.progress()
                    progress = summary.progress();
                    // read CardDecorator2.Summary.headline()
                    headline = summary.headline();
                    // read CardDecorator2.Summary.subtitle()
                    subtitle = summary.subtitle();
                    // read CardDecorator2.Summary.title()
                    title = summary.title();
                    // read CardDecorator2.Summary.labels()
                    labels = summary.labels();
                    // read CardDecorator2.Summary.description()
                    description = summary.description();
                }
        }

        // A single call binds badges and critics scores together into one FlexboxLayout. The
        // description, headline and subtitle calls pass an extra Boolean.TRUE, and the title call
        // does not.
        if ((dirtyFlags & 0x7L) != 0) {

            CardFragment2Kt.bindCardButtonsEx(this.cardButtons, cardDecoratorButtons, subscriptionManager);
            CardDecoratorBinderKt.bindCardStatusLabel(this.cardStatusLabel, statusLabel, subscriptionManager);
            CardFragment2Kt.bind(this.cardSummaryBadgesAndCriticsScores, badges, criticsScores, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.cardSummaryDescription, description, java.lang.Boolean.TRUE, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.cardSummaryHeadline, headline, java.lang.Boolean.TRUE, subscriptionManager);
            CardFragment2Kt.bindLabels(this.cardSummaryLabels, labels, subscriptionManager);
            MetaViewBinderProgressBarKt.bind(this.cardSummaryProgress, progress, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.cardSummarySubtitle, subtitle, java.lang.Boolean.TRUE, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.cardSummaryTitle, title, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): decorator
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
