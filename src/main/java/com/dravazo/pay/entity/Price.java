/*
 * Holds one charging price option: ids and names, regular and VIP prices as floats, degree, image,
 * discount and a duration in both int and string forms.
 */
package com.dravazo.pay.entity;

public class Price {
    public  String chargingId;
    public  String chargingName;
    public  String priceDesc;
    public  float chargingPrice;
    public  float chargingPriceVip;
    public  String chargingDegree;
    public String pic;
    public  String discountName;
    public  String signCharging;
    public  String serial;
    public  int chargingDuration;
    public  String chargingDurations;

}
