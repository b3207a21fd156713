/*
 * Category entry mapped by Gson, with a name, an id and an icon path read from the JSON key
 * urlIcon. CategoryHolder and ExpandableListAdapter append that path to Constants.LINK_SUBTITLES
 * to load the icon. CategoryHolder also passes the whole object as a Serializable Intent extra.
 */
package com.eltarel.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItemModel implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("urlIcon")
    public String avatar;


    public CategoryItemModel(String name, String id){

        this.name = name;
        this.id = id;
    }

    public CategoryItemModel(String name, String id, String avatar){

        this.name = name;
        this.id = id;
        this.avatar = avatar;
    }
}
