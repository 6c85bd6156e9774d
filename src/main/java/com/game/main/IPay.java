package com.game.main;

/**
 * The pay channel a game hands out through BaseMain.getPay2.
 */
public interface IPay {
}
