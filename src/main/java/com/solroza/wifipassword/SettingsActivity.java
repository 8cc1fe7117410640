package com.solroza.wifipassword;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.solroza.wifipassword.firebase.LoginActivity;

public class SettingsActivity extends AppCompatActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient googleApiClient;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    Switch pcSwitch, fingerSwitch, hbSwitch;
    String firstPasscode;
    String secondPasscode;
    int passcodeMessageRes;
    TextView tvChangePc, tvHbUser;
    public ProgressDialog progressDialog;

    // anim flip
    private View cardFront;
    private View cardBack;
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    private boolean isCardFlipped = false;

    private float touchStartX;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().a(true);

        pcSwitch = (Switch) findViewById(R.id.pc_switch);
        fingerSwitch = (Switch) findViewById(R.id.finger_switch);
        hbSwitch = (Switch) findViewById(R.id.hb_switch);
        tvChangePc = (TextView) findViewById(R.id.tv_change_pc);
        // Changing the passcode is offered only while a passcode is enabled.
        tvChangePc.setEnabled(MainActivity.passcodeEnabled);

        pcSwitch.setChecked(MainActivity.passcodeEnabled);
        fingerSwitch.setChecked(MainActivity.fingerprintEnabled);
        // выводим опцию отпечатка пальца если включена защита паролем
        if (MainActivity.passcodeEnabled) {
            showFingerprintOption();
        }

        // Listeners are attached only after the switches get their stored values, so restoring
        // state on open does not start the passcode dialog, a flip or a sign-out.
        pcSwitch.setOnCheckedChangeListener(this);
        hbSwitch.setOnCheckedChangeListener(this);
        fingerSwitch.setOnCheckedChangeListener(this);

        // initViews must run before setCardDistance and before any updateUi, since it binds
        // cardFront, cardBack and tvHbUser.
        initViews();
        initAnimators();
        setCardDistance();

        // firebase
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.e)
                .a(getString(R.string.default_web_client_id))
                .b()
                .build();

        // Build a GoogleApiClient with access to the Google Sign In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        firebaseAuth = FirebaseAuth.getInstance();

        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("SettingsActivity", "onAuthStateChanged:signed_in:" + user.f());
                }
                else {
                    // User is signed out
                    Log.d("SettingsActivity", "onAuthStateChanged:signed_out");
                }
                updateUi(user);
            }
        };
    }

    private void updateUi(FirebaseUser user) {
        hideProgress();
        if (user != null) {
            // Reads the second provider entry. Only when its code is "password" does the user text
            // stay clickable, and a click opens LoginActivity with request 8001.
            String providercode = user.getProviderData().get(1).b();
            if (providercode.equals("password")) {
                tvHbUser.setEnabled(true);
                tvHbUser.setOnClickListener(this);
            } else {
                tvHbUser.setEnabled(false);
            }
            tvHbUser.setText(getString(R.string.google_status_fmt, user.c()));
            tvHbUser.setTextColor(TextHelper.getColor(this, R.color.help_blue));

            // коряво - усли не очистить слушатель то он сбросит свичбаттон, а так мы как будто
            // его не трогаем - правее не сбросит
            hbSwitch.setOnCheckedChangeListener(null);
            hbSwitch.setChecked(true);
            hbSwitch.setOnCheckedChangeListener(this);
        }
        else {
            tvHbUser.setText(R.string.signed_out);
            tvHbUser.setTextColor(TextHelper.getColor(this, R.color.secondary_text));
            tvHbUser.setOnClickListener(null);
            // Same detach-and-restore as above, so that showing the signed-out state does not run
            // signOut() again.
            hbSwitch.setOnCheckedChangeListener(null);
            hbSwitch.setChecked(false);
            hbSwitch.setOnCheckedChangeListener(this);
        }
    }

    // расстояние камеры для объёмного переворота карт
    private void setCardDistance() {
        int distance = 8000;
        // The camera distance scales with screen density so the 3D flip looks the same on every
        // screen. For example, density 2.0 gives 2.0 × 8000 = 16000.
        float scale = getResources().getDisplayMetrics().density * distance;
        cardFront.setCameraDistance(scale);
        cardBack.setCameraDistance(scale);
    }

    private void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // после окончания анимации скрываем переключатель и текст, если карта перевёрнута
                if (isCardFlipped) {
                    hbSwitch.setEnabled(false);
                    hbSwitch.setVisibility(View.GONE);
                    tvHbUser.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    // Here, thou shalt bind all the individual views
    private void initViews() {
        cardBack = findViewById(R.id.card_back);
        cardFront = findViewById(R.id.card_front);

        // Buttons
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.btn_emailpassword).setOnClickListener(this);
        tvHbUser = (TextView) findViewById(R.id.tv_hb_user);
    }

    // show google sign in window
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    // анимация переворота карты
    public void flipCard() {
        // isCardFlipped true means the back card is showing. The same two animator sets are
        // re-targeted on each flip, so setTarget must come before start.
        if (!isCardFlipped) {
            outAnimator.setTarget(cardFront);
            inAnimator.setTarget(cardBack);
            outAnimator.start();
            inAnimator.start();
            isCardFlipped = true;
        }
        else {
            outAnimator.setTarget(cardBack);
            inAnimator.setTarget(cardFront);
            outAnimator.start();
            inAnimator.start();
            // On the flip back, the switch and text reappear at once instead of waiting for the
            // animation to end.
            hbSwitch.setVisibility(View.VISIBLE);
            tvHbUser.setVisibility(View.VISIBLE);
            hbSwitch.setEnabled(true);
            isCardFlipped = false;
        }
    }

    // изменить пароль (юзер в настройках тыркнул текст "изменить пароль")
    public void onChangePasscodeClick(View v) {
        // Sets the first step of the change flow, which the dialog's save handler checks.
        passcodeMessageRes = R.string.EnterNewPasscode;
        showChangePasscodeDialog();
    }

    // изменил состояние переключателей
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.pc_switch) {
            if (isChecked) {
                // хотим установить пароль
                passcodeMessageRes = R.string.EnterNewFirstPasscode;
                // Sets the first step of the set flow before the dialog reads it for its message.
                showSetPasscodeDialog();
            }
            else {
                // переключатель защиты паролем
                MainActivity.passcodeEnabled = false;
                tvChangePc.setEnabled(false);
                fingerSwitch.setVisibility(View.GONE);
            }
        }
        if (compoundButton.getId() == R.id.hb_switch) {
            // hbEnabled is stored before the flip or sign-out, for both values of the switch.
            MainActivity.hbEnabled = isChecked;
            // переключатель аккаунта
            if (isChecked) {
                flipCard(); // вот тут юзеру показываем карту с аккаунтом гугла, он там должен вбить данные
            } else {
                signOut(); // отрубаем аккаунт
            }
        }
        if (compoundButton.getId() == R.id.finger_switch) {
            MainActivity.fingerprintEnabled = isChecked;
        }
    }

    // диалог установки пароля и типа защиты (пин, пароль)
    private void showSetPasscodeDialog() {
        App.trackEvent("Настройки", "Нажали установить пароль");

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // inflate view
        LayoutInflater adbInflater = getLayoutInflater();
        ScrollView dialogLayout = (ScrollView) adbInflater.inflate(R.layout.add_pass_dialog, null);
        adb.setView(dialogLayout);
        final TextView messageView = (TextView) dialogLayout.findViewById(R.id.tv_message);
        messageView.setText(passcodeMessageRes);
        final EditText etPass = (EditText) dialogLayout.findViewById(R.id.et_pass);
        etPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        final Spinner spinnerSec = (Spinner) dialogLayout.findViewById(R.id.spinner_sec);
        spinnerSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // position - номер позиции в листе
                if (position == 0)
                    etPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                if (position == 1)
                    etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // установить кнопки
        adb.setPositiveButton(R.string.add_dialog_save, null);
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Unchecking fires onCheckedChanged with false, which clears
                // MainActivity.passcodeEnabled and hides the fingerprint switch.
                pcSwitch.setChecked(false);
            }
        });
        // Back or a tap outside cancels the dialog as the Cancel button does.
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                pcSwitch.setChecked(false);
            }
        });
        // отображаем диалоговое окно
        final AlertDialog dialog = adb.create();
        dialog.show();
        // это нужно чтобы не закрывался диалог когда поле пустое
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // проверяем не пустое ли поле
                if (etPass.getText().toString().trim().length() == 0) {
                    Toast.makeText(
                            SettingsActivity.this,
                            R.string.pass_dialog_empty_field,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                App.trackEvent("Настройки", "Нажали добавить пароль");
                // passcodeMessageRes is the dialog's step marker. EnterNewFirstPasscode takes the
                // first entry, then ReEnterNewPasscode compares the second entry against it. The
                // caller must set the marker before opening the dialog.
                if (passcodeMessageRes == R.string.EnterNewFirstPasscode) {
                    // первый раз пишут пароль
                    firstPasscode = etPass.getText().toString();
                    // меняем сообщение для повторного ввода
                    passcodeMessageRes = R.string.ReEnterNewPasscode;
                    messageView.setText(passcodeMessageRes);
                    // The type spinner is locked after the first entry, so both entries use the
                    // same type. The type that is finally saved is the one the first entry was
                    // typed with.
                    spinnerSec.setEnabled(false);
                    etPass.getText().clear();
                }
                else {
                    // второй раз пишут пароль
                    if (passcodeMessageRes == R.string.ReEnterNewPasscode) {
                        secondPasscode = etPass.getText().toString();
                    }
                    if (passcodeMessageRes == R.string.ReEnterNewPasscode &&
                            !firstPasscode.equals(secondPasscode)) {
                        Toast.makeText(
                                SettingsActivity.this,
                                R.string.PasscodeDoNotMatch,
                                Toast.LENGTH_SHORT).show();
                        etPass.getText().clear();
                    }
                    else {
                        // OK
                        MainActivity.passcodeEnabled = true;
                        MainActivity.passcode = firstPasscode;
                        // Position 0 is digits and 1 is free text, matching the input types set in
                        // the spinner listener.
                        MainActivity.passcodeType = spinnerSec.getSelectedItemPosition();
                        showFingerprintOption();
                        tvChangePc.setEnabled(true);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    // диалог изменения пароля
    private void showChangePasscodeDialog() {
        App.trackEvent("Настройки", "Нажали обновить пароль");

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // inflate view
        LayoutInflater adbInflater = getLayoutInflater();
        ScrollView dialogLayout = (ScrollView) adbInflater.inflate(R.layout.add_pass_dialog, null);
        adb.setView(dialogLayout);
        final TextView messageView = (TextView) dialogLayout.findViewById(R.id.tv_message);
        messageView.setText(passcodeMessageRes);
        final EditText etPass = (EditText) dialogLayout.findViewById(R.id.et_pass);
        etPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        final Spinner spinnerSec = (Spinner) dialogLayout.findViewById(R.id.spinner_sec);
        spinnerSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // position - номер позиции в листе
                if (position == 0)
                    etPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                if (position == 1)
                    etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // установить кнопки
        adb.setPositiveButton(R.string.add_dialog_save, null);
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling a change keeps the pass code, so the switch stays as stored.
                pcSwitch.setChecked(MainActivity.passcodeEnabled);
            }
        });
        // отображаем диалоговое окно
        final AlertDialog dialog = adb.create();
        // показываем диалоговое окно
        dialog.show();
        // это нужно чтобы не закрывался диалог когда поле пустое
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // проверяем не пустое ли поле
                if (etPass.getText().toString().trim().length() == 0) {
                    Toast.makeText(
                            SettingsActivity.this,
                            R.string.pass_dialog_empty_field,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                App.trackEvent("Настройки", "Нажали добавить пароль");
                // The change flow starts at EnterNewPasscode, which onChangePasscodeClick sets
                // before opening this dialog. After that it shares the ReEnterNewPasscode step
                // with the set flow.
                if (passcodeMessageRes == R.string.EnterNewPasscode) {
                    // первый раз пишут пароль
                    firstPasscode = etPass.getText().toString();
                    // меняем сообщение для повторного ввода
                    passcodeMessageRes = R.string.ReEnterNewPasscode;
                    messageView.setText(passcodeMessageRes);
                    spinnerSec.setEnabled(false);
                    etPass.getText().clear();
                }
                else {
                    // второй раз пишут пароль
                    if (passcodeMessageRes == R.string.ReEnterNewPasscode) {
                        secondPasscode = etPass.getText().toString();
                    }
                    if (passcodeMessageRes == R.string.ReEnterNewPasscode &&
                            !firstPasscode.equals(secondPasscode)) {
                        Toast.makeText(
                                SettingsActivity.this,
                                R.string.PasscodeDoNotMatch,
                                Toast.LENGTH_SHORT).show();
                        etPass.getText().clear();
                    }
                    else {
                        // OK
                        MainActivity.passcodeEnabled = true;
                        MainActivity.passcode = firstPasscode;
                        MainActivity.passcodeType = spinnerSec.getSelectedItemPosition();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    // отображение опции отпечатка пальца, если она поддерживается
    private void showFingerprintOption() {
        // The fingerprint switch is made visible only on API 23 and above and only when the compat
        // check passes. Otherwise its visibility is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FingerprintManagerCompat.from(this).b()) {
                fingerSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                App.trackEvent("Меню", getString(R.string.networks));
                finish();
                break;
            default:
                rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // реакция на стоуп-жест
        if (event.getPointerCount() == 1)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getX();
                    // The threshold is 150 raw pixels, not dp, and only a single pointer counts.
                    // For example, a press at x=100 closes the activity once a move reaches x=251.
                    // touchStartX is reset so later moves in the same gesture do not call finish()
                    // again.
                    if ((float) (touchStartX + 150) < nowX) {
                        touchStartX = nowX;
                        App.trackEvent("Настройки", "Жест для выхода");
                        finish();
                    }
            }
        // The event is always passed on, so the swipe check never consumes taps or scrolls.
        return super.dispatchTouchEvent(event);
    }

    //=============================
    //
    //        FIREBASE
    //
    //=============================

    @Override
    public void onStart() {
        super.onStart();
        // Add auth listener
        firebaseAuth.a(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes a progress dialog left open by an unfinished Google sign-in.
        hideProgress();
        // Remove auth listener
        if (authStateListener != null) {
            firebaseAuth.b(authStateListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 8001 and 9001 must match the request codes passed to startActivityForResult in onClick
        // and startGoogleSignIn.
        if (requestCode == 8001 && resultCode == RESULT_OK) {
            // был логин/пасс, данные пользователя пришли
            flipCard();

        }
        if (requestCode == 9001) {
            // Google Sign In result, authenticate with Firebase on success
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            }
            else {
                Toast.makeText(SettingsActivity.this, R.string.auth_failed,
                        Toast.LENGTH_SHORT).show();
                // при неудачной попытке авторизации тоже переворачиваем карту
                flipCard();
                // A failed Google result resets the text and the switch without firing the switch
                // listener.
                updateUi((FirebaseUser) null);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("SettingsActivity", "firebaseAuthWithGoogle:" + acct.a());
        showProgress();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.b(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        Log.d("SettingsActivity", "signInWithCredential:onComplete:" + task.a());

                        // If sign in fails, display a message to the user.
                        if (!task.a()) {
                            Log.w("SettingsActivity", "signInWithCredential", task.getException());
                            Toast.makeText(SettingsActivity.this, R.string.auth_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                        hideProgress();
                        // The card flips back whether the sign-in succeeded or not. The signed-in
                        // state reaches the screen through authStateListener, not through this
                        // callback.
                        flipCard(); // переворачиваем карту после попытки входа
                    }
                });
    }

    private void signOut() {
        firebaseAuth.d();

        // Google sign out
        if (googleApiClient.i()) {
            Auth.GoogleSignInApi.b(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // The signed-out UI is set only from this result callback.
                    updateUi((FirebaseUser) null);
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.sign_in_button) {
            startGoogleSignIn();
        }
        else if (i == R.id.btn_emailpassword || i == R.id.tv_hb_user) {
            // Both the email button and the user text open LoginActivity. A RESULT_OK return flips
            // the card.
            startActivityForResult(new Intent(this, LoginActivity.class), 8001);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("SettingsActivity", "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // The progress dialog is created once and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    public void hideProgress() {
        // Safe to call when nothing is showing, as updateUi and onStop do.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
