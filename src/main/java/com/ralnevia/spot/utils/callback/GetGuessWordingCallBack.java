/*
 * Result listener: a list of image URL strings on success, an integer result code on failure.
 */
package com.ralnevia.spot.utils.callback;

import java.util.List;

public interface GetGuessWordingCallBack {
    void onSuccess(List<String> imageUrls);
    void onFail(int resultCode);
}
