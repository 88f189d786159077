package com.ralnevia.spot.entity.contact;

public class ContactInfo {

    private int type;
    private String id;
    private String name;
    private String namePinyin;
    private String nameSort;
    private String phone;
    private String content;
    private String spotName;
    private String spotUserName;
    private String spotUserHead;
    private String sourceAbbr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public String getSpotUserName() {
        return spotUserName;
    }

    public void setSpotUserName(String spotUserName) {
        this.spotUserName = spotUserName;
    }

    public String getSpotUserHead() {
        return spotUserHead;
    }

    public void setSpotUserHead(String spotUserHead) {
        this.spotUserHead = spotUserHead;
    }

    public String getSourceAbbr() {
        return sourceAbbr;
    }

    public void setSourceAbbr(String sourceAbbr) {
        this.sourceAbbr = sourceAbbr;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }

    public String getContent() {
        return content;
    }
}
