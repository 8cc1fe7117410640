/*
 * Runs the game loop on its own thread. On each pass it may spawn an invader; then, unless paused,
 * it moves every sprite, resolves collisions, checks the level state and draws one frame while
 * holding the SurfaceHolder's lock. Sprites sit in concurrent queues, so removing one during
 * iteration never throws. checkLevelState loads the next level, ends the game after the sixth
 * level, or reports game over once no shields remain, and each outcome posts a popup task to the
 * UI thread. Static fields that are not private let other classes in the package share ship angle,
 * weapon and pause state.
 */
package com.solroza.wifipassword.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;

import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;
import com.solroza.wifipassword.game.sprites.AnimatedSprite;
import com.solroza.wifipassword.game.sprites.Dart;
import com.solroza.wifipassword.game.sprites.Enemy;
import com.solroza.wifipassword.game.sprites.Lives;
import com.solroza.wifipassword.game.sprites.PowerUp;
import com.solroza.wifipassword.game.sprites.Projectile;

import java.io.IOException;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

class GameThread extends Thread {
    final Activity activity;
    private final int screenWidth;
    private final int screenHeight;
    private Bitmap shipBitmap;
    private Bitmap explosionBitmap;
    private final SurfaceHolder surfaceHolder;
    private final Paint paint;
    /**
     * Y in pixels below which bombs explode and power-ups are discarded.
     */
    private float bottomLine;
    /**
     * Volatile so a setRunning call made from another thread is seen by the loop in run.
     */
    private volatile boolean running;
    private final Queue<Enemy> invaders = new ConcurrentLinkedQueue<>();
    private final Queue<AnimatedSprite> shields = new ConcurrentLinkedQueue<>();
    private final Queue<Dart> bombs = new ConcurrentLinkedQueue<>();
    private final Queue<Lives> explosions = new ConcurrentLinkedQueue<>();
    private final Queue<PowerUp> powerUps = new ConcurrentLinkedQueue<>();
    /**
     * Static and package-visible, so bullets can be queued from outside this thread; clearScene
     * empties it between levels.
     */
    static final Queue<Projectile> playerBullets = new ConcurrentLinkedQueue<>();
    private Bitmap background;
    private int baseHeight;
    /**
     * Number of kills still needed; loadLevel copies it from levelTarget. The on-screen "score"
     * shows this value.
     */
    private int targetsLeft;
    private int shieldsLeft;
    private int levelTarget;
    private int level;
    private Canvas canvas;
    /**
     * Names matched by the switch in updatePlayerBullets and passed to each new PowerUp.
     */
    private static final String[] powerUpTypes = new String[]{"Double", "Spread"};
    /**
     * Cached invaders.size(), refreshed after every spawn and kill; run keeps spawning while it is
     * below 6.
     */
    private int enemyCount;
    /**
     * 0 is the normal gun, 1 after shooting a Double power-up and 2 after a Spread one.
     */
    static int weaponMode = 0;
    /**
     * Set to true in nextLevel and onLevelComplete; a new game starts with it false.
     */
    static boolean paused = false;
    /**
     * Set to 20 on each pickup and drawn on screen while weaponMode is not 0.
     */
    static int weaponTimer;
    /**
     * Angle handed to UiUtils.rotateBitmap when the ship is drawn; this class only reads it.
     */
    static double shipAngle;
    static SoundPool soundPool;
    static int shootSoundId;
    private int explodeSoundId;
    /**
     * True while a large invader is alive, so only one exists at a time; it is cleared when that
     * invader dies.
     */
    private boolean bossSpawned;

