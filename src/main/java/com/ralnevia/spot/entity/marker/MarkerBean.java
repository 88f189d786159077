package com.ralnevia.spot.entity.marker;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.Serializable;

public class MarkerBean implements Serializable {

    private int userId;
    private String userName;
    private String nick;
    private String headUrl;
    private LatLng latLng;
    private long locationTime;
    private String guess;
    private int guessType;
    private long guessTime;
    private boolean newStory;
    private long fire;
    private long fire_extinguish_at;
    private Drawable drawable;
    private float[] floats;
    private PointF pointF;
    private boolean returnShot;
    private double latShift;
    private double lonShift;
    private MarkerBean tileBoundTo;
    private int markerType;
    private long entityId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = (int) userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public String getGuess() {
        return guess;
    }

    public void setGuess(String guess) {
        this.guess = guess;
    }

    public int getGuessType() {
        return guessType;
    }

    public void setGuessType(int guessType) {
        this.guessType = guessType;
    }

    public long getGuessTime() {
        return guessTime;
    }

    public void setGuessTime(long guessTime) {
        this.guessTime = guessTime;
    }

    public void setNewStory(boolean newStory) {
        this.newStory = newStory;
    }

    public long getFire() {
        return fire;
    }

    public void setFire(long fire) {
        this.fire = fire;
    }

    public long getFire_extinguish_at() {
        return fire_extinguish_at;
    }

    public void setFire_extinguish_at(long fire_extinguish_at) {
        this.fire_extinguish_at = fire_extinguish_at;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public float[] getFloats() {
        return floats;
    }

    public void setFloats(float[] floats) {
        this.floats = floats;
    }

    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }

    public boolean isReturnShot() {
        return returnShot;
    }

    public void setReturnShot(boolean returnShot) {
        this.returnShot = returnShot;
    }

    public double getLatShift() {
        return latShift;
    }

    public void setLatShift(double latShift) {
        this.latShift = latShift;
    }

    public double getLonShift() {
        return lonShift;
    }

    public void setLonShift(double lonShift) {
        this.lonShift = lonShift;
    }

    public MarkerBean getTileBoundTo() {
        return tileBoundTo;
    }

    public void setTileBoundTo(MarkerBean tileBoundTo) {
        this.tileBoundTo = tileBoundTo;
    }

    public int getMarkerType() {
        return markerType;
    }

    public long getEntityId() {
        return entityId;
    }
}
