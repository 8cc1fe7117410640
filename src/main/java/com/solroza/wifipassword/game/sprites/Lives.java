/*
 * Holds a remaining-lives count, starting at 5, together with the fixed screen position where it
 * is drawn.
 */
package com.solroza.wifipassword.game.sprites;

public class Lives {
    private final float posX, posY;
    private int lives;

    public Lives(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.lives = 5;
    }

    /**
     * Decrements by one without a lower limit.
     */
    public void loseLife() {
        lives -= 1;
    }

    public int getLives() {
        return lives;
    }

    public float getX () {
        return posX;
    }

    public float getY() {
        return posY;
    }
}
