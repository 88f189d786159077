// Stand-in for ExoPlayer 2.8 (not served in a fitting version): track selection factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
