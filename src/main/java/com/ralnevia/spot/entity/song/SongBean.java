package com.ralnevia.spot.entity.song;

/**
 * One song of a lyric search, copied from LyricSearchPB.
 */
public class SongBean {

    private String id;
    private String title;
    private String singer;
    private String album;
    private int start_at;
    private int duration;
    private String lyric;
    private String m4a_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getM4a_url() {
        return m4a_url;
    }

    public void setM4a_url(String m4a_url) {
        this.m4a_url = m4a_url;
    }
}
