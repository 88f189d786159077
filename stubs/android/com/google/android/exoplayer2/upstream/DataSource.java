// Stand-in for ExoPlayer 2.8 (not served in a fitting version): data source factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
