package com.solroza.wifipassword;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solroza.wifipassword.models.WifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Helpers shared by the screens, the widget and the game.
 */
public class UiUtils {
    private static final Random random = new Random();

    /**
     * dp in pixels of the given context's screen.
     */
    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float spToPx(float sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * Both bounds are included: randomInt(0, 10) gives one of 11 values.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * angle is in radians; the rotation is cut to whole degrees, as Projectile does.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, double angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate((int) Math.toDegrees(angle));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Google's public test ad units: they serve test ads only. */
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * By SSID, ignoring case.
     */
    public static void sortWifiList(List<WifiInfo> list) {
        Collections.sort(list, new SsidComparator());
    }

    private static class SsidComparator implements Comparator<WifiInfo> {
        @Override
        public int compare(WifiInfo a, WifiInfo b) {
            return a.SSID.compareToIgnoreCase(b.SSID);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * PERMISSION_GRANTED is 0, so all zeros means every permission asked for was granted.
     */
    public static boolean allZero(int[] values) {
        for (int value : values) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * False when no installed app takes the intent.
     */
    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The developer's page in the store app, else on the store's web site, else a message.
     */
    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.developer_page_market)));
        if (!tryStartActivity(context, intent)) {
            intent.setData(Uri.parse(context.getString(R.string.developer_page_web)));
            if (!tryStartActivity(context, intent)) {
                Toast.makeText(context, R.string.no_browser, Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlText(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The device and app lines added under a feedback mail, as HTML.
     */
    public static String buildDeviceInfo(Context context) {
        return "<br><br>" + Build.MANUFACTURER + " " + Build.MODEL + "<br>Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")<br>" + context.getString(R.string.app_name) + " 2.7.6";
    }

    /**
     * The name a content provider gives the file, else the last segment of the path; "" when
     * neither is known.
     */
    public static String getDisplayFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
    }

    /**
     * Asks for the storage permission first when it is missing; the answer comes back to
     * MainPresenter.onPermissionsResult as request 100, which exports then.
     */
    public static void exportWithPermission(Activity activity, Set<WifiInfo> networks) {
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            exportWifiListToCsv(activity, networks);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Writes every network to "Wi-Fi Password/wp_export.csv" on the external storage, the file that
     * parseExportedWifi reads back: a header line, then one line a network, dates in milliseconds.
     */
    public static void exportWifiListToCsv(Activity activity, Set<WifiInfo> networks) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Wi-Fi Password");
        File file = new File(dir, "wp_export.csv");
        StringBuilder csv = new StringBuilder(csvLine(CSV_COLUMNS));
        for (WifiInfo n : networks) {
            csv.append(csvLine(new String[] {n.ID, n.SSID, n.password, n.type, String.valueOf(n.hidden),
                    n.date == null ? null : String.valueOf(n.date.getTime()), n.state, n.comment}));
        }
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(csv.toString().getBytes("UTF-8"));
            out.close();
            Toast.makeText(activity, activity.getString(R.string.export_complete, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(activity, R.string.restore_error, Toast.LENGTH_LONG).show();
        }
    }

    private static final String[] CSV_COLUMNS = {"ID", "SSID", "password", "type", "hidden", "date", "state", "comment"};

    /**
     * Every field quoted, quotes doubled; a null field is left empty.
     */
    private static String csvLine(String[] fields) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            if (fields[i] != null) {
                line.append('"').append(fields[i].replace("\"", "\"\"")).append('"');
            }
        }
        return line.append('\n').toString();
    }

    /**
     * The rows of a CSV text whose first line names the columns, each row as column name to
     * value. Quoted fields may hold commas, quotes and line breaks.
     */
    private static List<Map<String, String>> readCsv(String text) {
        List<List<String>> lines = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                fields.add(field.toString());
                field.setLength(0);
                lines.add(fields);
                fields = new ArrayList<>();
            } else if (c != '\r') {
                field.append(c);
            }
        }
        if (field.length() > 0 || !fields.isEmpty()) {
            fields.add(field.toString());
            lines.add(fields);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 1; i < lines.size(); i++) {
            Map<String, String> row = new HashMap<>();
            for (int j = 0; j < lines.get(0).size() && j < lines.get(i).size(); j++) {
                row.put(lines.get(0).get(j).trim(), lines.get(i).get(j));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * An older export (wifi_pass_export.csv): columns SSID, password, type, hidden and comment,
     * by name. Each network gets the given state and today's date; without a type it is "WPA".
     */
    public static List<WifiInfo> parseWifiList(String text, String state) {
        List<WifiInfo> networks = new ArrayList<>();
        for (Map<String, String> row : readCsv(text)) {
            if (row.get("SSID") != null && !row.get("SSID").isEmpty()) {
                String type = row.get("type");
                networks.add(new WifiInfo(row.get("SSID"), row.get("password") == null ? "" : row.get("password"),
                        type == null || type.isEmpty() ? "WPA" : type, Boolean.parseBoolean(row.get("hidden")),
                        new Date(), state, row.get("comment") == null ? "" : row.get("comment")));
            }
        }
        return networks;
    }

    /**
     * The file exportWifiListToCsv writes (wp_export.csv), with IDs, dates and states kept. An
     * empty ID is read as none.
     */
    public static List<WifiInfo> parseExportedWifi(String text) {
        List<WifiInfo> networks = new ArrayList<>();
        for (Map<String, String> row : readCsv(text)) {
            if (row.get("SSID") == null || row.get("SSID").isEmpty()) {
                continue;
            }
            String date = row.get("date");
            WifiInfo network = new WifiInfo(row.get("SSID"), row.get("password"), row.get("type"),
                    Boolean.parseBoolean(row.get("hidden")),
                    date == null || date.isEmpty() ? new Date() : new Date(Long.parseLong(date)),
                    row.get("state"), row.get("comment"));
            network.ID = row.get("ID") == null || row.get("ID").isEmpty() ? null : row.get("ID");
            networks.add(network);
        }
        return networks;
    }

    /**
     * "ACTIVE" keeps the networks in state "active"; "ARCHIVE" keeps all the others.
     */
    public static List<WifiInfo> filterByState(String filter, Collection<WifiInfo> networks) {
        List<WifiInfo> result = new ArrayList<>();
        for (WifiInfo info : networks) {
            if ("active".equals(info.state) == filter.equals("ACTIVE")) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Its callers ask whether the internet is reachable: true when the device's active network
     * is connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A size x size QR code of the text, black on white; null if zxing cannot encode it (an
     * empty text among them). The text goes in as UTF-8, so that names in any script read back.
     */
    public static Bitmap generateQrCode(String text, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }
}
