package com.android.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can start with header rows, each spanning all its columns. Positions given to
 * its item listeners count the header rows' cells, so users subtract
 * getHeaderViewCount() * getNumColumns(). The program adds no header rows, so the grid holds its
 * adapter's items only and the count is 0.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return the number of header rows
     */
    public int getHeaderViewCount() {
        return 0;
    }
}
