/*
 * Contract for effects that set fields on an EffectTarget from a timestamp.
 */
package com.ralnevia.spot.gameplay.funcModels.shot.bombs.effects;

import com.ralnevia.spot.gameplay.funcModels.shot.bombs.EffectTarget;

public interface Effect {
    public void apply(EffectTarget rect, long time);
}
