/*
 * Runs a sign-in screen with a login panel, a registration panel and two tabs, backed by an
 * AuthManager that holds the activity, a FirebaseAuth instance, the current user, a listener and a
 * state string. onCreate fills in the manager, builds the tabs, binds the views and gives each
 * clickable view an ActivityClickListener told apart by an integer. It then chooses the "Profile"
 * or "Login" state from the current user. The lifecycle methods keep the manager in step with the
 * screen: onCreate and onStart add the listener to auth, onStop and onDestroy remove it and null
 * the activity, and onResume puts back a missing activity or auth.
 */
package com.solroza.wifipassword.activity

import insets.InsetsListener

import utils.AppSettings
import utils.Platform

import listeners.ActivityClickListener
import listeners.BackPressedCallback
import listeners.TabSelectionListener

import callbacks.AuthStateNotifier

import auth.AuthManager
import auth.AuthStateListener

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import c.o_2

import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.solroza.wifipassword.R

import o0.E_2

class LoginActivity : AppCompatActivity() {

    /**
     * Built in onCreate; its activity field is nulled in onStop and only set again in onResume, so
     * anything reaching the activity through the manager between those calls finds null.
     */
    lateinit var authManager: AuthManager

    // UI elements
    lateinit var progressBar: ProgressBar
    lateinit var messagePanel: View

    lateinit var loginPanel: View
    lateinit var loginEmailInput: EditText
    lateinit var loginPasswordInput: EditText

    lateinit var registerPanel: View
    lateinit var registerNameInput: EditText
    lateinit var registerEmailInput: EditText
    lateinit var registerPasswordInput: EditText
    lateinit var registerConfirmInput: EditText

    lateinit var contentScroll: ScrollView
    lateinit var logoImage: ImageView
    lateinit var titleText: TextView
    lateinit var subtitleText: TextView
    lateinit var footerText: TextView
    lateinit var forgotPasswordText: TextView
    lateinit var signUpText: TextView
    lateinit var helpText: TextView

    lateinit var formLayout: LinearLayout
    lateinit var tabLayout: TabLayout
    @JvmField
    val backPressedCallback = BackPressedCallback(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {

        // The same Platform.useEdgeToEdge() check also gates the InsetsListener installed once the
        // manager is built.
        if (Platform.useEdgeToEdge()) {
            o_2.a(this)
        }

        super.onCreate(savedInstanceState)

        j().a(backPressedCallback)
        val initialTabIndex = 0

        // Each field is set only if still null, so values already on the manager are kept;
        // onResume repeats the same two checks.
        authManager = AuthManager().apply {
            if (activity == null) {
                activity = this@LoginActivity
            }
            if (auth == null) {
                auth = FirebaseAuth.getInstance()
            }
        }

        if (Platform.useEdgeToEdge()) E_2.u(getWindow().getDecorView(), InsetsListener(7))

        setContentView(2131558430)

        // Initialize tabLayout
        tabLayout = findViewById<TabLayout>(R.id.tab_layout)

        // The tab text is read through the tab's d, so a tab without one aborts onCreate with
        // IllegalArgumentException; the second tab goes through the same steps with a different
        // string resource.
        val firstTab = tabLayout.g()
        val firstTabParent = firstTab.d ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
        val firstTabText = firstTabParent.resources.getText(2131951871)
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(firstTabText)) {
            firstTab.e.setContentDescription(firstTabText)
        }
        firstTab.a = firstTabText
        firstTab.e?.d()
        tabLayout.a(firstTab, tabLayout.c.isEmpty())

        val secondTab = tabLayout.g()
        val secondTabParent = secondTab.d ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
        val secondTabText = secondTabParent.resources.getText(2131951660)
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(secondTabText)) {
            secondTab.e.setContentDescription(secondTabText)
        }
        secondTab.a = secondTabText
        secondTab.e?.d()
        tabLayout.a(secondTab, tabLayout.c.isEmpty())

