/*
 * Drives the browse fragment's chrome while its side header menu opens or closes, by reacting to
 * the start and stop callbacks of the leanback browse transition. At start it fades the collapsed
 * header view out or in, hides the search orbs on close, re-times the title with the same leanback
 * delay and duration integers, and informs the notification decorator and the fragment. At stop it
 * publishes the final open state through hasBrowseMenuOpen. On close it then sets the fragment
 * title from the selected page row; on open it shows the search orbs. All state read and written
 * lives on the wrapped MainTvFragment.
 */
package ca.evtara.fiberemote.tv;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PageRow;
import androidx.lifecycle.Lifecycle;

import ca.evtara.fiberemote.tv.view.TitleTvView;
import ca.virginmobile.tv.android.R;

/**
 * Reacts to header menu transitions of MainTvFragment; withHeaders is true when the headers are
 * being shown (menu opening) and false when they are being hidden.
 */
class HeadersTransitionListener extends BrowseSupportFragment.BrowseTransitionListener {

    /**
     * Read on each callback for its collapsed header view, row adapter, decorators and selected
     * position.
     */
    final MainTvFragment fragment;

    HeadersTransitionListener(final MainTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeadersTransitionStart(final boolean withHeaders) {
        super.onHeadersTransitionStart(withHeaders);
        // When the transition begins while the fragment's lifecycle is below STARTED, the back-key
        // header transition is switched off on the fragment.
        if (!fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            fragment.setHeadersTransitionOnBackEnabled(false);
        }

        // Opening hides the collapsed view at once; closing fades it back in after the leanback
        // delay and hides the search orbs, which are shown again only at the stop of an opening
        // transition.
        if (withHeaders) {
            hideCollapsedHeaderView();
        } else {
            showCollapsedHeaderView();
            fragment.hideSearchOrbs();
        }

        ((TitleTvView) fragment.getTitleView()).adjustTitle(withHeaders, fragment.collapsedHeaderView.getResources()
                .getInteger(R.integer.lb_browse_headers_transition_delay), fragment.collapsedHeaderView.getResources()
                .getInteger(R.integer.lb_browse_headers_transition_duration));
        fragment.systemNotificationDecorator.sideMenuOpenedOrClosed();

        // Called last, after the views and decorator above have been updated for this transition.
        fragment.onBrowseMenuTransitionStart(withHeaders);
    }

    /**
     * Fades to fully opaque, starting after the leanback headers transition delay and lasting its
     * duration, so it appears in step with the headers collapsing.
     */
    private void showCollapsedHeaderView() {
        final int transitionDelay = fragment.collapsedHeaderView.getResources().getInteger(R.integer.lb_browse_headers_transition_delay);
        final int transitionDuration = fragment.collapsedHeaderView.getResources()
                .getInteger(R.integer.lb_browse_headers_transition_duration);
        fragment.collapsedHeaderView.animate()
                .alpha(1.0f)
                .setStartDelay(transitionDelay)
                .setDuration(transitionDuration)
                .withLayer()
                .start();
    }

    /**
     * Sets no delay or duration, unlike the show path, so the fade uses the animator's default
     * timing and starts immediately.
     */
    private void hideCollapsedHeaderView() {
        fragment.collapsedHeaderView.animate().alpha(0.0f).withLayer().start();
    }

    @Override
    public void onHeadersTransitionStop(final boolean withHeaders) {
        super.onHeadersTransitionStop(withHeaders);
        // Emitted at stop rather than start, so observers get the open state only once the
        // animation has finished.
        fragment.hasBrowseMenuOpen.notifyEvent(withHeaders);

        // Set the actual title to the selected tab
        if (!withHeaders) {
            final int selectedPosition = fragment.getSelectedPosition();
            // A position at or past the adapter size leaves the title unchanged and skips the
            // lookups below.
            if (selectedPosition >= fragment.rowAdapter.size()) {
                return;
            }
            final Object selectedRow = fragment.rowAdapter.get(selectedPosition);

            if (selectedRow instanceof PageRow) {
                final HeaderItem rowHeaderItem = ((PageRow) selectedRow).getHeaderItem();
                if (rowHeaderItem instanceof NavigationSectionHeaderItem) {

                    final NavigationSectionHeaderItem headerItem = (NavigationSectionHeaderItem) rowHeaderItem;
                    // Only sections in this set replace the title; any other row type, header type
                    // or section keeps the current title.
                    if (MainTvFragment.navigationSectionsWithTitle.contains(headerItem.navigationSection)) {
                        fragment.setTitle(rowHeaderItem.getName());
                    }
                }
            }
        } else {
            // An opening transition restores the orbs that the closing path hid at its start.
            fragment.showSearchOrbs();
        }
    }
}
