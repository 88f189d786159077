/*
 * Pairs one lyric search result from the server with its display text as a Spanned, for
 * LyricAdapter to bind into a row; the adapter reads the package-private fields directly rather
 * than through the getters.
 */
package com.ralnevia.spot.task.upload;

import android.text.Spanned;

import com.remark.RemarkProtos;

public class LyricData {
    RemarkProtos.LyricSearchPB mData;
    Spanned mRichLyric;

    public LyricData(RemarkProtos.LyricSearchPB data, Spanned richLyric) {
        mData = data;
        mRichLyric = richLyric;
    }

    public RemarkProtos.LyricSearchPB getmData() {
        return mData;
    }

    public void setmData(RemarkProtos.LyricSearchPB mData) {
        this.mData = mData;
    }

    public Spanned getmRichLyric() {
        return mRichLyric;
    }

    public void setmRichLyric(Spanned mRichLyric) {
        this.mRichLyric = mRichLyric;
    }
}
