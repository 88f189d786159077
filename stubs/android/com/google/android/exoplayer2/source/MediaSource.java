// Stand-in for ExoPlayer 2.8 (not served in a fitting version): something a player can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
