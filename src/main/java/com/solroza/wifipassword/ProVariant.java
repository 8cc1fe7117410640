/*
 * Groups three int constants, MONTH, YEAR and ONE_TIME, in an annotation kept only at source
 * level.
 */
package com.solroza.wifipassword;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface ProVariant {

    int MONTH = 0;
    int YEAR = 1;
    int ONE_TIME = 2;

}
