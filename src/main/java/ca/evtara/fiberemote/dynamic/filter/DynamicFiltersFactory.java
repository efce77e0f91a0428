/*
 * Inflates the header text view for a group of dynamic filters. The container supplies only layout
 * parameters because attachment is off, so the caller must add the returned view itself.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ca.virginmobile.tv.android.R;

public class DynamicFiltersFactory
{
    public static HeaderGroupView inflateHeaderView(Context context, ViewGroup container)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (HeaderGroupView) inflater.inflate(R.layout.view_dynamic_filters_header_group, container, false);
    }
}
