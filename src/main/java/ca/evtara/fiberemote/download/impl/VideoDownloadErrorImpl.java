package ca.evtara.fiberemote.download.impl;

import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadError;

/**
 * A download error: the player's failure code, or -1 for a failure of the app, and a message.
 */
public class VideoDownloadErrorImpl implements VideoDownloadError
{
    private final int code;
    private final String message;

    public VideoDownloadErrorImpl(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "VideoDownloadError{code=" + code + ", message='" + message + "'}";
    }
}
