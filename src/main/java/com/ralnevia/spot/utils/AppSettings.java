package com.ralnevia.spot.utils;

/**
 * Where the app finds its servers. Each address is read from a system property and defaults to
 * this machine (the backend stand-in): spot.server.host (default localhost) gives the host,
 * spot.api.base, spot.mqtt.uri, spot.media.base, spot.static.base, spot.share.base,
 * spot.upload.host and spot.web.base override one address each.
 */
public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private static String host() {
        return System.getProperty("spot.server.host", "localhost");
    }

    /** Base url of the HTTP API, ending in "/". */
    public String getBaseUrl() {
        return System.getProperty("spot.api.base", "http://" + host() + ":8080/");
    }

    /** MQTT broker uri. */
    public String getMqttUri() {
        return System.getProperty("spot.mqtt.uri", "ssl://" + host() + ":8883");
    }

    /** Prefix of uploaded media: the media url is this prefix plus the upload key. */
    public String getMediaBase() {
        return System.getProperty("spot.media.base", "http://" + host() + ":8080/media/");
    }

    /** Prefix of the static files (bullet images, black.mp4). */
    public String getStaticBase() {
        return System.getProperty("spot.static.base", "http://" + host() + ":8080/static/");
    }

    /** Share pages host, used until /user/Sync gives one. */
    public String getShareBase() {
        return System.getProperty("spot.share.base", getBaseUrl());
    }

    /** host:port of the upload server (Qiniu form upload). */
    public String getUploadHost() {
        return System.getProperty("spot.upload.host", host() + ":8080");
    }

    /** Host of the web pages (about, privacy, terms), ending in "/". */
    public String getWebBase() {
        return System.getProperty("spot.web.base", getBaseUrl() + "web/");
    }
}
