package com.ralnevia.spot.utils.update;

import com.google.gson.Gson;
import com.ralnevia.spot.entity.update.UpdateBean;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.callback.UpdateCallBack;
import com.ralnevia.spot.utils.network.api.OkHttpUsualUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * App update check: asks the server (app/CheckUpdate with the version sent to /user/Sync) for a
 * newer version. An offer ({"describe", "url"} as JSON) is handed on as an UpdateBean, with its
 * download url in AppUtils.cachedLanguage, which UpdateTipAct opens; no offer (an empty body)
 * gives a null bean, which opens nothing. The callback runs on OkHttp's thread.
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(final UpdateCallBack callBack) {
        OkHttpUsualUtil.enqueueGet(AppSettings.getInstance().getBaseUrl() + "app/CheckUpdate?os=Android&version=" + AppUtils.getSyncVersion(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UpdateBean updateBean = response.isSuccessful() ? new Gson().fromJson(response.body().string(), UpdateBean.class) : null;
                response.close();
                if (updateBean != null) {
                    AppUtils.cachedLanguage = updateBean.getUrl();
                }
                callBack.showUpdate(updateBean);
            }
        });
    }
}
