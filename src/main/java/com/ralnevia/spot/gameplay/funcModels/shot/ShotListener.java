package com.ralnevia.spot.gameplay.funcModels.shot;

import com.ralnevia.spot.entity.marker.MarkerBean;

/**
 * Both callbacks are called from Projectile.checkHits, so they run while the view is drawing.
 */
public interface ShotListener {

    /**
     * 子弹碰到"目标"
     *
     * @param shot    子弹
     * @param marker  被击中的目标
     */
    void onShotHit(Projectile shot, MarkerBean marker);

    /**
     * 子弹未击中任何"目标"
     *
     * @param shot 子弹
     */
    void onShotMissed(Projectile shot);
}
