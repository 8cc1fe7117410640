package com.solroza.wifipassword;

import static com.solroza.wifipassword.MainActivityTest.card;
import static com.solroza.wifipassword.MainActivityTest.dialog;
import static com.solroza.wifipassword.MainActivityTest.find;
import static com.solroza.wifipassword.MainActivityTest.findSnackbar;
import static com.solroza.wifipassword.MainActivityTest.idle;
import static com.solroza.wifipassword.MainActivityTest.navigate;
import static com.solroza.wifipassword.MainActivityTest.network;
import static com.solroza.wifipassword.MainActivityTest.save;
import static com.solroza.wifipassword.MainActivityTest.saved;
import static com.solroza.wifipassword.MainActivityTest.ssidOf;
import static com.solroza.wifipassword.MainActivityTest.start;
import static com.solroza.wifipassword.MainActivityTest.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.solroza.wifipassword.models.WifiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The settings overlay (the drawer's Settings item), account sync and the data jobs: import,
 * export, adding the list to the device and the auto-import, started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Wi-Fi Password");

    /** Each test starts with fresh sign-in and database services, as a new process would. */
    @Before
    @After
    public void freshServices() throws ReflectiveOperationException {
        for (Class<?> service : new Class<?>[] {FirebaseAuth.class, FirebaseDatabase.class}) {
            java.lang.reflect.Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static MainActivity settings() {
        MainActivity activity = start();
        navigate(activity, R.id.settings);
        return activity;
    }

    private static Switch switchOf(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap on a control that the user sees. */
    private static void tap(View control) {
        assertTrue(control.isShown());
        control.performClick();
    }

    /** The ID token of a Google sign-in: a JWT whose payload names the account and its email. */
    static String googleIdToken(String subject, String email) {
        String payload = "{\"sub\":\"" + subject + "\",\"email\":\"" + email + "\",\"iat\":" + System.nanoTime() + "}";
        return "e30." + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
    }

    /** What Google's sign-in screen returns for that account. */
    private static Intent googleAccount(String subject, String email) {
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(subject,
                googleIdToken(subject, email), email, null, null, null, null, Long.MAX_VALUE / 1000, subject, new HashSet<>()));
    }

    /** Turns the account switch on and chooses Google, whose sign-in screen answers so. */
    private static ShadowActivity.IntentForResult googleSignIn(MainActivity activity, int result, Intent answer) {
        tap(switchOf(activity, R.id.account_switch));
        dialog().findViewById(R.id.sign_in_button2).performClick();
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(google.intent, result, answer);
        idle();
        return google;
    }

    /** Lets the threads of the loader and the tasks answer. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void enterCode(AlertDialog dialog, String code, String repeat) {
        ((EditText) dialog.findViewById(R.id.editPassword)).setText(code);
        ((EditText) dialog.findViewById(R.id.editPassword2)).setText(repeat);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String storedCode() {
        return new CryptoUtils().decrypt(PrefsHelper.getString(app, "mPassCode", null), app.getPackageName());
    }

    @Test
    public void passCodeOnChangeAndOffWithTheLockAtTheNextStart() {
        MainActivity activity = settings();
        assertEquals(app.getString(R.string.settings), activity.getTitle().toString());
        View change = activity.findViewById(R.id.fingerprint_customize);
        assertEquals(View.GONE, change.getVisibility());
        switchOf(activity, R.id.passcode_switch).setChecked(true);
        AlertDialog dialog = dialog();
        enterCode(dialog, "", "");
        assertEquals(app.getString(R.string.mButPassword_Message), toast());
        enterCode(dialog, "1234", "1235");
        assertEquals(app.getString(R.string.mSetPasswordFailMessage), toast());
        assertTrue(dialog.isShowing());
        ((Spinner) dialog.findViewById(R.id.switchHidden)).setSelection(1);
        enterCode(dialog, "open sesame", "open sesame");
        assertFalse(dialog.isShowing());
        assertTrue(PrefsHelper.getBoolean(app, "mPasswordIsInstalled", false));
        assertFalse(PrefsHelper.getString(app, "mPassCode", null).contains("open sesame"));
        assertEquals("open sesame", storedCode());
        assertEquals(1, PrefsHelper.getInt(app, "mPassCodeType", -1));
        // The change link shows; no sensor here, so the fingerprint switch stays hidden.
        assertEquals(View.VISIBLE, change.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fingerprint_switch).getVisibility());

        change.performClick();
        AlertDialog changeDialog = dialog();
        assertEquals(app.getString(R.string.remote),
                ((TextView) changeDialog.findViewById(R.id.textWifiNetwork)).getText().toString());
        enterCode(changeDialog, "2468", "2468");
        assertEquals("2468", storedCode());
        assertEquals(0, PrefsHelper.getInt(app, "mPassCodeType", -1));

        ShadowActivity.IntentForResult lock = shadowOf(start()).getNextStartedActivityForResult();
        assertEquals(PassCodeActivity.class.getName(), lock.intent.getComponent().getClassName());
        assertEquals(400, lock.requestCode);

        switchOf(activity, R.id.passcode_switch).setChecked(false);
        assertFalse(PrefsHelper.getBoolean(app, "mPasswordIsInstalled", true));
        assertEquals(View.GONE, change.getVisibility());
        assertNull(shadowOf(start()).getNextStartedActivityForResult());
    }

    @Test
    public void fingerprintSwitchShowsWithAPassCodeOnADeviceWithTheSensor() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        MainActivity activity = settings();
        Switch fingerprint = switchOf(activity, R.id.fingerprint_switch);
        assertEquals(View.GONE, fingerprint.getVisibility());
        switchOf(activity, R.id.passcode_switch).setChecked(true);
        enterCode(dialog(), "1234", "1234");
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        fingerprint.setChecked(true);
        assertTrue(PrefsHelper.getBoolean(app, "mUseFingerPrint", false));
        fingerprint.setChecked(false);
        assertFalse(PrefsHelper.getBoolean(app, "mUseFingerPrint", true));
    }

    @Test
    public void autoImportSwitchStoresTheChoice() {
        Switch autoImport = switchOf(settings(), R.id.auto_import_switch);
        assertTrue(autoImport.isChecked());
        autoImport.setChecked(false);
        assertFalse(PrefsHelper.getBoolean(app, "AUTO_IMPORT", true));
        assertFalse(switchOf(settings(), R.id.auto_import_switch).isChecked());
    }

    @Test
    public void storageSwitchAsksForThePermissionOrOpensTheAppsSettings() {
        MainActivity activity = settings();
        Switch storage = switchOf(activity, R.id.storage_switch);
        assertFalse(storage.isChecked());
        storage.setChecked(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        storage.setChecked(false);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
    }

    @Test
    public void accountSwitchOfflineSaysSoAndTurnsBackOff() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Switch account = switchOf(settings(), R.id.account_switch);
        tap(account);
        assertEquals(app.getString(R.string.no_internet), toast());
        assertFalse(account.isChecked());
    }

    @Test
    public void accountSwitchSignsInByEmailOrGoogleAndOffSignsOut() {
        MainActivity activity = settings();
        Switch account = switchOf(activity, R.id.account_switch);
        TextView line = activity.findViewById(R.id.account_text);
        tap(account);
        dialog().findViewById(R.id.btnEmail).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(8001, login.requestCode);
        // The login screen (its own jobs are LoginActivityTest's) signs in and comes back.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@example.com", "secret1");
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.signed_in, "me@example.com"), line.getText().toString());
        assertEquals(View.VISIBLE, line.getVisibility());
        assertTrue(account.isChecked());

        tap(account);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.GONE, line.getVisibility());

        // Google: a failed sign-in says so and turns the switch back off.
        ShadowActivity.IntentForResult google = googleSignIn(activity, Activity.RESULT_CANCELED, new Intent());
        assertEquals(9001, google.requestCode);
        assertTrue(google.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        assertEquals(app.getString(R.string.login_failed), toast());
        assertFalse(account.isChecked());
        // A Google account comes back: the auth service signs it in and the profile opens.
        googleSignIn(activity, Activity.RESULT_OK, googleAccount("1077", "me@gmail.com"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(app.getString(R.string.signed_in, "me@gmail.com"), line.getText().toString());
        assertTrue(account.isChecked());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Signed out and in again, with a new token, it is the same account, under the same key.
        tap(account);
        idle();
        googleSignIn(activity, Activity.RESULT_OK, googleAccount("1077", "me@gmail.com"));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /** What the database holds at the reference, as networks. */
    private static List<WifiInfo> read(DatabaseReference ref) {
        List<WifiInfo> networks = new ArrayList<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    networks.add(child.getValue(WifiInfo.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return networks;
    }

    private static WifiInfo named(Iterable<WifiInfo> networks, String ssid) {
        for (WifiInfo network : networks) {
            if (network.SSID.equals(ssid)) {
                return network;
            }
        }
        return null;
    }

    private static View cardOf(MainActivity activity, String ssid) {
        for (int i = 0; ; i++) {
            if (ssidOf(card(activity, i)).equals(ssid)) {
                return card(activity, i);
            }
        }
    }

    @Test
    public void signedInTheListSyncsUnderHistoryUid() {
        save(network("Home", "secret1", "active"), network("Old", "secret2", "active"));
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("sync@example.com", "secret1");
        DatabaseReference history = FirebaseDatabase.getInstance().getReference("history")
                .child(auth.getCurrentUser().getUid());
        WifiInfo cafe = network("Cafe", "latte22", "active");
        cafe.ID = "remote1";
        history.child("remote1").setValue(cafe.toMap());

        MainActivity activity = start();
        assertEquals(app.getString(R.string.networks) + " (3)", activity.getTitle().toString());
        // The local networks were written and given their keys.
        WifiInfo home = named(saved(), "Home");
        assertNotNull(home.ID);
        assertEquals("secret1", named(read(history), "Home").password);
        assertEquals(home.ID, named(read(history), "Home").ID);

        // An edit and a removal on the device reach the database.
        View card = cardOf(activity, "Home");
        card.findViewById(R.id.online_update_box_head).performClick();
        card.findViewById(R.id.qrCodeButton).performClick();
        ((EditText) dialog().findViewById(R.id.editNetworkPassword)).setText("changed9");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<WifiInfo> remote = read(history);
        assertEquals(3, remote.size());
        assertEquals("changed9", named(remote, "Home").password);
        assertEquals(home.ID, named(remote, "Home").ID);
        swipeLeft(cardOf(activity, "Home"));
        cardOf(activity, "Home").findViewById(R.id.right_delete_click_view).performClick();
        idle();
        assertNull(named(read(history), "Home"));
        assertNull(named(saved(), "Home"));

        // A change and a removal in the database reach the device.
        cafe.password = "mocha33";
        history.child("remote1").setValue(cafe.toMap());
        idle();
        assertEquals("mocha33", named(saved(), "Cafe").password);
        history.child("remote1").removeValue();
        idle();
        assertNull(named(saved(), "Cafe"));
        assertEquals(app.getString(R.string.networks) + " (1)", activity.getTitle().toString());
    }

    @Test
    public void aNetworkRemovedFromTheAccountWhileTheScreenIsStoppedIsGoneOnReturn() {
        save(network("Home", "secret1", "active"), network("Cafe", "latte22", "active"));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("away@example.com", "secret1");
        PrefsHelper.putBoolean(app, "SHOW_APP_INTRO", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.pause().stop();
        FirebaseDatabase.getInstance().getReference("history").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(named(saved(), "Home").ID).removeValue();
        idle();
        controller.restart().resume();
        idle();
        assertEquals(app.getString(R.string.networks) + " (1)", controller.get().getTitle().toString());
        assertEquals("Cafe", ssidOf(card(controller.get(), 0)));
    }

    @Test
    public void addAllNetworksToTheDeviceWithTheSummary() throws InterruptedException {
        save(network("Home", "secret1", "active"), new WifiInfo("Open", "", "nopass", false, new java.util.Date(0), "active", ""),
                network("Empty", "", "history"), new WifiInfo("Odd", "secret3", "EAP", false, new java.util.Date(0), "active", ""));
        MainActivity activity = settings();
        activity.findViewById(R.id.main_settings_clickable).performClick();
        await(() -> findSnackbar(activity.findViewById(R.id.coordinatorLayout)) != null);
        String summary = ((TextView) findSnackbar(activity.findViewById(R.id.coordinatorLayout))
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        String start = "Networks added to the device: 2. Not added: ";
        assertTrue(summary, summary.equals(start + "Empty, Odd") || summary.equals(start + "Odd, Empty"));
        Set<String> configured = new TreeSet<>();
        for (android.net.wifi.WifiConfiguration config : app.getSystemService(WifiManager.class).getConfiguredNetworks()) {
            configured.add(config.SSID);
        }
        assertEquals(new TreeSet<>(java.util.Arrays.asList("\"Home\"", "\"Open\"")), configured);
    }

    private File write(String name, String text) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Chooses the file in the picker that the activity started, and hands its result back. */
    private static void pick(MainActivity activity, String name) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8002, started.requestCode);
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
            }
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void importThroughThePickerOrAViewIntentBothFileNamesOthersRefused() throws IOException {
        String older = "SSID,password,type,hidden,comment\nHome,secret1,WPA,false,upstairs\n";
        write("notes.csv", older);
        write("wifi_pass_export.csv", older);
        WifiInfo cafe = network("Cafe", "latte22", "active");
        cafe.ID = "id1";
        save(cafe);
        MainActivity activity = settings();
        // The picker opens once storage access is granted.
        activity.findViewById(R.id.main_refresh).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(200, storage, new int[] {0, 0});
        pick(activity, "notes.csv");
        assertEquals(app.getString(R.string.select_storage_device), toast());
        activity.findViewById(R.id.main_refresh).performClick();
        pick(activity, "wifi_pass_export.csv");
        assertEquals(app.getString(R.string.restore_complete), toast());
        navigate(activity, R.id.history);
        assertEquals("Home", ssidOf(card(activity, 0)));

        // A file manager opens wp_export.csv with the app; its row with a known ID updates that network.
        String csv = "\"ID\",\"SSID\",\"password\",\"type\",\"hidden\",\"date\",\"state\",\"comment\"\n"
                + "\"id1\",\"Cafe\",\"mocha33\",\"WPA\",\"false\",\"0\",\"active\",\"\"\n";
        File export = write("wp_export.csv", csv);
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(export), "text/csv");
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        start(open);
        assertEquals(1, saved().size());
        assertEquals("mocha33", saved().iterator().next().password);
        // A provider's stream may say that none of it is available yet: it is read to its end.
        Uri content = Uri.parse("content://files/wp_export.csv");
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(
                csv.replace("mocha33", "flat44").getBytes("UTF-8")) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(content, "text/csv"));
        assertEquals("flat44", saved().iterator().next().password);
    }

    private static Set<String> fields(Set<WifiInfo> networks) {
        Set<String> all = new TreeSet<>();
        for (WifiInfo n : networks) {
            all.add(n.ID + "|" + n.SSID + "|" + n.password + "|" + n.type + "|" + n.hidden + "|" + n.date.getTime()
                    + "|" + n.state + "|" + n.comment);
        }
        return all;
    }

    @Test
    public void exportWritesWpExportAfterThePermissionAndImportingItGivesTheSameNetworks() {
        WifiInfo home = network("Home", "se,cr\"et", "active");
        home.comment = "line one, \"two\"";
        home.ID = "id1";
        save(home, network("Old", "secret2", "history"));
        Set<String> before = fields(saved());
        MainActivity activity = start();
        navigate(activity, R.id.purchases);
        activity.findViewById(R.id.tutorial_second_phase_clickable).performClick();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, write, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.restore_error), toast());
        assertFalse(new File(folder, "wp_export.csv").exists());
        shadowOf(app).grantPermissions(write);
        activity.onRequestPermissionsResult(100, write, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.export_complete, new File(folder, "wp_export.csv").getPath()), toast());

        save();
        MainActivity other = settings();
        other.findViewById(R.id.main_refresh).performClick();
        pick(other, "wp_export.csv");
        assertEquals(before, fields(saved()));
    }

    @Test
    public void autoImportSaysNoRootOnceAndOffersTheDevicesNetworksNotSaved() throws InterruptedException {
        save(network("Home", "secret1", "active"));
        start();
        await(() -> ShadowToast.showedToast(app.getString(R.string.no_root)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_root)));
        ShadowToast.reset();
        MainActivity activity = start();
        Thread.sleep(300);
        idle();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.no_root)));

        // With root, the loader answers with the networks of the system's Wi-Fi configuration.
        String store = "<WifiConfigStore><NetworkList>"
                + "<Network><WifiConfiguration><string name=\"SSID\">&quot;Home&quot;</string>"
                + "<string name=\"PreSharedKey\">&quot;secret1&quot;</string></WifiConfiguration></Network>"
                + "<Network><WifiConfiguration><string name=\"SSID\">&quot;Cafe&quot;</string>"
                + "<string name=\"PreSharedKey\">&quot;latte22&quot;</string></WifiConfiguration></Network>"
                + "</NetworkList></WifiConfigStore>";
        activity.presenter.onResult("active list is loaded", WifiListLoader.parse(store));
        AlertDialog confirm = dialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString()
                .endsWith(app.getString(R.string.total) + 1));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.networks) + " (2)", activity.getTitle().toString());
        assertEquals("latte22", named(saved(), "Cafe").password);

        // An answer that comes while the screen is stopped is offered when it comes back.
        ActivityController<MainActivity> away = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        away.pause().stop();
        away.get().presenter.onResult("active list is loaded", WifiListLoader.parse(store.replace("Cafe", "Lab")));
        away.restart().resume();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("latte22", named(saved(), "Lab").password);
    }

    @Test
    public void theParsersReadBothCsvFormatsAndBothWifiConfigFormats() {
        List<WifiInfo> older = UiUtils.parseWifiList(
                "comment,SSID,password,hidden\n\"up, \"\"left\"\"\",Home,\"p,w\",true\n,,x,false\n", "history");
        assertEquals(1, older.size());
        WifiInfo home = older.get(0);
        assertEquals("Home|p,w|WPA|true|history|up, \"left\"",
                home.SSID + "|" + home.password + "|" + home.type + "|" + home.hidden + "|" + home.state + "|" + home.comment);
        WifiInfo cafe = UiUtils.parseExportedWifi("\"ID\",\"SSID\",\"password\",\"type\",\"hidden\",\"date\",\"state\",\"comment\"\r\n"
                + ",\"Cafe\",\"a\"\"b\",\"WEP\",\"false\",\"5\",\"history\",\"two\nlines\"\r\n").get(0);
        assertNull(cafe.ID);
        assertEquals("Cafe|a\"b|WEP|5|history|two\nlines",
                cafe.SSID + "|" + cafe.password + "|" + cafe.type + "|" + cafe.date.getTime() + "|" + cafe.state + "|" + cafe.comment);

        List<WifiInfo> store = WifiListLoader.parse("<Network><string name=\"SSID\">&quot;R&amp;D&quot;</string>"
                + "<boolean name=\"HiddenSSID\" value=\"true\" /></Network>");
        assertEquals("R&D|nopass||true", store.get(0).SSID + "|" + store.get(0).type + "|" + store.get(0).password + "|" + store.get(0).hidden);
        List<WifiInfo> conf = WifiListLoader.parse("network={\n\tssid=\"Home\"\n\tpsk=\"secret1\"\n}\n"
                + "network={\n\tssid=\"Lab\"\n\twep_key0=\"abcde\"\n\tscan_ssid=1\n}\n");
        assertEquals("Home|WPA|secret1|false", conf.get(0).SSID + "|" + conf.get(0).type + "|" + conf.get(0).password + "|" + conf.get(0).hidden);
        assertEquals("Lab|WEP|abcde|true", conf.get(1).SSID + "|" + conf.get(1).type + "|" + conf.get(1).password + "|" + conf.get(1).hidden);
    }
}
