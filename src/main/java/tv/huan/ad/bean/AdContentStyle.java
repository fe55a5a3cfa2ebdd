/*
 * Has only image and video values; there is none for the sound type a Content can carry.
 */
package tv.huan.ad.bean;

/**
 * Kind of media handed to an AdsCallBack.
 */
public enum AdContentStyle {
    IMG, VIDEO
}
