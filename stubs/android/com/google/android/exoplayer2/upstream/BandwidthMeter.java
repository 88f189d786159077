// Stand-in for ExoPlayer 2.8 (not served in a fitting version): bandwidth estimate type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
