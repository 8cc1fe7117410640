/*
 * Gson model for a JSON object carrying one "version" string.
 */
package com.solroza.wifipassword.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonVersion {
    @SerializedName("version")
    @Expose
    private String version;

    /**
     * Returned as raw text, not parsed as a number.
     */
    public String getVersion() {
        return version;
    }
}
