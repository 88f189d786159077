/*
 * Declares two callbacks: a position change with its play-when-ready flag, and a release.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.listeners;

public interface VideoStateListener {
    void onPositionChanged(int position, boolean playWhenReady);
    void onVideoReleased();
}
