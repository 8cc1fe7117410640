/*
 * Gson model for a JSON object whose "items" array becomes a list of JsonItem entries.
 */
package com.solroza.wifipassword.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonFile {

    @SerializedName("items")
    @Expose
    private List<JsonItem> list = null;

    /**
     * Null if the JSON had no "items" key.
     */
    public List<JsonItem> getList() {
        return list;
    }
}
