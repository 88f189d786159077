/*
 * Maps the three bullet types (1, 2 and 3) to image URLs and returns them by type, through one
 * fixed getter per type, or by the type saved in PreferenceUtil. Each URL is the static base from
 * AppSettings with a file name appended. The constructor fills a static map, which the getters
 * read.
 */
package com.ralnevia.spot.bullet;

import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.PreferenceUtil;

import java.util.concurrent.ConcurrentHashMap;

public class BulletManager {

    private static final int BULLET_TYPE_GHOST = 1;
    private static final int BULLET_TYPE_HEART = 2;
    private static final int BULLET_TYPE_POOP = 3;

    /**
     * These are static final, so the static base is read once, when the class initialises; a later
     * change to AppSettings does not reach these URLs.
     */
    private static final String BULLET_GHOST_URL = AppSettings.getInstance().getStaticBase() + "ic_fodder_ghost.png";
    private static final String BULLET_HEART_URL = AppSettings.getInstance().getStaticBase() + "ic_fodder_heart.png";
    private static final String BULLET_POOP_URL = AppSettings.getInstance().getStaticBase() + "ic_fodder_poop.png";

    private static BulletManager instance = null;
    private String tag = "BulletManager";

    /**
     * Keyed by bullet type; a lookup with any key other than 1, 2 or 3 returns null.
     */
    private static ConcurrentHashMap<Integer, String> bulletUrls = new ConcurrentHashMap<>();

    private BulletManager() {
        bulletUrls.put(BULLET_TYPE_GHOST, BULLET_GHOST_URL);
        bulletUrls.put(BULLET_TYPE_HEART, BULLET_HEART_URL);
        bulletUrls.put(BULLET_TYPE_POOP, BULLET_POOP_URL);
    }

    public static BulletManager getInstance() {

        if (instance == null) {
            synchronized (BulletManager.class) {
                // Constructing again re-puts the same three entries, so the map's contents stay
                // the same.
                instance = new BulletManager();
            }
        }

        return instance;
    }

    public String getUrl(int type) {
        return bulletUrls.get(type);
    }

    public String getGhostUrl() {
        return bulletUrls.get(BULLET_TYPE_GHOST);
    }

    public String getHeartUrl() {
        return bulletUrls.get(BULLET_TYPE_HEART);
    }

    public String getPoopUrl() {
        return bulletUrls.get(BULLET_TYPE_POOP);
    }

    public String getSelectedUrl() {
        // The stored int type is boxed to look up the map; a saved type with no entry gives null.
        return bulletUrls.get(PreferenceUtil.getInstance().getBulletType());
    }
}
