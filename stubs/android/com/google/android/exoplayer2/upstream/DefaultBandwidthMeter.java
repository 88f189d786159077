// Stand-in for ExoPlayer 2.8 (not served in a fitting version): the default bandwidth meter.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
