/*
 * Runs the app's main screen: it binds the layout views, creates a MainController and passes
 * lifecycle, activity-result and permission events on to it. onCreate sets the controller's
 * activity and auth, loads the saved network list from preferences, prepares ads for non-pro users
 * and attaches a BillingManager. It then counts the launch, shows either the intro or auto-import,
 * and finally restores the visible view from a saved bundle. onActivityResult and
 * onRequestPermissionsResult pick the controller call by request code. onStart and onStop add and
 * remove the auth listener, and onResume and onPause reattach and detach the billing listener.
 * onDestroy clears controller.activity, which most controller paths check before they do anything.
 */
package com.solroza.wifipassword.activity

import tasks.AutoImportTask
import tasks.TaskRunnable

import insets.InsetsListener

import common.AppUtils
import common.NetworkListAdapter
import common.Prefs

import listeners.AccountCheckListener
import listeners.BackPressedHandler
import listeners.MainClickListener
import listeners.MenuClickListener
import listeners.SearchCloseListener

import controller.AuthStateHandler
import controller.MainController

import billing.BillingManager
import purchases.ClientBuilder
import config.ClientOption
import files.ExportDocument
import dispatch.ListenerDispatch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.solroza.wifipassword.App
import com.solroza.wifipassword.R

import wrappers.BillingClientWrapper

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Locale

