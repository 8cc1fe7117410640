/*
 * Handles a row's popup menu. The copy item shares the network name and password as plain text
 * through an app chooser. The QR item builds a Wi-Fi QR payload and opens QRActivity with it under
 * the "qr_text" extra.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ShareCompat;

import com.solroza.wifipassword.models.WifiInfo;

public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    private Context context;
    private WifiInfo info;

    public MenuItemListener(Context context, WifiInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == com.solroza.wifipassword.R.id.menuCopy) {
            App.logEvent("card", "строка логин-пароль");
            // Example: SSID Home and password abc give the two lines "SSID : Home" and "Password :
            // abc".
            String shareText = "SSID : " + info.SSID + "\nPassword : " + info.password;
            // The context must be an Activity, because the share builder is created from it by a
            // cast.
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) context);
            builder.setText(shareText);
            builder.setType("text/plain");
            builder.setChooserTitle(com.solroza.wifipassword.R.string.choose_app);
            builder.startChooser();
            return true;
        } else if (item.getItemId() == com.solroza.wifipassword.R.id.menuQr) {
            App.logEvent("card", "строка QR");
            String qrText;
            //сгенерируем строку для qr кода
            // Example: type WPA, SSID Home, password abc, not hidden gives
            // "WIFI:T:WPA;S:Home;P:abc;H:false;". A \, ;, ",", : or " in a value gets a \ before it.
            qrText = "WIFI:T:" + info.type + ";S:" + escape(info.SSID) + ";P:" + escape(info.password) + ";H:" + info.hidden + ";";
            //передаем через intent данные в activity
            Intent intent = new Intent(context, QRActivity.class);
            intent.putExtra("qr_text", qrText);
            context.startActivity(intent);
        }
        // Only the copy item returns true. The QR branch and any other id return false.
        return false;

    }

    private static String escape(String value) {
        // Null is returned unchanged. Otherwise each backslash, semicolon, comma, colon or double
        // quote gets a backslash before it, so a;b becomes a\;b.
        return value == null ? null : value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
