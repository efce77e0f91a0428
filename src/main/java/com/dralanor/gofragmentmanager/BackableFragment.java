package com.dralanor.gofragmentmanager;

/**
 * A fragment that gets a back press before its activity does.
 */
public interface BackableFragment {
    /**
     * @return true when the fragment consumed the back press, false to let the activity handle it
     */
    boolean onBackPressed();
}
