/*
 * Full-screen canvas that owns one shared GameScreen, turns key events into its pressed and
 * released flags, and hands painting to its renderFrame. The constructor records the screen size
 * and font, then starts a fixed-rate timer whose task repaints while the canvas is shown.
 * showNotify and hideNotify switch that repainting on and off through the active flag.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas
{
    public javax.microedition.midlet.MIDlet midlet;

    public java.util.Timer timer;

    public GameTimerTask timerTask;

    /**
     * Static, so every canvas and the timer task share this single GameScreen through getState.
     */
    private static GameScreen state = new GameScreen();

    /**
     * The timer task repaints only while active, so a hidden canvas is not drawn.
     */
    public void showNotify() { state.active = true; }
    public void hideNotify() { state.active = false; }

    public GameCanvas(javax.microedition.midlet.MIDlet midlet)
    {
        this.midlet = midlet;

        state.screenWidth = this.getWidth();
        state.screenHeight = this.getHeight();

        state.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        state.frameCounter = 0;

        timerTask = new GameTimerTask(this);

        timer = new java.util.Timer();
        // The first tick comes after one second, then one every 70 ms at a fixed rate, about 14
        // ticks a second.
        timer.scheduleAtFixedRate(timerTask, 1000, 70);

        state.startTime = System.currentTimeMillis();
    }

    public void keyPressed (int ke) {
        // The select key sets both back and select, the left soft key select and the right soft
        // key cancel. Releasing the select key or the left soft key clears select.
        if (ke == GameScreen.platform.keySelect) {
            state.backPressed = true;
            state.selectPressed = true;
        }
        if (ke == GameScreen.platform.softKeyLeft)
            state.selectPressed = true;
        if (ke == GameScreen.platform.softKeyRight)
            state.cancelPressed = true;

        // Only the first matching branch applies, so one event sets at most one direction. Key 5
        // counts as down.
        if (ke == GameScreen.platform.dirRight || ke == KEY_NUM6) // right
            state.rightPressed = true;
        else if (ke == GameScreen.platform.dirLeft || ke == KEY_NUM4) // left
            state.leftPressed = true;
        else if (ke == KEY_NUM2 || ke == GameScreen.platform.dirUp) // up
            state.upPressed = true;
        else if (ke == KEY_NUM8 || ke == KEY_NUM5 || ke == GameScreen.platform.dirDown) // down
            state.downPressed = true;

        // Called after the flags are updated, so handleKey already sees this press recorded.
        state.handleKey(ke);
    }

    public void keyReleased (int ke) {
	if (ke == GameScreen.platform.keySelect) {
            state.backPressed = false;
            state.selectPressed = false;
        }
        if (ke == GameScreen.platform.softKeyLeft)
            state.selectPressed = false;
        if (ke == GameScreen.platform.softKeyRight)
            state.cancelPressed = false;

        if (ke == GameScreen.platform.dirRight || ke == KEY_NUM6) {
            state.rightPressed = false;
            // The released flags are set here, but this class never clears them.
            state.rightReleased = true;
        } else if (ke == GameScreen.platform.dirLeft || ke == KEY_NUM4) {
            state.leftPressed = false;
            state.leftReleased = true;
        } else if (ke == GameScreen.platform.dirUp || ke == KEY_NUM2) {
            state.upPressed = false;
            state.upReleased = true;
        } else if (ke == GameScreen.platform.dirDown || ke == KEY_NUM8 || ke == KEY_NUM5) {
            state.downPressed = false;
            state.downReleased = true;
        }

	state.onKeyReleased(ke);
    }

    public void paint (Graphics g)
    {
        // All drawing is delegated to the shared GameScreen.
        state.renderFrame(g);
    }

    public static GameScreen getState(){
        return state;
    }
}
