/*
 * Builds, once per process, lists of invite entries grouped by type value from the invite.json
 * asset, and hands them out by type. The constructor parses the JSON with Gson and maps each
 * declared type to a data class. It then turns each item into one instance per type its hex mask
 * selects. After that, getInviteList only reads the result.
 */
package com.ralnevia.spot.invite;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InviteManager {

    /**
     * Volatile, so a thread that sees a non-null instance through the double-checked locking also
     * sees its fully loaded map.
     */
    private static volatile InviteManager instance;
    /**
     * Keyed by type value and filled only inside loadConfig, which runs in the constructor before
     * the instance is assigned.
     */
    private final Map<Integer, List<BaseInviteData>> dataByType = new ConcurrentHashMap<>();

    private InviteManager() {
        // 加载配置
        loadConfig();
    }

    public static InviteManager getInstance() {
        if (instance == null) {
            synchronized (InviteManager.class) {
                if (instance == null) {
                    instance = new InviteManager();
                }
            }
        }
        return instance;
    }

    private void loadConfig() {
        // 读取assets文件
        String inputStr = readAsset("invite.json", MyApplication.getInstance());
        JsonBean jsonBean = new Gson().fromJson(inputStr, JsonBean.class);
        List<JsonBean.TypeBean> typeBeanList = jsonBean.getType();
        List<JsonBean.ItemsBean> itemsBeanList = jsonBean.getItems();
        int dataCount = itemsBeanList.size();
        // 初始化类型映射关系
        Map<Integer, Class<? extends BaseInviteData>> dataClassByType = new HashMap<>();
        // Types are registered first so each class and list exists before the item loop looks them
        // up; if two entries share a value, the later entry's class and fresh list replace the
        // earlier ones.
        for (int i = 0; i < typeBeanList.size(); i++) {
            JsonBean.TypeBean typeBean = typeBeanList.get(i);
            // 获取用于填充该类型的类
            Class<? extends BaseInviteData> clazz;
            try {
                clazz = (Class<? extends BaseInviteData>)
                        Class.forName(typeBean.getClass_name());
            } catch (ClassNotFoundException e) {
                Log.d("InviteManager",
                        "Class " + typeBean.getClass_name() + " Not Found");
                // An unknown class name falls back to the base type, whose title and desc stay
                // null, so its getTitle and getDesc return empty strings.
                clazz = BaseInviteData.class;
            }
            dataClassByType.put(typeBean.getValue(), clazz);
            // 初始化类型列表
            dataByType.put(typeBean.getValue(), new ArrayList<>());
        }

        for (int i = 0; i < dataCount; i++) {
            JsonBean.ItemsBean itemsBean = itemsBeanList.get(i);
            // An item joins every type whose value shares a bit with this hex mask: "6" is 0b110,
            // so values 2 and 4 match, 1 does not, and 0 never matches.
            int typeMask = Integer.parseInt(itemsBean.getType_mark(), 16);
            for (int j = 0; j < typeBeanList.size(); j++) {
                int type = typeBeanList.get(j).getValue();
                if ((typeMask & type) != 0) {
                    try {
                        Class<? extends BaseInviteData> clazz = dataClassByType.get(type);
                        // Needs an accessible no-arg constructor; if creation fails, the trace is
                        // printed and the item is skipped for this type only.
                        BaseInviteData inviteData = clazz.newInstance();
                        inviteData.load(itemsBean);
                        dataByType.get(type).add(inviteData);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Joins the asset's lines without separators, which suits JSON; on an IOException it returns
     * whatever was read before the failure.
     */
    private static String readAsset(String fileName, Context context) {
        StringBuilder buffer = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    buffer.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Returns the stored list itself rather than a copy, or null for a value that no type
     * declared.
     */
    public List<BaseInviteData> getInviteList(int type) {
        return dataByType.get(type);
    }

}
