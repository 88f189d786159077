/*
 * Plain data holder for one tips record, stored in the TIPS_TRIGGER table by TipsTriggerDao, with
 * a local id, a server tips_id, level, tag, user and source names, a map name and preview, and two
 * long time values, fire and fire_extinguish_at.
 */
package com.ralnevia.spot.database;

public class TipsTrigger {
    //用于本地数据库的id，唯一
    public Long id;
    private String tag;
    private int level;
    //服务器返回的tips_id，唯一
    public String tips_id;
    private String userName;
    //发消程序的abbr
    private String sourceAbbr;
    //地区名字
    private String mapName="";
    //地区缩略图
    private String mapPreView="";
    //这条消息触发的时间
    private long fire;
    //灭火时间
    private long fire_extinguish_at;

    /**
     * Leaves mapName and mapPreView as empty strings and every other reference field null.
     */
    public TipsTrigger(){

    }

    public TipsTrigger(Long id, String tag, int level, String tips_id, String userName, String sourceAbbr,
                       String mapName,String mapPreView, long fire, long fire_extinguish_at){
        this.id = id;
        this.tag=tag;
        this.level=level;
        this.tips_id=tips_id;
        this.userName=userName;
        this.sourceAbbr=sourceAbbr;
        // The full constructor overwrites the empty-string defaults, so mapName and mapPreView are
        // null here whenever null is passed, as TipsTriggerDao does for NULL columns.
        this.mapName=mapName;
        this.mapPreView=mapPreView;
        this.fire=fire;
        this.fire_extinguish_at=fire_extinguish_at;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTips_id() {
        return tips_id;
    }

    public void setTips_id(String tips_id) {
        this.tips_id = tips_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSourceAbbr() {
        return sourceAbbr;
    }

    public void setSourceAbbr(String sourceAbbr) {
        this.sourceAbbr = sourceAbbr;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapPreView() {
        return mapPreView;
    }

    public void setMapPreView(String mapPreView) {
        this.mapPreView = mapPreView;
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
}
