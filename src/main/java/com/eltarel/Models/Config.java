/*
 * Holds remote configuration values that Gson maps from the JSON keys googleToken, otherAppId,
 * timeShowAds, gamelink and dictionary into package-private fields. Each field has a plain getter
 * and setter with no validation. A key missing from the JSON leaves null for a string field and 0
 * for timeShowAds.
 */
package com.eltarel.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Config implements Serializable {

    @SerializedName("googleToken")
    String googleToken;

    @SerializedName("otherAppId")
    String otherAppId;

    @SerializedName("timeShowAds")
    int timeShowAds;

    @SerializedName("gamelink")
    String gamelink;

    @SerializedName("dictionary")
    String dictionary;

    /**
     * Gson fills the fields directly by their serialized names when parsing, not through this
     * constructor.
     */
    public Config(String googleToken, String otherAppId, int timeShowAds, String gamelink, String dictionary){

        this.googleToken = googleToken;
        this.otherAppId = otherAppId;
        this.timeShowAds = timeShowAds;
        this.gamelink = gamelink;
        this.dictionary = dictionary;
    }

    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public String getGamelink() {
        return gamelink;
    }

    public void setGamelink(String gamelink) {
        this.gamelink = gamelink;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getOtherAppId() {
        return otherAppId;
    }

    public void setOtherAppId(String otherAppId) {
        this.otherAppId = otherAppId;
    }

    public int getTimeShowAds() {
        return timeShowAds;
    }

    public void setTimeShowAds(int timeShowAds) {
        this.timeShowAds = timeShowAds;
    }
}
