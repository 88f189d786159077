/*
 * Receives an UpdateBean so the implementer can present the update.
 */
package com.ralnevia.spot.utils.callback;

import com.ralnevia.spot.entity.update.UpdateBean;

public interface UpdateCallBack {
    void showUpdate(UpdateBean updateBean);
}
