/*
 * Gson model for one entry of the "items" array, holding its "image" and "package" strings.
 */
package com.solroza.wifipassword.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonItem {

    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Renamed because the JSON key "package" is a reserved word in Java.
     */
    @SerializedName("package")
    @Expose
    private String packageName;

    public String getImage() {
        return image;
    }
    public String getPackageName() {
        return packageName;
    }
}