/**
 * Holds the screen's views in nullable fields that onCreate fills after setContentView, or that
 * other code sets later, such as searchView in onCreateOptionsMenu and proBanner in showProBanner.
 * The !! accesses therefore assume those steps have already run.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    var mainController: MainController? = null
    var searchView: SearchView? = null
    var fabAdd: FloatingActionButton? = null
    var listAdapter: NetworkListAdapter? = null
    var drawerLayout: DrawerLayout? = null
    var navigationView: NavigationView? = null
    var tabThree: View? = null
    var cameraPreview: PreviewView? = null
    var qrImage: ImageView? = null
    var placeholderView: View? = null
    var tabOne: View? = null
    var contentLayout: LinearLayout? = null
    var listLayout: LinearLayout? = null
    var networkList: RecyclerView? = null
    var tabTwo: View? = null
    var exportPathText: TextView? = null
    var accountText: TextView? = null
    var accountSwitch: SwitchCompat? = null
    var progressIndicator: CircularProgressIndicator? = null
    var scrollView: ScrollView? = null
    var bannerContainer: LinearLayout? = null
    var overlayFrame: FrameLayout? = null
    var emptyImage: ImageView? = null
    var emptyText: TextView? = null
    var tabLabel: TextView? = null
    var proBanner: View? = null
    var selectedIndex: Int = 0
    /**
     * Created together with the activity and registered with the back dispatcher in onCreate,
     * before any view exists.
     */
    val backPressedCallback = BackPressedHandler(this, 1)

    companion object { const val initialFlag = 0 }

    /**
     * Switches the account row between signed-in and signed-out states. The bottom margin is 2dp
     * when the account text shows beneath the switch and 16dp when that text is gone.
     */
    fun updateAccountUi(user: FirebaseUser?) {
        val layoutParams = accountSwitch!!.layoutParams as LinearLayout.LayoutParams
        if (user != null) {
            layoutParams.setMargins(AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(2))
            accountSwitch!!.layoutParams = layoutParams
            accountText!!.visibility = View.VISIBLE
            accountText!!.setOnClickListener(MainClickListener(this, 6))
            accountText!!.text = getString(R.string.account_user, user.g())
            accountText!!.setTextColor(ContextCompat.getColor(this, R.color.account_text))
            // The listener is removed before isChecked is set, so this programmatic change does
            // not fire AccountCheckListener. Both branches reattach it at the end.
            accountSwitch!!.setOnCheckedChangeListener(null)
            accountSwitch!!.isChecked = true
        } else {
            layoutParams.setMargins(AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(16))
            accountSwitch!!.layoutParams = layoutParams
            accountText!!.visibility = View.GONE
            accountSwitch!!.setOnCheckedChangeListener(null)
            accountSwitch!!.isChecked = false
        }
        accountSwitch!!.setOnCheckedChangeListener(AccountCheckListener(this, 0))
    }

    override fun onCreate(bundle: Bundle?) {
        // Edge-to-edge and the theme are applied before super.onCreate and setContentView, so the
        // window and the inflated views use them.
        if (AppUtils.isEdgeToEdge()) {
            enableEdgeToEdge()
        }
        setTheme(R.style.AppTheme_Main)
        super.onCreate(bundle)
        this.onBackPressedDispatcher.addCallback(backPressedCallback)
        val controller = MainController(this)
        mainController = controller
        // The activity and auth are filled only when the controller left them null. Later code in
        // this class reads controller.activity rather than this.
        if (controller.activity == null) {
            controller.activity = this
        }
        if (controller.auth == null) {
            controller.auth = FirebaseAuth.getInstance()
        }

        // The passcode screen is started only on a fresh start, so a recreated activity with a
        // saved bundle does not prompt again. Its result comes back under request code 400 in
        // onActivityResult.
        if (bundle == null) {
            if (Prefs.get().preferences.getBoolean("mPasswordIsInstalled", false)) {
                val passCodeIntent = Intent(controller.activity!!, PassCodeActivity::class.java)
                controller.activity!!.startActivityForResult(passCodeIntent, 400)
            }
        }
        if (AppUtils.isEdgeToEdge()) {
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView, InsetsListener(8))
        }

        setContentView(R.layout.activity_main)


        listLayout = findViewById(R.id.list_layout)
        placeholderView = findViewById(R.id.view_placeholder)
        contentLayout = findViewById(R.id.content_layout)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Overrides the toolbar's layout height with the value from AppUtils before it becomes the
        // action bar.
        val desiredHeight = AppUtils.toolbarHeight()
        val layoutParams = toolbar.layoutParams
        layoutParams.height = desiredHeight
        toolbar.setLayoutParams(layoutParams)
        setSupportActionBar(toolbar)

        this.drawerLayout = findViewById(R.id.drawer)
        this.navigationView = findViewById(R.id.navigation_view)
        this.networkList = findViewById(R.id.networkList)
        this.networkList!!.setHasFixedSize(true)
        this.networkList!!.setLayoutManager(LinearLayoutManager(1))
        val defaultItemAnimator = DefaultItemAnimator()
        defaultItemAnimator.c = 500L
        defaultItemAnimator.d = 500L
        this.networkList!!.setItemAnimator(defaultItemAnimator)

        this.fabAdd = findViewById(R.id.fabAdd)
        this.scrollView = findViewById(R.id.scrollView)
        this.bannerContainer = findViewById(R.id.banner_container)

        this.overlayFrame = findViewById(R.id.overlay_frame)

        if (drawerLayout != null) {
            val actionBarDrawerToggle = ActionBarDrawerToggle(
                this, drawerLayout!!, toolbar
            )
            drawerLayout!!.addDrawerListener(actionBarDrawerToggle)
            // Sync the drawer indicator with the current drawer state
            val toggleDrawer = actionBarDrawerToggle.b
            val view = toggleDrawer.f(8388611)
            val i = if ((if (view != null) DrawerLayout.o(view) else false)) 1 else 0
            if (i != 0) {
                actionBarDrawerToggle.d(1.0f)
            } else {
                actionBarDrawerToggle.d(0.0f)
            }
            val view2 = toggleDrawer.f(8388611)
            val i2 = if ((if (view2 != null) DrawerLayout.o(view2) else false)) actionBarDrawerToggle.e else actionBarDrawerToggle.d
            val delegate = actionBarDrawerToggle.a
            (delegate.c as Toolbar).setNavigationIcon(actionBarDrawerToggle.c)
            delegate.J(i2)
        }


        // Colors the whole title of the reset menu item, from index 0 to its length, with the
        // primary color.
        val findItem = navigationView!!.getMenu().findItem(R.id.nav_reset)
        val spannableString = SpannableString(findItem.title)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, spannableString.length, 33)
        findItem.setTitle(spannableString)
        // Writes the version label into the first child view of the navigation header.
        val textView = navigationView!!.j.c.getChildAt(0).findViewById<TextView>(R.id.version)
        textView.text = getString(R.string.title_version) + " 1.0.81"
        navigationView!!.setNavigationItemSelectedListener(this)
        fabAdd!!.setOnClickListener(MainClickListener(this, 14))
        // The adapter is created here but is attached to networkList only further down, through
        // controller.activity.
        listAdapter = NetworkListAdapter(this, scrollView!!)
        val launchIntent = intent
        val adsHolder = controller.adsHolder
        val isPro = Prefs.get().preferences.getBoolean("IS_PRO_VERSION", false)
        val clientWrapper = adsHolder.clientWrapper
        val interstitialManager = adsHolder.interstitialManager
        // Ads are prepared and loaded only when IS_PRO_VERSION is false. Pro users skip both
        // blocks, and the preference is read again for the second block.
        if (!isPro) {
            clientWrapper.clear()
            interstitialManager.prepare()
        }
        if (!Prefs.get().preferences.getBoolean("IS_PRO_VERSION", false)) {
            clientWrapper.refresh()
            interstitialManager.load()
        }

        // The adapter is attached and the list view updated before the saved networks are loaded.
        // refreshNetworkList then runs only when at least one network exists.
        val mainActivity = controller.activity
        if (mainActivity != null) {
            mainActivity.networkList!!.setAdapter(mainActivity.listAdapter)
            controller.updateListView()
        }
        // The saved list is stored as a single string under mMainList. A missing key or a null
        // result from stringToSet adds nothing, and any entries found are appended to
        // controller.networks.
        val string: String? = Prefs.get().preferences.getString("mMainList", null)
        val networks = controller.networks
        if (string != null) {
            val savedNetworks = Prefs.get().stringToSet(string)
            if (savedNetworks != null) {
                networks.addAll(savedNetworks)
            }
        }
        if (!networks.isEmpty()) {
            controller.refreshNetworkList()
        }
        controller.initialize()
        val activity = controller.activity
        if (activity != null) {
            // The listener is created only while an activity is attached. onStart, which runs
            // after onCreate, registers it with auth.
            controller.authStateListener = AuthStateHandler(controller, 1)
        }
        if (activity != null) {
            // Launch data takes precedence over the intent action. A URI is kept in pendingUri and
            // imported at once if read permission is granted. Otherwise permission is requested
            // under code 300, and onRequestPermissionsResult then imports pendingUri.
            val uri = launchIntent.data
            if (uri != null) {
                controller.pendingUri = uri
                if (ContextCompat.checkSelfPermission(controller.activity!!, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    controller.importFromUri(controller.pendingUri)
                } else {
                    controller.activity!!.requestPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 300)
                }
            } else if (launchIntent.action != null) {
                val action = launchIntent.action!!
                // The ARCHIVE action makes the archive the starting list. ADD_NETWORK opens an
                // empty add dialog, but only while the activity is not finishing.
                if (action == "com.example.wifipassword.ARCHIVE") {
                    controller.isHomeList = false
                } else if (action == "com.example.wifipassword.ADD_NETWORK") {
                    val current = controller.activity
                    if (current != null && !current.isFinishing) {
                        controller.showAddNetworkDialog(null, null, null, false)
                    }
                }
            }
        }
        if (controller.activity != null) {
            val applicationContext3 = controller.activity!!.applicationContext
            // The controller's listener is set only if the manager has none. An update flagged in
            // hasPendingUpdate before that is delivered now and the flag cleared, the same steps
            // onResume repeats.
            val billingManager = BillingManager(applicationContext3)
            controller.billingManager = billingManager
            if (billingManager.listener == null) {
                billingManager.listener = controller.billingListener
            }
            if (billingManager.hasPendingUpdate) {
                billingManager.listener!!.onBillingUpdated()
                billingManager.hasPendingUpdate = false
            }
        }

        if (controller.activity != null) {
            val prefs = Prefs.get()
            // The launch count is raised in memory and saved to PREF_APP_LAUNCH_COUNT, so the
            // modulo check below sees the new value.
            prefs.launchCount++
            prefs.preferences.edit().putInt("PREF_APP_LAUNCH_COUNT", prefs.launchCount).apply()

            // While SHOW_APP_INTRO is true, the intro runs under code 600 and the import and pro
            // offer wait until it returns. Otherwise auto-import runs on the disk IO executor, and
            // non-pro users see the offer every tenth launch: a count of 20 shows it, 21 does not.
            if (Prefs.get().preferences.getBoolean("SHOW_APP_INTRO", true)) {
                val intent3 = Intent(controller.activity!!, HelpActivity::class.java)
                controller.activity!!.startActivityForResult(intent3, 600)
            } else {
                if (Prefs.get().preferences.getBoolean("AUTO_IMPORT", true)) {
                    val repository = App.repository
                    val importTask = AutoImportTask(repository, controller.importCallback)
                    val workerTask = TaskRunnable(importTask, 12)
                    repository.executors.diskIo.execute(workerTask)
                }
                if (Prefs.get().launchCount % 10 == 0) {
                    if (!Prefs.get().preferences.getBoolean("IS_PRO_VERSION", false)) {
                        controller.showProOffer()
                    }
                }
            }
        }
        // Reads back the keys that onSaveInstanceState writes. The list is chosen first, then the
        // view. View code 0 or any unlisted value keeps the default screen, and codes 4 and 5 both
        // open the QR code view.
        if (bundle != null) {
            val restored = mainController!!
            restored.proVariant = bundle.getInt("EXTRA_PRO_VARIANT", 1)
            restored.isHomeList = bundle.getBoolean("EXTRA_HOME_IS_CURRENT_LIST", true)
            if (restored.isHomeList) {
                restored.showCurrentList()
            } else {
                restored.showArchive()
            }
            when (bundle.getInt("EXTRA_CURRENT_VIEW", 0)) {
                1 -> restored.showNetworkView()
                2 -> restored.showProView()
                3 -> restored.showSettingsView()
                4, 5 -> restored.showQrCodeView()
                6 -> restored.showScannerView()
            }
        }
        if (Prefs.get().debugMode) {
            Toast.makeText(getApplicationContext(), "Activity onCreate", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each request code is handled in its own branch, and most branches return, so a single result
     * triggers exactly one controller action.
     */
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        val controller = mainController!!
        // Code 110 imports the returned URI, but only when the result code is -1.
        if (i == 110) {
            if (i2 == -1) {
                controller.importFromUri(intent!!.data)
                return
            }
            return
        }
        // Code 400 is the passcode screen started in onCreate. A result code of 0 finishes the
        // whole activity, so leaving the passcode screen closes the app.
        if (i == 400) {
            if (i2 == 0) {
                controller.activity!!.finish()
                return
            }
            return
        }
        // Code 500 with result -1 clears and refreshes the ad client and cancels the interstitial.
        if (i == 500) {
            if (i2 == -1) {
                val adsHolder = controller.adsHolder
                adsHolder.clientWrapper.clear()
                adsHolder.clientWrapper.refresh()
                adsHolder.interstitialManager.cancel()
                return
            }
            return
        }

        // Code 600 is the intro from onCreate and is handled whatever its result code. It runs the
        // auto-import deferred there. The IS_PRO_SHOWED flag limits this pro offer to the first
        // return for a non-pro user.
        if (i == 600) {
            if (controller.activity != null) {
                if (Prefs.get().preferences.getBoolean("AUTO_IMPORT", true)) {
                    val repository = App.repository
                    val importTask = AutoImportTask(repository, controller.importCallback)
                    val workerTask = TaskRunnable(importTask, 12)
                    repository.executors.diskIo.execute(workerTask)
                }
                if (!Prefs.get().preferences.getBoolean("IS_PRO_VERSION", false) && !Prefs.get().preferences.getBoolean("IS_PRO_SHOWED", false)) {
                    Prefs.get().setBoolean("IS_PRO_SHOWED", true)
                    controller.showProOffer()
                }
            }
            return
        }

        // Code 302 imports the picked URI only when the result is -1 and both the intent and its
        // data are present.
        if (i == 302) {
            if (i2 == -1 && intent != null) {
                val uri: Uri? = intent.data
                if (uri != null) {
                    controller.importFromUri(uri)
                }
            }
            return
        }
        // Code 303 exports the networks as CSV into a folder the user picked. It takes persistent
        // read and write access to the tree and creates wp_export.csv inside it. If createDocument
        // throws or returns null, nothing is written.
        if (i == 303) {
            if (i2 == -1 && intent != null && controller.activity != null && intent.data != null) {
                val uri2: Uri = intent.data!!
                val activity = controller.activity!!
                val treeDocumentId = DocumentsContract.getTreeDocumentId(uri2)
                // The parent document is the picked URI's own document id when that URI is already
                // a document URI, and the tree's root id otherwise.
                val buildDocumentUriUsingTree = DocumentsContract.buildDocumentUriUsingTree(uri2, if (DocumentsContract.isDocumentUri(activity, uri2)) DocumentsContract.getDocumentId(uri2) else treeDocumentId)
                activity.grantUriPermission(activity.getPackageName(), uri2, 3)
                activity.getContentResolver().takePersistableUriPermission(uri2, 3)
                val csv = AppUtils.toCsv(controller.networks)
                var exportDocument: ExportDocument? = null
                val createDocument = try {
                    DocumentsContract.createDocument(activity.getContentResolver(), buildDocumentUriUsingTree, "*/*", "wp_export.csv")
                } catch (exception: Exception) {
                    null
                }
                if (createDocument != null) {
                    exportDocument = ExportDocument(activity, createDocument)
                }
                if (exportDocument != null) {
                    try {
                        // Both use blocks close the writer and the descriptor even when the write
                        // throws.
                        activity.getContentResolver().openFileDescriptor(exportDocument.uri, "w").use { parcelFileDescriptor ->
                            FileWriter(parcelFileDescriptor!!.fileDescriptor).use { fileWriter ->
                                fileWriter.write(csv)
                            }
                        }
                    } catch (e: IOException) {
                        // The export is skipped when the file cannot be written
                    }
                }
            }
            return
        }
        // Code 8001 refreshes the account row only when currentView is 3, the view that onCreate
        // restores as settings. It can also open subscription management when the returned intent
        // asks for it.
        if (i == 8001) {
            val auth = controller.auth
            if (auth != null) {
                val firebaseUser: FirebaseUser? = auth.f
                if (controller.currentView == 3) {
                    controller.activity?.updateAccountUi(firebaseUser)
                }
            }

            if (intent != null && intent.getBooleanExtra("SHOW_SUB_MANAGE", false)) {
                controller.showSubscriptionManagement()
            }
        } else if (i == 8002) {
            // Code 8002 receives a plain file path and imports it as a file URI. A result of -1 is
            // assumed to carry result_file_path.
            if (i2 == -1) {
                val string3 = intent!!.getStringExtra("result_file_path")
                controller.importFromUri(Uri.fromFile(File(string3!!)))
            }
        } else if (i == 8003) {
            // Code 8003 stores the chosen export path and shows it, but only while the settings
            // view (currentView 3) is displayed. Otherwise the path is dropped.
            if (i2 == -1) {
                val string4 = intent!!.getStringExtra("result_file_path")
                if (controller.activity != null && controller.currentView == 3) {
                    Prefs.get().setString("EXPORT_PATH", string4)
                    controller.activity!!.exportPathText!!.text = string4
                }
            }
        } else if (i == 8004) {
            if (intent != null && intent.getBooleanExtra("SHOW_SUB_MANAGE", false)) {
                controller.showSubscriptionManagement()
            }
        }
    }

    /**
     * Saves main-screen state when view 0 is shown and detaches the billing listener. Updates that
     * arrive while paused are picked up in onResume through hasPendingUpdate.
     */
    override fun onPause() {
        val controller = mainController!!
        if (controller.activity != null) {
            if (controller.currentView == 0) {
                controller.updateMainScreen()
            }
            if (controller.billingManager != null) {
                controller.billingManager!!.listener = null
            }
        }
        if (Prefs.get().debugMode) {
            Toast.makeText(getApplicationContext(), "Activity onPause", Toast.LENGTH_SHORT).show()
        }
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        mainController!!.updateOptionsMenu()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each request code maps to one controller action. For codes 100, 200 and 301, any grant
     * result other than 0 counts as denied, and an empty result array counts as all granted.
     */
    override fun onRequestPermissionsResult(i: Int, strArr: Array<String>, iArr: IntArray) {
        val controller = mainController!!
        if (i == 100) {
            var allGranted = true
            for (grantResult in iArr) {
                if (grantResult != 0) {
                    allGranted = false
                    break
                }
            }
            if (allGranted) {
                AppUtils.writeNetworks(controller.activity!!, controller.networks)
            } else {
                controller.activity!!.showToast(R.string.message_permission_error)
            }
        } else if (i == 200) {
            var allGranted = true
            for (grantResult in iArr) {
                if (grantResult != 0) {
                    allGranted = false
                    break
                }
            }
            if (allGranted) {
                controller.startScan()
            } else {
                controller.activity!!.showToast(R.string.message_permission_error)
            }
        } else if (i == 304) {
            // Code 304 checks the current camera permission directly instead of the result array
            // before it opens the scanner.
            val activity = controller.activity
            if (activity == null || ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                controller.activity!!.showToast(R.string.message_permission_error)
            } else {
                controller.showScannerView()
            }
        } else if (i == 300) {
            controller.importFromUri(controller.pendingUri)
        } else if (i == 301) {
            var allGranted = true
            for (grantResult in iArr) {
                if (grantResult != 0) {
                    allGranted = false
                    break
                }
            }
            if (allGranted) {
                controller.onPermissionsGranted()
            } else {
                controller.activity!!.showToast(R.string.message_permission_error)
            }
        }
        super.onRequestPermissionsResult(i, strArr, iArr)
    }

    /**
     * On the main view (0), this syncs the signed-in user and redraws the list and main screen.
     */
    override fun onResume() {
        super.onResume()
        val main = mainController!!
        if (main.activity != null) {
            if (main.currentView == 0) {
                main.onUserChanged(main.auth!!.f)
                main.refreshNetworkList()
                main.updateMainScreen()
            }

            // A message id stored in pendingMessageRes is shown once and then reset to the -1
            // marker. If the message is the no-root one, SHOW_NO_ROOT is also set to true.
            val i = main.pendingMessageRes
            if (i != -1) {
                if (i == R.string.message_no_root_available && !Prefs.get().preferences.getBoolean("SHOW_NO_ROOT", false)) {
                    Prefs.get().setBoolean("SHOW_NO_ROOT", true)
                }
                main.activity!!.showToast(main.pendingMessageRes)
                main.pendingMessageRes = -1
            }

            // Networks queued while the activity was not resumed are handled once and then
            // cleared, so a second resume does not handle them again.
            if (!main.pendingNetworks.isEmpty()) {
                main.handlePendingNetworks(main.pendingNetworks)
                main.pendingNetworks.clear()
            }
            if (main.optionsMenuPending) {
                main.updateOptionsMenu()
                main.optionsMenuPending = false
            }

            // Reattaches the listener that onPause removed and delivers any update flagged in the
            // meantime, the same steps used in onCreate.
            val helper = main.billingManager
            if (helper != null) {
                val billingListener = main.billingListener
                if (helper.listener == null) {
                    helper.listener = billingListener
                }
                if (helper.hasPendingUpdate) {
                    helper.listener!!.onBillingUpdated()
                    helper.hasPendingUpdate = false
                }

                val activity = main.activity!!

                // Connects the billing client once, later resumes only refresh when requested
                if (helper.billingClient == null) {
                    val builder = ClientBuilder(activity)
                    builder.purchaseOption = ClientOption(14)
                    builder.listener = helper
                    helper.billingClient = builder.build()
                    helper.billingClient!!.startConnection(helper)
                } else if (helper.needsRefresh) {
                    helper.queryPurchases()
                }
            }

        }
        if (drawerLayout != null) {
            drawerLayout!!.d(false)
        }
        if (Prefs.get().debugMode) {
            Toast.makeText(getApplicationContext(), "Activity onResume", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Saves the current view, the list choice and the pro variant under the keys that onCreate
     * reads back when the bundle is not null.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        val controller = mainController!!
        bundle.putInt("EXTRA_CURRENT_VIEW", controller.currentView)
        bundle.putBoolean("EXTRA_HOME_IS_CURRENT_LIST", controller.isHomeList)
        bundle.putInt("EXTRA_PRO_VARIANT", controller.proVariant)
        super.onSaveInstanceState(bundle)
    }

    override fun onStart() {
        super.onStart()
        val controller = mainController!!
        // Null when onCreate ran without an attached activity, in which case nothing is
        // registered.
        val listener = controller.authStateListener
        if (listener != null) {
            val auth = controller.auth
            if (auth != null) {
                // Registers the auth state listener and notifies it once on the auth executor
                auth.d.add(listener)
                ListenerDispatch(1, auth, listener, false).also {
                    auth.u.execute(it)
                }
            }
        }
    }

    /**
     * Removes the listener added in onStart and dismisses both controller dialogs, so none stays
     * attached to a stopped activity.
     */
    override fun onStop() {
        val controller = mainController!!
        if (controller.activity != null) {
            val listener = controller.authStateListener
            if (listener != null) {
                val auth = controller.auth
                if (auth != null) {
                    auth.d.remove(listener)
                }
            }
            if (controller.dialog != null) {
                controller.dialog!!.dismiss()
            }
            if (controller.alertDialog != null) {
                controller.alertDialog!!.dismiss()
            }
        }
        super.onStop()
    }

    /**
     * Rebuilds the visible items from allItems. Empty text restores every item; otherwise SSIDs
     * are matched case-insensitively by substring in the default locale, so "home" keeps
     * "MyHome_5G". The whole adapter is then refreshed.
     */
    fun filterList(text: String) {
        val list = listAdapter!!.items
        list.clear()
        if (text.isEmpty()) {
            list.addAll(listAdapter!!.allItems)
        } else {
            val lowerCase = text.lowercase(Locale.getDefault())
            for (current in listAdapter!!.allItems) {
                if (current.SSID.lowercase(Locale.getDefault()).contains(lowerCase)) {
                    list.add(current)
                }
            }
        }
        listAdapter!!.notifyDataSetChanged()
    }

    /**
     * Hides the overlay and the search field. The search view may still be null before the options
     * menu exists.
     */
    fun hideSearch() {
        overlayFrame!!.visibility = 8
        searchView?.visibility = 8
    }

    /**
     * Renames the navigation item at index 3, and does nothing when the view or menu is missing.
     */
    fun setMenuItemTitle(title: String) {
        navigationView?.menu?.getItem(3)?.title = title
    }

    fun setMenuItemVisible(i: Int, z: Boolean) {
        if (navigationView != null) {
            navigationView!!.menu.getItem(i).isVisible = z
        }
    }

    /**
     * Marks exactly one of the three tabs selected for an index from 0 to 2, and none for other
     * values. The label uses tab_3 only for index 2 and tab_1 for every other index, including 1.
     */
    fun selectTab(index: Int) {
        tabOne?.isSelected = index == 0
        tabTwo?.isSelected = index == 1
        tabThree?.isSelected = index == 2
        tabLabel?.setText(if (index == 2) R.string.tab_3 else R.string.tab_1)
    }

    fun showToast(i: Int) {
        Toast.makeText(applicationContext, i, Toast.LENGTH_LONG).show()
    }

    /**
     * Inflates a new banner on each call, adds it to bannerContainer and keeps it in proBanner.
     * The text and buttons depend on purchased SKUs: one-time access hides both buy and trial,
     * yearly hides only buy, and no purchase shows buy.
     */
    fun showProBanner() {
        hideSearch()
        val layoutParams = LinearLayout.LayoutParams(-1, -1)
        proBanner = layoutInflater.inflate(R.layout.item_pro_banner, null)

        val textView = proBanner!!.findViewById<TextView>(R.id.unlockProButton)
        val button = proBanner!!.findViewById<TextView>(R.id.buyButton)
        val button2 = proBanner!!.findViewById<TextView>(R.id.trialButton)
        val textView2 = proBanner!!.findViewById<TextView>(R.id.descTextView)

        val purchaseSkuList = Prefs.get().purchasedSkus
        if (purchaseSkuList.contains("unlimited_access_one_time")) {
            textView2.setText(R.string.pro_desc_removal)
            button2.setVisibility(View.GONE)
            button.setVisibility(View.GONE)
        } else if (purchaseSkuList.contains("unlimited_access_yearly")) {
            textView2.setText(R.string.pro_desc_yearly)
            button.setVisibility(View.GONE)
        } else {
            textView2.setText(R.string.pro_desc_main)
            button.setVisibility(View.VISIBLE)
        }

        textView.setOnClickListener(MainClickListener(this, 7))
        button.setOnClickListener(MainClickListener(this, 8))
        button2.setOnClickListener(MainClickListener(this, 9))
        proBanner!!.layoutParams = layoutParams
        bannerContainer!!.addView(proBanner)
    }

    /**
     * Removes only the banner currently held in proBanner, if there is one.
     */
    fun removeProBanner() {
        if (proBanner != null) {
            bannerContainer!!.removeView(proBanner)
        }
    }

    /**
     * Creates searchView, which hideSearch and other callers use. Query text changes go to a
     * BillingClientWrapper built with this activity and 5, and the save item is handled by
     * MenuClickListener.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_main, menu)
        val findItem = menu!!.findItem(R.id.action_search)!!
        searchView = findItem.actionView as SearchView
        searchView!!.queryHint = getString(R.string.title_search)
        searchView!!.setOnQueryTextListener(BillingClientWrapper(this, 5))
        searchView!!.setOnCloseListener(SearchCloseListener(this))
        searchView!!.setOnSearchClickListener(MainClickListener(this, 13))
        val menuItem = menu.findItem(R.id.action_save)!!
        menuItem.setOnMenuItemClickListener(MenuClickListener(this))
        return true
    }

    /**
     * Resets the interstitial's flags and ad listener and removes every posted ad runnable, so
     * none runs after destruction. It also detaches the scanner and ends the billing connection
     * only when the client reports ready.
     */
    override fun onDestroy() {
        val main = mainController!!
        if (main.activity != null) {
            val adsHolder = main.adsHolder
            val interstitialManager = adsHolder.interstitialManager
            interstitialManager.isShowing = false
            interstitialManager.isLoaded = false
            interstitialManager.isLoading = false
            interstitialManager.activity = null
            interstitialManager.cancel()
            interstitialManager.interstitialAd?.setAdEventListener(null)
            interstitialManager.interstitialAd = null
            val handler = interstitialManager.handler
            handler.removeCallbacks(interstitialManager.loadRunnable)
            handler.removeCallbacks(interstitialManager.showRunnable)
            handler.removeCallbacks(interstitialManager.retryRunnable)
            adsHolder.clientWrapper.clear()
            adsHolder.handler.removeCallbacks(adsHolder.refreshRunnable)

            val scanner = main.scanner
            if (scanner != null) {
                scanner.callback = null
                scanner.isActive = false
                main.scanner = null
            }
            val helper = main.billingManager
            if (helper != null) {
                val client = helper.billingClient
                if (client != null && client.isReady()) {
                    helper.billingClient!!.endConnection()
                    helper.billingClient = null
                }
            }
        }
        // Cleared after cleanup, so controller code guarded by an activity null check does nothing
        // from here on.
        mainController!!.activity = null
        if (Prefs.get().debugMode) {
            Toast.makeText(applicationContext, "Activity onDestroy", Toast.LENGTH_SHORT).show()
        }
        super.onDestroy()
    }
}