    /**
     * Level 0 must load first, because only that case creates the ship and explosion bitmaps,
     * bottomLine and the starting levelTarget used by every later level.
     */
    GameThread(SurfaceHolder holder, int width, int height, Activity activity) {
        this.surfaceHolder = holder;
        this.screenWidth = width;
        this.screenHeight = height;
        this.activity = activity;
        this.paint = new Paint();
        // SoundPool.Builder only exists from LOLLIPOP on, so older devices use the deprecated
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initSoundPoolLollipop();
        } else {
            initSoundPoolLegacy();
        }
        try {
            AssetManager assetManager = activity.getAssets();
            // Each descriptor is closed right after its load. If either open fails, the error is
            // logged and the game runs on, and any id not loaded keeps its earlier value.
            AssetFileDescriptor descriptor = assetManager.openFd("shoot.ogg");
            shootSoundId = soundPool.load(descriptor, 0);
            descriptor.close();
            AssetFileDescriptor descriptor2 = assetManager.openFd("invaderexplode.ogg");
            this.explodeSoundId = soundPool.load(descriptor2, 0);
            descriptor2.close();
        } catch (IOException e) {
            Log.e("error", "failed to load sound files");
        }
        this.level = 0;
        this.loadLevel(level);
        // The statics outlive a game: a new one starts unpaused, with the normal gun.
        paused = false;
        weaponMode = 0;
    }

    /**
     * Kills are checked before shields, so a pass that reaches the target never also ends in game
     * over. Example: at level 4, reaching 0 targets moves to level 5 because 5 < 6; at level 5, 6
     * < 6 fails and onLevelComplete runs.
     */
    private void checkLevelState() {
        if (targetsLeft < 1) {
            if (level + 1 < 6) {
                nextLevel();
            } else {
                onLevelComplete();
            }
        } else if (shieldsLeft == 0) {
            onGameOver();
        }
    }

    /**
     * Paints the surface white and empties every sprite queue while holding the holder's lock,
     * which drawFrame also takes. The queues are emptied only when a canvas was obtained.
     * Exceptions are printed, and a locked canvas is still posted in finally.
     */
    private void clearScene() {
        try {
            this.canvas = this.surfaceHolder.lockCanvas(null);
            synchronized (this.surfaceHolder) {
                if (this.canvas != null) {
                    this.canvas.drawColor(Color.WHITE);
                    this.bombs.clear();
                    this.invaders.clear();
                    playerBullets.clear();
                    this.shields.clear();
                    this.explosions.clear();
                    this.powerUps.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPoolLollipop() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Five streams at once, as the legacy constructor below allows.
        soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(audioAttributes).build();
    }

    @SuppressWarnings("deprecation")
    private void initSoundPoolLegacy() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Draw order sets the layering: background, invaders, shields, explosions, bullets, bombs and
     * power-ups, then the ship and the text on top.
     */
    private void drawFrame() {
        try {
            this.canvas = surfaceHolder.lockCanvas(null);
            synchronized (this.surfaceHolder) {
                if (this.canvas != null) {
                    this.canvas.drawBitmap(background, 0, 0, paint);
                    paint.setColor(Color.BLACK);
                    paint.setStrokeWidth(UiUtils.dpToPx(4));
                    for (Enemy enemy : this.invaders) {
                        this.canvas.drawBitmap(enemy.getBitmap(), enemy.getX(), enemy.getY(), paint);
                    }
                    for (AnimatedSprite shield : this.shields) {
                        this.canvas.drawBitmap(shield.getBitmap(), shield.getX(), shield.getY(), paint);
                    }
                    for (Lives explosion : this.explosions) {
                        this.canvas.drawBitmap(explosionBitmap, explosion.getX(), explosion.getY(), paint);
                        // Each drawn frame costs an explosion one life, so its time on screen is
                        // counted in frames; updateExplosions removes it once its lives reach 0.
                        explosion.loseLife();
                    }
                    for (Projectile bullet : playerBullets) {
                        this.canvas.drawBitmap(bullet.getBitmap(), bullet.getX(), bullet.getY(), paint);
                    }
                    for (Dart bomb : this.bombs) {
                        this.canvas.drawBitmap(bomb.getBitmap(), bomb.getX(), bomb.getY(), paint);
                    }
                    for (PowerUp powerUp : this.powerUps) {
                        this.canvas.drawBitmap(powerUp.getBitmap(), powerUp.getX(), powerUp.getY(), paint);
                    }
                    Bitmap rotatedShip = UiUtils.rotateBitmap(shipBitmap, shipAngle);
                    // The offset uses the unrotated bitmap's size with integer halving. With
                    // screenHeight 1080 the ship is 108 pixels square and is drawn 54 pixels up
                    // and left of the origin.
                    float centreX = GameView.originX - this.shipBitmap.getWidth() / 2;
                    float centreY = GameView.originY - this.shipBitmap.getHeight() / 2;
                    this.canvas.drawBitmap(rotatedShip, centreX, centreY, paint);
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(UiUtils.spToPx(20.0f));
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    // The first line shows targetsLeft and the second the level counted from 1. A
                    // third line, 20 sp lower, shows the weapon timer only while a power-up weapon
                    // is active.
                    this.canvas.drawText(String.format(activity.getString(R.string.score), targetsLeft), UiUtils.dpToPx(10), UiUtils.dpToPx(20), paint);
                    this.canvas.drawText(String.format(activity.getString(R.string.level_number), level + 1), UiUtils.dpToPx(10), UiUtils.dpToPx(20) + UiUtils.spToPx(20.0f), paint);
                    if (weaponMode != 0) {
                        this.canvas.drawText(String.format(activity.getString(R.string.weapon_timer), weaponTimer), UiUtils.dpToPx(10), UiUtils.dpToPx(20) + UiUtils.spToPx(40.0f), paint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    /**
     * Clearing running ends the loop after the current pass. The popup has to be shown on the UI
     * thread, hence runOnUiThread.
     */
    private void onLevelComplete() {
        paused = true;
        this.running = false;
        this.activity.runOnUiThread(new CompletedTask(this));
    }

    /**
     * Unlike onLevelComplete, this leaves paused unchanged; the loop still stops because running
     * is cleared.
     */
    private void onGameOver() {
        this.running = false;
        this.activity.runOnUiThread(new GameOverTask(this));
    }

    /**
     * The order matters: loadLevel adds four shields and sets shieldsLeft from the queue size, so
     * the scene must be cleared first. levelTarget grows by 50 per level, so the kill targets run
     * 100, 150, up to 350.
     */
    private void nextLevel() {
        paused = true;
        this.clearScene();
        this.level++;
        this.levelTarget = this.levelTarget + 50;
        this.loadLevel(this.level);
        // The thread keeps running while paused, so only invader spawning goes on until paused is
        // set back to false.
        this.activity.runOnUiThread(new NextLevelTask(this));
    }

    /**
     * Movement and collisions come first and checkLevelState last, so the level decision sees this
     * pass's kills and lost shields.
     */
    private void updateGame() {
        this.updateInvaders();
        this.updatePlayerBullets();
        this.updatePowerUps();
        this.updateBombs();
        this.updateExplosions();
        this.checkLevelState();
    }

    private void updatePowerUps() {
        for (PowerUp p : powerUps) {
            p.move();
            if (p.getY() > this.bottomLine) {
                // The break ends the pass after one removal, so at most one power-up leaves per
                // frame.
                powerUps.remove(p);
                break;
            }
        }
    }

    private void updatePlayerBullets() {
        for (Projectile projectile : playerBullets) {
            projectile.move();
            // A bullet past the right edge or above the top is dropped, and this pass over bullets
            // ends there; the rest are handled next frame.
            if (projectile.getX() > GameView.screenWidth || projectile.getY() < 0.0f) {
                playerBullets.remove(projectile);
                break;
            }
            for (Enemy invader : invaders) {
                if (invader.getBounds().intersect(projectile.getBounds())) {
                    this.addExplosion(projectile.getBounds().right, projectile.getBounds().top);
                    invader.registerHit();
                    playerBullets.remove(projectile);
                    // An invader dies only when registerHit has brought its hit count to 0. Only a
                    // kill lowers targetsLeft and refreshes enemyCount, and killing the large one
                    // lets run spawn another.
                    if (invader.getHits() == 0) {
                        if (invader.isLarge()) {
                            bossSpawned = false;
                        }
                        invaders.remove(invader);
                        enemyCount = invaders.size();
                        targetsLeft--;
                    }
                    soundPool.play(this.explodeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    // Occasionally a destroyed invader drops a random power-up
                    int random = UiUtils.randomInt(0, 11);
                    if (random == 10) {
                        int i = new Random().nextInt(powerUpTypes.length);
                        String powerUpType = powerUpTypes[i];
                        powerUps.add(new PowerUp(this.activity,
                                invader.getX() + (invader.getWidth() / 2.0f),
                                invader.getY(),
                                powerUpType));
                    }
                    // One invader per bullet per pass: the break keeps a bullet from hitting a
                    // second invader.
                    break;
                }
            }
            // Shooting a bomb destroys both, with an explosion at the bullet's top-right corner.
            for (Dart bomb : bombs) {
                if (bomb.getBounds().intersect(projectile.getBounds())) {
                    this.addExplosion(projectile.getBounds().right, projectile.getBounds().top);
                    bombs.remove(bomb);
                    playerBullets.remove(projectile);
                    soundPool.play(this.explodeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    break;
                }
            }

            for (PowerUp powerUp : powerUps) {
                if (powerUp.getBounds().intersect(projectile.getBounds())) {
                    soundPool.play(this.explodeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    playerBullets.remove(projectile);
                    // Power-ups are collected by shooting them, and either type sets weaponTimer
                    // to 20. An unknown type still removes the power-up without changing the
                    // weapon.
                    switch (powerUp.getType()) {
                        case "Double":
                            weaponMode = 1;
                            GameThread.weaponTimer = 20;
                            break;
                        case "Spread":
                            weaponMode = 2;
                            GameThread.weaponTimer = 20;
                            break;
                    }
                    powerUps.remove(powerUp);
                    break;
                }
            }
        }

    }

    private void updateInvaders() {
        for (Enemy invader : this.invaders) {
            invader.move();
            // Direction reverses once the invader touches the right edge, allowing for its width,
            // or passes the left edge.
            if (invader.getX() >= (this.screenWidth - invader.getWidth()) || invader.getX() < 0.0f) {
                invader.flip();
            }
            int random = UiUtils.randomInt(0, 200);
            // Every invader gets its own roll on each pass, so more invaders on screen drop more
            // bombs.
            if (random == 10) {
                this.bombs.add(new Dart(this.activity, invader.getX(), invader.getY(), invader.getX() + UiUtils.randomInt(-10, 10), invader.getY() + UiUtils.randomInt(6, 10)));
            }
        }

    }

    private void updateBombs() {
        for (Dart bomb : this.bombs) {
            bomb.move();
            // A bomb past either side is dropped silently; one below bottomLine explodes there
            // with sound and vibration.
            if (bomb.getX() > GameView.screenWidth || bomb.getX() < 0.0f) {
                bombs.remove(bomb);
                break;
            }
            if (bomb.getY() > this.bottomLine) {
                this.addExplosion(bomb.getX(), bomb.getY());
                bombs.remove(bomb);
                soundPool.play(this.explodeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            }
            for (AnimatedSprite shield : this.shields) {
                // A shield stops bombs only while its frame is above 0. Each hit advances it with
                // nextFrame, and when that brings it back to 0 the shield counts as lost. With
                // four shields, the fourth loss sets shieldsLeft to 0 and checkLevelState reports
                // game over.
                if (shield.getBounds().intersect(bomb.getBounds()) && shield.getFrame() > 0) {
                    this.addExplosion(bomb.getX(), bomb.getY());
                    bombs.remove(bomb);
                    soundPool.play(this.explodeSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    shield.nextFrame();
                    if (shield.getFrame() == 0) {
                        shieldsLeft--;
                    }
                    break;
                }
            }
        }

    }

    /**
     * Spawning sits outside the paused check, so it continues while paused, capped at six live
     * invaders. Example: with targetsLeft at 5, almostEndOfLevel is true and nothing spawns, so
     * the last kills must come from invaders already on screen. A large invader comes only when
     * randomInt returns 5 and none is alive.
     */
    public void run() {
        while (running) {
            // Keep spawning invaders until only a few targets remain
            boolean almostEndOfLevel = targetsLeft < 6;
            if (enemyCount < 6 && !almostEndOfLevel) {
                int random = UiUtils.randomInt(0, 10);
                if (random == 5 && !bossSpawned) {
                    this.invaders.add(new Enemy(this.activity, this.screenWidth, this.screenHeight, true));
                    bossSpawned = true;
                } else {
                    this.invaders.add(new Enemy(this.activity, this.screenWidth, this.screenHeight, false));
                }
                enemyCount = invaders.size();
            }
            if (!paused) {
                this.updateGame();
                this.drawFrame();
            }
        }
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Removes at most one spent explosion per frame; lives are lost in drawFrame, not here.
     */
    private void updateExplosions() {
        for (Lives explosion : this.explosions) {
            if (explosion.getLives() <= 0) {
                explosions.remove(explosion);
                break;
            }
        }
    }

    /**
     * Levels 0 to 5 each set the background, baseHeight and the shield style passed to
     * AnimatedSprite. Any other level keeps the previous background and baseHeight and uses style
     * 1.
     */
    private void loadLevel(int level) {
        float density = this.activity.getResources().getDisplayMetrics().density;

        int shieldVar;
        switch (level) {
            case 0:
                this.background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background);
                this.baseHeight = 157;
                shieldVar = 1;
                this.levelTarget = 100;
                // bottomLine sits 50 dp above the bottom; for example, density 2 on a
                // 1080-pixel-tall screen gives 980.
                this.bottomLine = this.screenHeight - 50.0f * density;
                this.explosionBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.exp);
                this.explosionBitmap = Bitmap.createScaledBitmap(this.explosionBitmap, this.screenWidth / 10, this.screenHeight / 10, false);

                this.shipBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ship), this.screenHeight / 10, this.screenHeight / 10, false);
                break;
            case 1:
                this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.background1);
                this.baseHeight = 168;
                shieldVar = 2;
                break;
            case 2:
                this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.background2);
                this.baseHeight = 155;
                shieldVar = 3;
                break;
            case 3:
                this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.background3);
                shieldVar = 4;
                this.baseHeight = 147;
                break;
            case 4:
                this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.background4);
                shieldVar = 5;
                this.baseHeight = 205;
                break;
            case 5:
                this.background = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.background5);
                shieldVar = 6;
                this.baseHeight = 157;
                break;
            default:
                shieldVar = 1;
                break;
        }
        // Computed before scaling because it needs the unscaled background height. Example:
        // screenHeight 1080, baseHeight 157 and a 720-pixel-tall background give 1080 - 169560 /
        // 720 = 1080 - 235 = 845 with integer division.
        int shieldBottom = this.screenHeight - this.screenHeight * this.baseHeight / this.background.getHeight();
        this.background = Bitmap.createScaledBitmap(this.background, this.screenWidth, this.screenHeight, true);
        // density is truncated before multiplying, so 2.75 gives 2 * 40 = 80 pixels.
        int offset = (int)density * 40;
        int x = this.screenWidth / 2;
        // Four shields placed symmetrically around the screen centre
        this.shields.add(new AnimatedSprite(this.activity, x + offset, shieldBottom, shieldVar));
        // element() returns the first shield added, and its scaled width places the other three,
        // so the queue must be empty beforehand for that to be this level's shield. Neighbouring
        // shields end up 2 * offset apart.
        this.shields.add(new AnimatedSprite(this.activity, x - offset - this.shields.element().getScaledWidth(), shieldBottom, shieldVar));
        this.shields.add(new AnimatedSprite(this.activity, x + 3 * offset + this.shields.element().getScaledWidth(), shieldBottom, shieldVar));
        this.shields.add(new AnimatedSprite(this.activity, x - 3 * offset - 2 * this.shields.element().getScaledWidth(), shieldBottom, shieldVar));
        // shieldsLeft comes from the queue size, normally 4, and targetsLeft restarts at the
        // current levelTarget.
        this.shieldsLeft = this.shields.size();
        this.targetsLeft = levelTarget;
    }

    /**
     * Every explosion also vibrates for 100 ms when a vibrator service is returned; drawFrame
     * wears down the explosion's lives.
     */
    private void addExplosion(float x, float y) {
        this.explosions.add(new Lives(x, y));
        Vibrator vibrator = (Vibrator)this.activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

}
