/*
 * The reasons a load passes to onAdError; each constant carries nothing beyond its name.
 */
package com.welriren;

/**
 * Why a load gave no ad.
 */
public enum AdError {
    NO_APPKEY, NO_OFFERS, SERVER_ERROR, ILLEGAL_PLACEMENT_ID, REQUEST_FREQUENTLY, PLACEMENT_TYPE_ERROR
}
