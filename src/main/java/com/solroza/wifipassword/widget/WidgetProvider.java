/*
 * Runs the home-screen widget. On update it binds each widget's list to WidgetRemoteViewsService
 * and installs one broadcast template for clicks on list rows. Row clicks come back as
 * ON_MORE_CLICK broadcasts, which handleCommand dispatches on COMMAND: copy the password, toggle a
 * row open or shut, connect to the matching saved network, or share the credentials. Toggling
 * saves the widget list and calls requestUpdate, whose ACTION_APPWIDGET_UPDATE broadcast makes the
 * list reload through the factory.
 */
package com.solroza.wifipassword.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solroza.wifipassword.App;
import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;
import com.solroza.wifipassword.WifiConnectTask;
import com.solroza.wifipassword.UiUtils;
import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.models.WifiInfoWidget;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Builds one widget's layout, attaches the list adapter and click template, then pushes the
     * result to the widget manager.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        bindRemoteAdapter(remoteViews, context, appWidgetId);

        Intent moreClickIntent = new Intent(context, WidgetProvider.class);
        moreClickIntent.setAction("ON_MORE_CLICK");
        // The data field is set to the intent's own URI form. Row fill-in intents then add only
        // their extras to this template.
        moreClickIntent.setData(Uri.parse(moreClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_UPDATE_CURRENT keeps one pending intent and replaces its extras each time the
        // template is set.
        PendingIntent moreClickPendingIntent = PendingIntent.getBroadcast(context, 0, moreClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.main_widget_listview, moreClickPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Marks every instance's list as changed, so the factory runs onDataSetChanged and
            // reloads from storage. The intent from requestUpdate carries no widget ids, so
            // super.onReceive does not call onUpdate for it.
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), R.id.main_widget_listview);
            }
            if (action.equals("ON_MORE_CLICK")) {
                Bundle bundle = intent.getExtras();
                handleCommand(context, bundle);
            }
        }
        // Always called, so the standard widget broadcasts still reach onUpdate and the other
        // lifecycle callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void bindRemoteAdapter(RemoteViews layout, Context context, int appWidgetId) {
        // The widget id travels in this extra to WidgetListFactory's constructor.
        Intent intent = new Intent(context, WidgetRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        layout.setRemoteAdapter(R.id.main_widget_listview, intent);
    }

    /**
     * Explicit broadcast to this provider only; onReceive handles it by refreshing list data, not
     * by rebuilding layouts.
     */
    public static void requestUpdate(Context context) {
        Intent mIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mIntent.setComponent(new ComponentName(context, WidgetProvider.class));
        context.sendBroadcast(mIntent);
    }

    /**
     * Reverses createActionIntent. Returns null when the ITEM bundle, SSID or password is missing.
     * Missing booleans read as false, and a missing date becomes null.
     */
    private static WifiInfoWidget readItem(Bundle bundle) {
        Bundle itemBundle = bundle.getBundle("ITEM");
        if (itemBundle == null) {
            return null;
        }
        String ssid = itemBundle.getString("SSID");
        String password = itemBundle.getString("password");
        if (ssid == null || password == null) {
            return null;
        }
        Date date = itemBundle.containsKey("date") ? new Date(itemBundle.getLong("date")) : null;
        return new WifiInfoWidget(ssid, password, itemBundle.getBoolean("hidden"), date, itemBundle.getBoolean("widgetExpand"));
    }

    private void handleCommand(Context context, Bundle bundle) {
        if (bundle != null) {
            String command = bundle.getString("COMMAND");
            if (!TextUtils.isEmpty(command)) {

                switch (command) {
                    case "COPY": {
                        WifiInfoWidget wifiInfoWidget = readItem(bundle);
                        if (wifiInfoWidget != null) {
                            App.logEvent("widget", "копировать");
                            UiUtils.copyToClipboard(context, wifiInfoWidget.password);
                            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case "MORE": {
                        WifiInfoWidget wifiInfoWidget = readItem(bundle);
                        if (wifiInfoWidget != null) {
                            // Flips the flag taken from the clicked row. The stored entry still
                            // equals it, because equality ignores widgetExpand. Changing the flag
                            // in place does not disturb the set, because hashCode ignores it too.
                            wifiInfoWidget.widgetExpand = !wifiInfoWidget.widgetExpand;
                            Set<WifiInfoWidget> widgetsSet = new HashSet<>();
                            String json = PrefsHelper.getString(context, "WIDGET_LIST", null);
                            if (json != null) {
                                widgetsSet = PrefsHelper.parseWidgetList(json);
                            }
                            if (widgetsSet != null) {
                                for (WifiInfoWidget storedWidget : widgetsSet) {
                                    if (storedWidget.equals(wifiInfoWidget)) {
                                        storedWidget.widgetExpand = wifiInfoWidget.widgetExpand;
                                        // The whole set is saved with the one changed entry, then
                                        // all widgets are asked to reload. If no stored entry
                                        // matches, nothing is saved or refreshed.
                                        PrefsHelper.saveWidgetList(context, widgetsSet);
                                        requestUpdate(context);
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case "CONNECT": {
                        WifiInfoWidget wifiInfoWidget = readItem(bundle);
                        if (wifiInfoWidget != null) {
                            App.logEvent("widget", "подключить сеть");
                            // With no Wi-Fi service the command ends before any toast appears.
                            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (mWifiManager == null) {
                                return;
                            }
                            Toast.makeText(context, R.string.enable_wifi_network, Toast.LENGTH_SHORT).show();
                            Set<WifiInfo> wifiInfoSet = new HashSet<>();
                            String json = PrefsHelper.getString(context, "mMainList", null);
                            if (json != null) {
                                wifiInfoSet = PrefsHelper.parseWifiList(json);
                            }
                            if (wifiInfoSet != null) {
                                for (WifiInfo wifiInfo : wifiInfoSet) {
                                    // Matches on SSID, password and hidden only, ignoring type, so
                                    // the first such saved entry is the one connected.
                                    if (wifiInfo.SSID.equals(wifiInfoWidget.SSID) && wifiInfo.password.equals(wifiInfoWidget.password) && wifiInfo.hidden == wifiInfoWidget.hidden) {
                                        AsyncTask<WifiInfo, Object, Object> wifiConnectTask = new WifiConnectTask(mWifiManager);
                                        // A newly built task reports PENDING, so this runs the
                                        // task once with the matched entry.
                                        if (wifiConnectTask.getStatus().toString().equals("PENDING"))
                                            wifiConnectTask.execute(wifiInfo);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case "SHARE": {
                        WifiInfoWidget wifiInfoWidget = readItem(bundle);
                        if (wifiInfoWidget != null) {
                            App.logEvent("widget", "строка логин-пароль");
                            // For example SSID "Home" and password "abc" give two lines: "SSID :
                            // Home" then "Password : abc".
                            String shareString = "SSID : " + wifiInfoWidget.SSID + '\n' +
                                    "Password : " + wifiInfoWidget.password;

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                            // Needed because the activity is started from a receiver context, not
                            // from an activity.
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendIntent.setType("text/plain");
                            context.startActivity(sendIntent);
                        }
                        break;
                    }
                }

            }
        }
    }
}
