/*
 * Hosts the home-screen widget the way a launcher would and checks its rows and their buttons.
 * save writes the network lists to PrefsHelper, and host asks WidgetProvider to create a widget.
 * host also gets the list's factory from WidgetRemoteViewsService and puts an adapter over it that
 * applies each RemoteViews row to a real view. refresh reloads the factory and lays the list out
 * at 480×800 so that rows exist. A tap clicks a view in the first row and idles the main looper,
 * which lets its fill-in intent reach the widget code. AsyncTasks run inline, so WifiConnectTask
 * is done before its execute call returns.
 */
package com.solroza.wifipassword.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;
import com.solroza.wifipassword.WifiConnectTask;
import com.solroza.wifipassword.models.WifiInfo;
import com.solroza.wifipassword.models.WifiInfoWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * The Robolectric application; prefs, clipboard and Wi-Fi state all live in it for one test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ListView list;
    private RemoteViewsService.RemoteViewsFactory factory;

    /** The networks as MainPresenter.refreshWidget saves them: the full list and its active part. */
    private void save(boolean expanded) {
        // Both networks carry the same timestamp, so order by date cannot tell them apart.
        Date date = new Date();
        // One active and one archived network, so a list that showed the archive would have two
        // rows.
        PrefsHelper.saveWifiList(context, new HashSet<>(Arrays.asList(
                new WifiInfo("Home", "secret12", "WPA", false, date, "active", ""),
                new WifiInfo("Old", "old12345", "WPA", false, date, "archive", ""))));
        // The expanded flag decides whether the row starts with its action buttons open.
        PrefsHelper.saveWidgetList(context, new HashSet<>(Arrays.asList(
                new WifiInfoWidget("Home", "secret12", false, date, expanded))));
    }

    /**
     * What a launcher does: it binds a widget to the provider, which is asked for an update, and
     * fills the widget's list from the service that the list is bound to. A tap on a row's view
     * sends the list's template intent filled in with the view's intent.
     */
    private void host() throws Exception {
        // The system binds the list's service only when the permission guards it.
        assertEquals(Manifest.permission.BIND_REMOTEVIEWS, context.getPackageManager().getServiceInfo(
                new ComponentName(context, WidgetRemoteViewsService.class), 0).permission);
        // createWidget runs the provider's update and inflates widget_layout, the way a bound
        // widget would.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        list = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.main_widget_listview);
        // The intent carries the widget id, as the binding intent from a launcher does.
        Intent intent = new Intent(context, WidgetRemoteViewsService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // onCreate has to run before getCount or getViewAt is called, as a launcher calls it
        // first.
        factory = Robolectric.setupService(WidgetRemoteViewsService.class).onGetViewFactory(intent);
        factory.onCreate();
        // The adapter takes the launcher's part: positions and ids come straight from the factory.
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return factory.getCount(); }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return factory.getItemId(position); }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                // With this flag set, a row's fill-in click intents are merged into the list's
                // template intent when clicked.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                // Every call inflates a new row and convertView is ignored, so the children always
                // show the factory's current state.
                return row.apply(context, parent);
            }
        });
        refresh();
    }

    /** The list after its data changed, as the provider's update asks. */
    private void refresh() {
        // The factory reloads the saved lists, and the adapter is told of the change.
        factory.onDataSetChanged();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // ListView only creates its children during layout, so it must be measured and laid out
        // before row can find anything.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private View row(int position, int id) {
        // The list never scrolls, so child index and adapter position are the same.
        return list.getChildAt(position).findViewById(id);
    }

    private void tap(int id) {
        row(0, id).performClick();
        // Idling delivers the work that the click posted, such as the broadcast to the widget
        // code, before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void runTasksAtOnce() {
        // Runnable::run acts as the Executor, so every AsyncTask runs on the calling thread before
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void listsTheActiveNetworksSavedForTheWidget() throws Exception {
        save(false);
        host();
        assertEquals(1, list.getChildCount());
        assertEquals("Home", ((TextView) row(0, R.id.main_list_item_ssid_textview)).getText().toString());
        assertEquals("secret12", ((TextView) row(0, R.id.main_list_item_password_textview)).getText().toString());
        // A row saved as collapsed has its detail layout gone.
        assertEquals(View.GONE, row(0, R.id.main_list_item_expanded_layout).getVisibility());
        // The enabler icon is hidden but still takes its space.
        assertEquals(View.INVISIBLE, row(0, R.id.main_list_enabler_imageview).getVisibility());
    }

    @Test
    public void tapOnARowExpandsItAndSavesThatAndASecondTapFoldsIt() throws Exception {
        save(false);
        host();
        tap(R.id.main_list_item_header_layout);
        // The saved list is read back under the WIDGET_LIST key, which shows that the tap
        // persisted its state and did not just change a view.
        assertTrue(PrefsHelper.parseWidgetList(PrefsHelper.getString(context, "WIDGET_LIST", null))
                .iterator().next().widgetExpand);
        // The saved expansion only shows after the factory reloads and the rows are rebuilt.
        refresh();
        assertEquals(View.VISIBLE, row(0, R.id.main_list_item_expanded_layout).getVisibility());
        tap(R.id.main_list_item_header_layout);
        refresh();
        assertEquals(View.GONE, row(0, R.id.main_list_item_expanded_layout).getVisibility());
    }

    @Test
    public void copyPutsThePasswordOnTheClipboard() throws Exception {
        // The row starts expanded, with its action buttons shown.
        save(true);
        host();
        tap(R.id.main_list_item_copy_actionbutton);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSsidAndPassword() throws Exception {
        save(true);
        host();
        tap(R.id.main_list_item_share_actionbutton);
        Intent send = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("SSID : Home\nPassword : secret12", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void connectConfiguresAndEnablesThatNetwork() throws Exception {
        save(true);
        host();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first, so the assertion below proves that connect turned it on.
        wifiManager.setWifiEnabled(false);
        tap(R.id.main_list_item_connect_button);
        assertTrue(wifiManager.isWifiEnabled());
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        assertEquals(1, configs.size());
        WifiConfiguration config = configs.get(0);
        // WifiConfiguration takes an ASCII SSID and passphrase wrapped in double quotes.
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret12\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The pair is the network id and whether other networks were disabled; both show that the
        // new network was the one enabled.
        assertEquals(config.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifiManager).getLastEnabledNetwork().second);
    }

    @Test
    public void connectTaskConfiguresOpenAndWepNetworksAndSkipsOtherTypes() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Because the executor runs them inline, the three tasks finish in order. The open network
        // is saved as hidden, because its fourth argument is true.
        new WifiConnectTask(wifiManager).execute(new WifiInfo("Street", "", "nopass", true, null, "active", ""));
        new WifiConnectTask(wifiManager).execute(new WifiInfo("Lab", "0123456789", "WEP", false, null, "active", ""));
        new WifiConnectTask(wifiManager).execute(new WifiInfo("Odd", "pass1234", "EAP", false, null, "active", ""));
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // Two configs mean the EAP network was skipped and no config was added for it.
        assertEquals(2, configs.size());
        // The test does not rely on the order of configured networks, so it matches by SSID.
        WifiConfiguration open = configs.get(0).SSID.equals("\"Street\"") ? configs.get(0) : configs.get(1);
        WifiConfiguration wep = configs.get(0) == open ? configs.get(1) : configs.get(0);
        assertTrue(open.hiddenSSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // A WEP key of 10 hex digits goes in unquoted.
        assertEquals("0123456789", wep.wepKeys[0]);
        // WEP was the last network configured, since the EAP task added nothing, so it is the one
        // that was enabled last.
        assertEquals(wep.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
    }
}
