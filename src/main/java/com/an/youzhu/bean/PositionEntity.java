/*
 * A location fixed at construction: coordinates, address and city. No setters exist, and city has
 * no getter, so only the first three can be read back.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class PositionEntity extends Entity {

    private double latitue;

    private double longitude;

    private String address;

    private String city;

    public PositionEntity(double latitue, double longitude, String address, String city) {
        this.latitue = latitue;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }

    public double getLatitue() {
        return latitue;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
