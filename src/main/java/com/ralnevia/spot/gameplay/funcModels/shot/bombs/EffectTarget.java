package com.ralnevia.spot.gameplay.funcModels.shot.bombs;

/**
 * One particle of a ParticleEmitter burst: where it is, how fast it moves (px per ms), and the
 * alpha and scale that the effects change over its life.
 */
public class EffectTarget {
    public float x;
    public float y;
    public float speedX;
    public float speedY;
    public int alpha = 255;
    public float scale = 1f;
}
