/*
 * Category entry like CategoryItemModel, but with an int avatar, so the JSON value under urlIcon
 * must parse as an integer for Gson.
 */
package com.eltarel.adapters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("urlIcon")
    public int avatar;


    public CategoryItem(String name, String id){

        this.name = name;
        this.id = id;
    }

    public CategoryItem(String name, String id, int avatar){

        this.name = name;
        this.id = id;
        this.avatar = avatar;
    }
}
