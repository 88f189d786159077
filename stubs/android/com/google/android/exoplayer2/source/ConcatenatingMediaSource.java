// Stand-in for ExoPlayer 2.8 (not served in a fitting version): a playlist of sources, one window each.
package com.google.android.exoplayer2.source;

public class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    public int getSize() {
        return mediaSources.length;
    }
}
