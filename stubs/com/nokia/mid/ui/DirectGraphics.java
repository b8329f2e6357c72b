package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DirectGraphics: the device's extended drawing on a Graphics.
 * The game only obtains one, and calls none of its members.
 */
public interface DirectGraphics {
}
