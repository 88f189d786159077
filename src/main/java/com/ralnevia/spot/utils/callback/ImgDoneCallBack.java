/*
 * Completion hook that hands the implementer a finished View.
 */
package com.ralnevia.spot.utils.callback;

import android.view.View;

public interface ImgDoneCallBack {
    void done(View view);
}
