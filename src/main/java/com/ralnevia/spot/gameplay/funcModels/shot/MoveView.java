/*
 * Custom view that paints every projectile in its list on each draw pass. Each Projectile.draw
 * also moves the shot and checks for hits, so drawing drives the animation while ShotManager
 * supplies the shared list and asks for redraws.
 */
package com.ralnevia.spot.gameplay.funcModels.shot;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 射击view
 *
 */

public class MoveView extends View {

    private Context context;
    public ArrayList<Projectile> shots = new ArrayList<Projectile>();

    public MoveView(Context context) {
        this(context, null);
    }

    public MoveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (shots != null) {
            for (int i = 0; i < shots.size(); i++) {
                Projectile shot = shots.get(i);
                shot.draw(canvas);
                // A shot's draw can trigger a hit or miss callback that removes it from this same
                // shared list; stepping i back keeps the shot that slid into slot i from being
                // skipped.
                if (i >= shots.size() || shots.get(i) != shot) {
                    i--;
                }
            }
        }

    }

    public void setmShotList(ArrayList<Projectile> shotlist) {
        this.shots = shotlist;
    }

}
