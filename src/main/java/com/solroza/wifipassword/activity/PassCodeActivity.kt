/*
 * Shows a pass-code screen that can also start a biometric prompt. onCreate reads the stored code
 * from AppSettings, decodes it from Base64 and passes it with the package name to
 * PassCodeCrypto.crypt, closing the screen when no readable code exists. The input field's type
 * follows the mPassCodeType preference, and a PassCodeTextWatcher is attached with this activity,
 * whose passCode is a plain field. When mUseFingerPrint is true, it gets a view model and a
 * fragment by tag, gives them the main executor, a BiometricAuthCallback and the prompt strings,
 * and then starts the prompt.
 */
package com.solroza.wifipassword.activity

import A.q0_2

import insets.InsetsListener

import D2.g_2

import utils.AppSettings
import utils.PassCodeCrypto
import utils.Platform

import listeners.BiometricAuthCallback
import listeners.PassCodeTextWatcher

import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import c.o_2

import com.solroza.wifipassword.R

import d0.h

import o0.E_2

import q.p_2
import q.s_2
import q.x_2

class PassCodeActivity : AppCompatActivity() {

    companion object {
        /**
         * Fallback for mPassCodeType; 0 selects the numeric password input.
         */
        const val DEFAULT_INPUT_TYPE = 0
    }

    /**
     * Holds the decrypted code, or null when nothing is stored or decryption fails.
     */
    @JvmField
    var passCode: String? = null
    lateinit var passCodeInput: EditText


    override fun onCreate(savedInstanceState: Bundle?) {

        if (Platform.useEdgeToEdge()) {
            o_2.a(this)
        }

        super.onCreate(savedInstanceState)

        if (Platform.useEdgeToEdge()) E_2.u(getWindow().getDecorView(), InsetsListener(9))

        setContentView(2131558432)

        val useFingerPrint = AppSettings.getInstance().prefs.getBoolean("mUseFingerPrint", false)

        // finish() does not return from onCreate, so the steps after this branch still run when
        // the code is missing.
        val pass = AppSettings.getInstance().prefs.getString("mPassCode", null)
        passCode = pass
        if (pass == null) {
            finish() // have no PassCode
        } else {
            val packageName = getPackageName()
            val encrypted = Base64.decode(pass.toByteArray(), 0)
            var decrypted: ByteArray? = null
            try {
                decrypted = PassCodeCrypto.crypt(2, packageName, encrypted)
            } catch (e: Exception) {
                // a pass code that cannot be decrypted is treated as missing
            }
            // Any exception from crypt leaves decrypted null, so passCode ends up null, and the
            // screen closes as it does with no pass code.
            passCode = if (decrypted != null) String(decrypted) else null
            if (passCode == null) {
                finish()
            }
        }

        // 0 gives a numeric password field and 1 a text password field; any other value keeps the
        // input type from the layout.
        val inputType = AppSettings.getInstance().prefs.getInt("mPassCodeType", DEFAULT_INPUT_TYPE)

        passCodeInput = findViewById(R.id.enter_pass_input)

        if (inputType == 0) {
            passCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        }

        if (inputType == 1) {
            passCodeInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }

        val enterPassCodeWatcher = PassCodeTextWatcher(this, 0)
        passCodeInput.addTextChangedListener(enterPassCodeWatcher)


        // A null main executor throws before any prompt setup begins.
        if (useFingerPrint) {
            val executor = h.getMainExecutor(this)
            val callback = BiometricAuthCallback(this)
            if (executor == null) {
                throw IllegalArgumentException("Executor must not be null.")
            }

            // Obtain the biometric view model from this activity's view model store
            val fragmentManager = m()
            val viewModelStore = d()
            val factory = i()
            val extras = b()
            val viewModelProvider = q0_2(viewModelStore, factory, extras)
            val modelClass = x_2::class
            val className = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            val viewModel = viewModelProvider.u("androidx.lifecycle.ViewModelProvider.DefaultKey:" + className, modelClass) as x_2
            viewModel.b = executor
            viewModel.c = callback

            // An empty title, an empty negative text or g_2.K(0) returning false each throws
            // IllegalArgumentException, which ends onCreate.
            val title = getString(2131951710)
            val subtitle = getString(2131951711)
            val negativeText = getString(2131952126)
            if (TextUtils.isEmpty(title)) {
                throw IllegalArgumentException("Title must be set and non-empty.")
            }
            if (!g_2.K(0)) {
                val message = "Authenticator combination is unsupported on API ${Build.VERSION.SDK_INT}: ${0}"
                throw IllegalArgumentException(message)
            }
            if (TextUtils.isEmpty(negativeText)) {
                throw IllegalArgumentException("Negative text must be set and non-empty.")
            }
            TextUtils.isEmpty(negativeText)
            val promptInfo = W5.a_2(title, subtitle, negativeText)

            // Unlike the checks above, these two cases only log and skip the prompt: no fragment
            // manager, or O() returning true.
            if (fragmentManager == null) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
            } else if (fragmentManager.O()) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
            } else {
                // An existing fragment under the BiometricFragment tag is reused; otherwise a new
                // p_2 is added under that tag before use.
                var fragment = fragmentManager.D("androidx.biometric.BiometricFragment") as p_2?
                if (fragment == null) {
                    fragment = p_2()
                    val transaction = androidx.fragment.app.a_2(fragmentManager)
                    transaction.e(0, fragment, "androidx.biometric.BiometricFragment", 1)
                    transaction.d(true, true)
                    fragmentManager.z(true)
                    fragmentManager.E()
                }
                val clientActivity = fragment.k()
                if (clientActivity == null) {
                    Log.e("BiometricFragment", "Not launching prompt. Client activity was null.")
                } else {
                    val fragmentViewModel = fragment.X
                    fragmentViewModel.d = promptInfo
                    fragmentViewModel.e = null
                    if (fragment.S()) {
                        fragment.X.i = fragment.p(2131951764)
                    } else {
                        fragment.X.i = null
                    }
                    if (fragment.S()) {
                        val biometricSupport = s_2(clientActivity)
                        if (W5.a_2(biometricSupport).o() != 0) {
                            fragment.X.l = true
                            fragment.U()
                            // Nothing follows in onCreate, so this return only skips the launch
                            // below.
                            return
                        }
                    }
                    // With X.n set, the launch is posted to fragment.W with a 600 ms delay;
                    // otherwise Z() runs at once.
                    if (fragment.X.n) {
                        fragment.W.postDelayed(q.o_2(fragment), 600L)
                    } else {
                        fragment.Z()
                    }
                }
            }
        }
    }

}
