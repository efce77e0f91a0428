package ca.evtara.fiberemote.tv.dynamic;

import androidx.leanback.widget.Row;

/**
 * Display the loading state of the Page.
 */
public class LoadingPageRow extends Row
{
}
