package com.norrivio.apkautoInstaller.listener;

/**
 * Callback for reporting progress as an int.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
