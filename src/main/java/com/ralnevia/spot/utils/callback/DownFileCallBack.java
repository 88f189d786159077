/*
 * Download result listener: a file path on success, nothing on failure.
 */
package com.ralnevia.spot.utils.callback;

public interface DownFileCallBack {
    void onSuccess(String filePath);
    void onFailure();
}
