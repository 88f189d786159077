package com.ralnevia.spot.utils.update;

import com.ralnevia.spot.utils.callback.UpdateCallBack;

/**
 * App update check. The server offers no update endpoint, so every check reports that there is
 * no update (a null bean, which opens nothing).
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(UpdateCallBack callBack) {
        callBack.showUpdate(null);
    }
}
