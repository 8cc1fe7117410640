/*
 * Public callback interface that declares no methods.
 */
package com.solroza.wifipassword.auth;

public interface SessionCallback {
}
