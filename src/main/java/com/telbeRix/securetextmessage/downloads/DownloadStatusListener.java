package com.telbeRix.securetextmessage.downloads;

/**
 * Callbacks for one download, identified by its id.
 */
public interface DownloadStatusListener {
    /**
     * Called when download is complete successfully
     */
    void onDownloadComplete(int id);

    /**
     * Called when download fails
     *
     * @param errorCode    DownloadManager error code
     * @param message      Error message
     */
    void onDownloadFailed(int id, int errorCode, String message);

    /**
     * Called every time progress is updated
     *
     * @param progress           Progress from 0 - 100
     * @param downloadedBytes    Downloaded bytes so far
     * @param totalBytes         Total bytes
     */
    void onProgress(int id, long downloadedBytes, long totalBytes, int progress);
}
