package com.ralnevia.spot.entity.eventbus;

public class SelectCityEvent {

    private String name;
    private String phone;
    private String location;

    public SelectCityEvent(String name, String phone, String location) {
        this.name = name;
        this.phone = phone;
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
