package com.norrenia.lscms.app.model;

/**
 * An ad from the ad service (not rebuilt: it answers "no ad", so no field is read).
 */
public class AdsEntry {
}