        // The listener is added only when L does not already contain it, so L never receives a
        // duplicate from this call.
        val tabSelectionListener = TabSelectionListener(this, 0)
        val tabSelectionListeners = tabLayout.L
        if (!tabSelectionListeners.contains(tabSelectionListener)) {
            tabSelectionListeners.add(tabSelectionListener)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarHeight = Platform.getToolbarHeight()
        val layoutParams = toolbar.layoutParams
        layoutParams.height = toolbarHeight
        toolbar.layoutParams = layoutParams
        r(toolbar)
        val actionBar = p()
        actionBar?.V0(true)

        progressBar = findViewById<ProgressBar>(R.id.authProgressBar)
        messagePanel = findViewById(R.id.noInternetMessagePanel)

        loginPanel = findViewById(R.id.loginPanel)
        loginEmailInput = findViewById(R.id.loginEmail)
        registerEmailInput = findViewById(R.id.registerEmail)

        val loginButton = findViewById<Button>(R.id.loginButton)
        val registerButton = findViewById<Button>(R.id.signUpButton)
        val guestButton = findViewById<Button>(R.id.loginAsGuestButton)
        // The integer passed with this activity picks the listener's action; across this method
        // the values 0 through 11 are each used exactly once.
        loginButton.setOnClickListener(ActivityClickListener(this, 4))
        guestButton.setOnClickListener(ActivityClickListener(this, 5))
        registerButton.setOnClickListener(ActivityClickListener(this, 6))

        registerPanel = findViewById(R.id.registerPanel)
        val switchToRegister = findViewById<Button>(R.id.toRegisterButton)
        val switchToLogin = findViewById<Button>(R.id.toLoginButton)
        loginPasswordInput = findViewById(R.id.loginPassword)
        registerPasswordInput = findViewById(R.id.registerPassword)
        registerNameInput = findViewById(R.id.registerName)
        switchToRegister.setOnClickListener(ActivityClickListener(this, 0))
        switchToLogin.setOnClickListener(ActivityClickListener(this, 3))

        contentScroll = findViewById(R.id.contentScroll)
        logoImage = findViewById(R.id.logoImage)
        titleText = findViewById(R.id.titleText)
        subtitleText = findViewById(R.id.subtitleText)
        footerText = findViewById(R.id.footerText)
        forgotPasswordText = findViewById(R.id.forgotPassword)
        signUpText = findViewById(R.id.signUpText)
        helpText = findViewById(R.id.helpText)
        val privacyText = findViewById<TextView>(R.id.privacyText)
        val premiumText = findViewById<TextView>(R.id.premiumText)
        val activateFreeTierText = findViewById<TextView>(R.id.activateFreeTierText)
        forgotPasswordText.setOnClickListener(ActivityClickListener(this, 8))
        signUpText.setOnClickListener(ActivityClickListener(this, 9))
        helpText.setOnClickListener(ActivityClickListener(this, 10))
        privacyText.setOnClickListener(ActivityClickListener(this, 11))
        activateFreeTierText.setOnClickListener(ActivityClickListener(this, 1))

        // The premium text is visible only when the stored purchases contain one of the two
        // unlimited-access ids; its click listener is set either way, but a GONE view gets no
        // clicks.
        val purchases = AppSettings.getInstance().purchases
        if (purchases.contains("unlimited_access_monthly") || purchases.contains("unlimited_access_yearly")) {
            premiumText.visibility = View.VISIBLE
        } else {
            premiumText.visibility = View.GONE
        }

        premiumText.setOnClickListener(ActivityClickListener(this, 2))

        // Grab the Linear Layout by its ID
        formLayout = findViewById<LinearLayout>(R.id.formLayout)

        registerConfirmInput = findViewById(R.id.registerConfirm)
        findViewById<Button>(2131361927).setOnClickListener(ActivityClickListener(this, 7))

        // Select the first tab
        val loginTab = tabLayout.f(initialTabIndex)
        tabLayout.i(loginTab, true)

        loginPanel.visibility = View.VISIBLE
        registerPanel.visibility = View.GONE

        // Check if user is already signed in (non-null) and update UI accordingly.
        val currentUser = authManager.auth.f
        if (currentUser != null) {
            authManager.user = currentUser
            authManager.listener = AuthStateListener(authManager, 0)
            authManager.loadProfile()
            authManager.activity.showFormState()
            authManager.state = "Profile"
        } else {
            authManager.activity.showErrorState()
            authManager.state = "Login"
        }

        authManager.listener?.let { listener ->
            authManager.auth?.let { auth ->
                auth.d.add(listener)
                // After the add, an AuthStateNotifier built from auth and the listener is passed
                // to the executor auth.u.
                auth.u.execute(AuthStateNotifier(1, auth, listener, false))
            }
        }
    }

    /**
     * Undoes onCreate's wiring: the listener leaves auth, any pending request is detached, and the
     * activity reference is dropped before the base class finishes.
     */
    override fun onDestroy() {
        authManager.listener?.let { listener ->
            authManager.auth?.let { auth -> auth.d.remove(listener) }
        }
        // The pending request is cleared even though onStop has already dropped activity. It
        // loses its callback and is marked not running before its reference is dropped.
        authManager.pendingRequest?.let {
            it.callback = null
            it.running = false
            authManager.pendingRequest = null
        }

        authManager.activity = null
        super.onDestroy()
    }

    /**
     * The home button closes the screen only when authManager.onBackRequested() returns true;
     * otherwise it falls through to the base class like any other item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (authManager.onBackRequested()) {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(
            item,
        )
    }

    /**
     * Restores what onStop cleared; the listener itself is re-added in onStart, not here.
     */
    override fun onResume() {
        super.onResume()
        if (authManager.activity == null) {
            authManager.activity = this
        }
        if (authManager.auth == null) {
            authManager.auth = FirebaseAuth.getInstance()
        }
    }

    override fun onStart() {
        super.onStart()
        // After onStop removed the listener, this adds it back and runs a new AuthStateNotifier on
        // auth.u.
        authManager.listener?.let { listener ->
            authManager.auth?.let { auth ->
                // On the first start onCreate has added it already.
                if (!auth.d.contains(listener)) {
                    auth.d.add(listener)
                    auth.u.execute(AuthStateNotifier(1, auth, listener, false))
                }
            }
        }
    }

    /**
     * Once stopped, auth updates no longer reach the listener, and the manager holds no activity
     * until onResume.
     */
    override fun onStop() {
        authManager.listener?.let { listener ->
            authManager.auth?.let { auth -> auth.d.remove(listener) }
        }
        authManager.activity = null
        super.onStop()
    }

    /**
     * Uses the application context and the long duration.
     */
    fun showToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Shown when there is no current user: the message panel is visible, the title comes from one
     * string resource, and both the scroll content and the form are hidden.
     */
    fun showErrorState() {
        messagePanel.visibility = View.VISIBLE
        setTitle(getString(2131952036))
        contentScroll.visibility = View.GONE
        formLayout.visibility = View.GONE
    }

    /**
     * Shown when a user is signed in: the message panel hides, the title comes from a second
     * string resource and the scroll content shows, while formLayout stays GONE just as in
     * showErrorState.
     */
    fun showFormState() {
        messagePanel.visibility = View.GONE
        setTitle(getString(2131952054))
        contentScroll.visibility = View.VISIBLE

        formLayout.visibility = View.GONE
    }

}
