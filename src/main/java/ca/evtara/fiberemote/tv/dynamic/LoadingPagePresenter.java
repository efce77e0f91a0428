/*
 * Presents a LoadingPageRow as a headerless row whose view is sized to its parent and inflates a
 * loading layout aligned with the browse menu. createRowViewHolder turns off the header and the
 * select effect, then builds the view with the shared browse-menu transition stream. Binding does
 * nothing because the row carries no data. For accessibility, the view announces a loading message
 * and reports itself as focused.
 */
package ca.evtara.fiberemote.tv.dynamic;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.leanback.widget.RowPresenter;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.tv.BaseRowPresenter;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class LoadingPagePresenter extends BaseRowPresenter<LoadingPageRow>
{
    /**
     * Handed to every loading view so that each one can follow browse-menu transitions.
     */
    private final SCRATCHObservable<BrowseMenuTransition> browseMenuTransition;

    public LoadingPagePresenter(SCRATCHSubscriptionManager subscriptionManager,
                                SCRATCHObservable<BrowseMenuTransition> browseMenuTransition) {
        super(subscriptionManager);
        this.browseMenuTransition = browseMenuTransition;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // Both settings apply to the whole presenter; they are set again each time a row view is
        // created.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);

        final LoadingPageHolderView loadingPageHolderView = new LoadingPageHolderView(parent.getContext(), browseMenuTransition);
        // Copies the parent's current size in pixels. If the parent has not been laid out yet,
        // both values are 0.
        loadingPageHolderView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), parent.getHeight()));

        return new RowPresenter.ViewHolder(loadingPageHolderView);
    }

    @Override
    protected void doBindRowViewHolder(ViewHolder viewHolder, LoadingPageRow item, SCRATCHSubscriptionManager subscriptionManager) {
        //NOP
    }

    /**
     * A view that inflates the loading layout inside BrowseMenuAlignedView.
     */
    private static class LoadingPageHolderView extends BrowseMenuAlignedView
    {
        LoadingPageHolderView(Context context, SCRATCHObservable<BrowseMenuTransition> browseMenuTransition) {
            super(context, ca.virginmobile.tv.android.R.layout.view_tv_page_loading, browseMenuTransition);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
            // Gives accessibility services the localized loading text and marks the node focused,
            // so the loading state is announced.
            accessibilityNodeInfo.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LOADING.get());
            accessibilityNodeInfo.setFocused(true);
        }
    }
}
