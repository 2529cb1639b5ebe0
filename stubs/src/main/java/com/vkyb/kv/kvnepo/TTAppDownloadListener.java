// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
