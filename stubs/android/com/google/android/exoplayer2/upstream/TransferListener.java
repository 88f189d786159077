// Stand-in for ExoPlayer 2.8 (not served in a fitting version): listener of data transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
