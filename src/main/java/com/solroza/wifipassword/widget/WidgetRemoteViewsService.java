/*
 * Answers the list's adapter binding with a new WidgetListFactory, giving it the application
 * context and the intent that carries the widget id.
 */
package com.solroza.wifipassword.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(getApplicationContext(), intent);
    }
}
