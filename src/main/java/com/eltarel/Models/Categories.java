/*
 * Category group mapped by Gson: a display name and its child categories under the JSON key
 * children. It implements Serializable, so it can be placed in an Intent extra.
 */
package com.eltarel.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Categories implements Serializable{

    @SerializedName("name")
    public String name;

    @SerializedName("children")
    public ArrayList<CategoryItemModel> children;

    public Categories(String name, ArrayList<CategoryItemModel> children){

        this.name = name;
        this.children = children;
    }
}
