/*
 * Runs the app's About screen: onCreate sets up the button icons, the toolbar, an ad load, an
 * endlessly sliding image and a Google +1 button, and shows an extra translation-help button only
 * under a Russian locale. The public methods that take a View handle the screen's buttons. They
 * share one pattern: log an event through App.trackEvent, then build an Intent for sharing, email,
 * a web page or a store listing. The email actions all attach the same HTML device summary from
 * buildDeviceInfo. Touch handling watches for a left-to-right swipe that closes the screen, and
 * onStop closes any rating dialog opened by onRateButtonClick.
 */
package com.solroza.wifipassword;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.solroza.wifipassword.game.GameActivity;

import java.util.List;
import java.util.Locale;

public class AboutActivity extends android.support.v7.app.e {

    /**
     * How far, in touch pixels, a single-finger drag must move right of lastTouchX before the
     * screen closes.
     */
    private static final float X_START_TOLERANCE = 150.0F;
    /**
     * Holds the X of the last ACTION_DOWN, or of the move that fired the exit; it is always set
     * from an int-truncated coordinate.
     */
    private float lastTouchX;

    private ImageView rotatingImage;

    /**
     * Never reset while the activity lives, so it drives both the first-tap dialog and the
     * rotation on every third tap.
     */
    private int clickCount = 0; // счетчик нажатий для запуска диалога

    private PlusOneButton plusOneButton;

    private com.google.android.gms.common.api.c apiClient;
    /**
     * Stays null until the first rate click; each click replaces it, and onStop dismisses only the
     * latest one.
     */
    private Dialog rankDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        Drawable iconShare = android.support.v7.c.a.b.b(this, R.drawable.ic_share_black_24px);
        ((Button) findViewById(R.id.btn_share))
                .setCompoundDrawablesWithIntrinsicBounds(iconShare, null, null, null);

