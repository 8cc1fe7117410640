/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package com.solroza.wifipassword.auth;

public interface AuthCallbacks {
}
