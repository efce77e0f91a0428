package ca.evtara.fiberemote.epg.view.internal;

import android.view.View;
import android.view.ViewGroup;

/**
 * The guide view as its loaders see it: where the list is scrolled to, and how they add, measure
 * and remove the views of channels, schedules and time slots.
 */
public interface EpgAdapterView
{
    void addAndMeasureView(View child, boolean addAtFrontOfList, int x, int y, int itemNumber);

    void reMeasureView(View child, int x, int y, int itemNumber);

    void removeChildView(View viewInCache);

    ViewGroup getViewGroup();

    boolean isChild(View view);

    /**
     * Whether the schedules may be shifted to their offset now.
     */
    boolean canApplyOffset();

    int getListLeft();

    int getListTop();

    int getWidth();

    int getHeight();
}
