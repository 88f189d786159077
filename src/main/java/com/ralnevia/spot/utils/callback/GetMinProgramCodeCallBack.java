/*
 * Result listener that hands back a View on success and nothing on failure.
 */
package com.ralnevia.spot.utils.callback;

import android.view.View;

public interface GetMinProgramCodeCallBack {
    void suc(View imageView);
    void fail();
}
