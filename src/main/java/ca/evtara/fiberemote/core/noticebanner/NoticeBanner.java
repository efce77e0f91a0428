/*
 * Banner sink that accepts either a notice to show or a request to hide.
 */
package ca.evtara.fiberemote.core.noticebanner;

import java.io.Serializable;

public interface NoticeBanner extends Serializable
{
    void make(Notice notice);
    void hideNoticeBanner();
}