        Drawable iconRate = android.support.v7.c.a.b.b(this, R.drawable.ic_star_black_24px);
        ((Button) findViewById(R.id.btn_rate))
                .setCompoundDrawablesWithIntrinsicBounds(iconRate, null, null, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        assert g() != null;
        g().a(true);
        // startGame later asks this same AdManager instance to show an ad.
        final AdManager adManager = AdManager.getInstance();
        adManager.loadAd(this);

        // Ширина картинки известна только после отрисовки, поэтому анимацию запускаем через post
        final ImageView ufoView = (ImageView) findViewById(R.id.iv_ufo);

        ufoView.post(new Runnable() {
            @Override
            public void run() {

                // The slide starts half the image's laid-out width to the left; a 200 px wide
                // image starts at -100 px.
                float width = ufoView.getWidth() / 2.0F;

                // Запускаем анимацию летающей тарелки
                final TranslateAnimation animTrans = new TranslateAnimation(-1 * width, 0.0f, 0.0f, 0.0f);

                // Each pass takes 5000 ms, and REVERSE with INFINITE makes the image glide out to
                // its resting spot and back, forever.
                animTrans.setDuration(5000);
                animTrans.setRepeatCount(Animation.INFINITE);
                animTrans.setRepeatMode(Animation.REVERSE);
                ufoView.startAnimation(animTrans);
            }
        });

        // кнопка +1
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        // Built once here and then used by onStart and onStop, which Android always runs after
        // onCreate.
        apiClient = new com.google.android.gms.common.api.c.a(this)
                .a(com.google.android.gms.plus.c.c)
                .a(com.google.android.gms.plus.c.d)
                .a()
                .c();

        plusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.trackEvent("О программе", "клик гугл+");
            }
        });
        rotatingImage = (ImageView) findViewById(R.id.imageView1);
        // для русского языка показываем кнопку помощи с переводом
        final String systemLanguage = Locale.getDefault().getDisplayLanguage();
        // getDisplayLanguage names the language in the default locale's own language, so this
        // matches only when that locale is Russian; otherwise the button keeps its layout
        // visibility.
        if (systemLanguage.equals("русский")) {
            final Button helpTranslateButton = (Button) findViewById(R.id.btn_help_translate);
            helpTranslateButton.setVisibility(View.VISIBLE);
            helpTranslateButton.setText("Помочь с \n переводом");

            //добавляем картинку к кнопке

            Drawable iconTranslate = android.support.v7.c.a.b.b(this, R.drawable.ic_language_black_24px);
            helpTranslateButton
                    .setCompoundDrawablesWithIntrinsicBounds(iconTranslate, null, null, null);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        switch (id) {
            // The toolbar's home arrow logs an event and simply finishes this activity.
            case android.R.id.home: {
                App.trackEvent("Меню", getString(R.string.networks));
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false only when no activity can take the intent (ActivityNotFoundException); any
     * other exception propagates to the caller.
     */
    private boolean tryStartActivity(Intent intent) {
        boolean canStartActivity = false;
        try {
            startActivity(intent);
            canStartActivity = true;

        } catch (ActivityNotFoundException anf) {
            // нет активности, способной открыть адрес
        }
        return canStartActivity;
    }

    public void startGame(View view) {

        final AdManager adManager = AdManager.getInstance();

        // The game activity starts only when showAd returns false; when it returns true, this
        // method launches nothing.
        if (!adManager.showAd(getLocalClassName())) {

            App.log("game", getLocalClassName() + " нет рекламы, начинаем игру");

            // только когда рекламы нет начинаем игру
            startActivity(new Intent(AboutActivity.this, GameActivity.class));
        }

    }

    private void showAboutDialog() {
        App.trackEvent("О программе", "показ стартового диалога");
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.not_cracker) + "\n versionName :" + "2.0.6" + "\n versionCode :" + "1491")
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void rotateImage() {

        App.trackEvent("О программе", "поворот иконки");
        final Animation am = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // A repeat count of 1 plays the rotation twice per trigger.
        am.setRepeatCount(1);
        rotatingImage.startAnimation(am);
    }

    public void onImageButtonClick(View view) {
        clickCount++;

        // Tracing taps: tap 1 shows the dialog, tap 2 does nothing, and taps 3, 6, 9 and so on
        // rotate the image.
        if (clickCount % 3 == 0) {

            rotateImage();
        }
        if (clickCount == 1) {

            showAboutDialog();
        }
    }


    public void onShareButtonClick(View view) {

        App.trackEvent("О программе", "Поделиться ссылкой на приложение");

        final Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_share));
        share.setType("text/plain");
        // Passing true means one matching activity is enough; with none, a toast appears instead
        // of the chooser.
        final boolean canStartActivity = canHandleShare(true, share);

        if (canStartActivity) {
            startActivityForResult(Intent.createChooser(share, getString(R.string.Share_via)), 0);
        } else {
            Toast.makeText(this, R.string.Share_error, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int pointerCount = ev.getPointerCount();
        // Only single-pointer events are checked for the swipe, but multi-touch events are still
        // passed on below.
        if (pointerCount == 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = (int) ev.getX();
                    break;
                }
                case MotionEvent.ACTION_MOVE: { // свайп слева на право
                    final int currentTouchX = (int) ev.getX();
                    // Example: down at x=100, a move to 250 does nothing (100+150 is not below
                    // 250), while a move to 251 closes the screen.
                    if ((lastTouchX + X_START_TOLERANCE) < currentTouchX) {
                        // Moving the reference point means later moves in the same drag need
                        // another 150 px before firing again.
                        lastTouchX = currentTouchX;

                        App.trackEvent("О программе", "Жест для выхода");
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Always dispatched, so the swipe check never swallows taps meant for buttons.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Yields true when the package manager lists at least one activity for the intent and
     * testAnyHandlerIsOk is set; a null or empty list yields false.
     */
    private boolean canHandleShare(boolean testAnyHandlerIsOk, Intent intent) {
        boolean ok = false;
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> ril = pm.queryIntentActivities(intent, 0);

        if ((ril != null) && (ril.size() > 0)) {
            if (testAnyHandlerIsOk) {
                ok = true;
            } else {
                int score = 0;
                for (ResolveInfo ri : ril) {
                    final boolean isMms = (ri != null) && (ri.activityInfo != null)
                            && (ri.activityInfo.packageName != null)
                            && ri.activityInfo.packageName.equals("com.android.mms");
                    if (!isMms) {
                        score++;
                    }
                }
                if (score > 0) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    public void blogView(View v) {

        App.trackEvent("О программе", "Переход в блог");
        Uri uri = Uri.parse("https://apps.example/app?utm_referrer=wifipassword");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(intent);

    }

    private String buildDeviceInfo() {
        // The leading line breaks leave space above the block, so it sits below whatever the user
        // types; the three email actions all attach it after TextHelper.fromHtml.
        return "<br><br><br><br><br><small>" +
                "------------------------------------------------------------" +
                "<br> App ID: " + getPackageName() +
                "<br>Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL +
                "<br>Android version: " + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT +
                "<br>App version: 2.0.6 - 1491" +
                "<br>Locale: " + Locale.getDefault().toString() + " - " + Locale.getDefault().getDisplayLanguage() +
                "</small>";
    }

    public void sendEmail(View view) {

        App.trackEvent("О программе", "Отправить емейл");

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // EXTRA_EMAIL takes an array of recipients, here the single address from resources.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.E_mail_value)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " about");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, TextHelper.fromHtml(buildDeviceInfo()));

        // The chooser lets the user pick which email app sends the message.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.Choose_email_client)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        plusOneButton.a(getString(R.string.URL_to_vote), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.e();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.g();

        // Needed because the rating dialog may never have been opened; otherwise the last one
        // created is closed when the activity stops.
        if (rankDialog != null) {
            rankDialog.dismiss();
        }
    }


    public void onRateButtonClick(View view) {

        // Each click builds a fresh dialog, and only this newest one is kept in rankDialog.
        rankDialog = new Dialog(this, R.style.FullHeightDialog);
        rankDialog.setContentView(R.layout.rank_dialog);
        rankDialog.setCancelable(true);
        final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);

        final Button updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast truncates, so a half-star rating of 3.5 counts as 3.
                final int progress = (int) ratingBar.getRating();
                // A zero rating only shows a toast; the dialog stays open so a rating can still be
                // picked.
                if (progress == 0) {
                    Toast.makeText(AboutActivity.this, R.string.rating_zero_error, Toast.LENGTH_SHORT).show();
                }
                // Ratings 1 to 3 open a feedback email whose subject is the app name plus "
                // Rating" and the number, such as "Rating2".
                if (progress > 0 && progress < 4) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.E_mail_value)});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Rating" + progress);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, TextHelper.fromHtml(buildDeviceInfo()));

                    startActivity(Intent.createChooser(emailIntent, getString(R.string.Choose_email_client)));
                    rankDialog.dismiss();
                }
                // Ratings of 4 or more go to the store listing instead.
                if (progress >= 4) {
                    final Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    rateIntent.setData(Uri.parse(getString(R.string.Market_url)));
                    final boolean canStartActivity = tryStartActivity(rateIntent);

                    // When no app handles the store URI, the same intent is retried with the web
                    // voting address.
                    if (!canStartActivity) {
                        //2 попытка перейти по альтернативному адресу
                        rateIntent.setData(Uri.parse(getString(R.string.URL_to_vote)));
                        final boolean canStartWebVersion = tryStartActivity(rateIntent);

                        if (!canStartWebVersion) {
                            Toast.makeText(AboutActivity.this, R.string.Market_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The dialog closes even when both attempts failed and only the error toast
                    // was shown.
                    rankDialog.dismiss();
                }
            }
        });
        rankDialog.show();
    }

    /**
     * Sends the same device summary as the other email actions, under a fixed Russian subject; the
     * button that calls this is only made visible for Russian.
     */
    public void onHelpTranslateButtonClick(View view) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.E_mail_value)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "перевод на другие языки менеджер Wi-Fi паролей");
        emailIntent.putExtra(Intent.EXTRA_TEXT, TextHelper.fromHtml(buildDeviceInfo()));

        startActivity(Intent.createChooser(emailIntent, getString(R.string.Choose_email_client)));

    }
}
