// Stand-in for ExoPlayer 2.8 (not served in a fitting version): chooses tracks for a player.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
