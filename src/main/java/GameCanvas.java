import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas
{
    public javax.microedition.midlet.MIDlet midlet;

    public java.util.Timer timer;

    public GameTimerTask timerTask;

    /**
     * The state is static, so it is shared by every canvas instance and reached by the timer task
     * through getState.
     */
    private static GameScreen state = new GameScreen();

    /**
     * The timer task repaints only while active is set, so painting stops while the canvas is
     * hidden.
     */
    public void showNotify() { state.active = true; }
    public void hideNotify() { state.active = false; }

    public GameCanvas(javax.microedition.midlet.MIDlet midlet)
    {
        this.midlet = midlet;

        state.screenWidth = this.getWidth();
        state.screenHeight = this.getHeight();

        state.font = null;
        state.font = Font.getFont(0, 0, 8);

        state.frameCounter = 0;

        timerTask = null;
        timerTask = new GameTimerTask(this);

        timer = null;
        timer = new java.util.Timer();
        // The first tick comes after one second, then one every 70 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 1000, 70);

        // This starts the first timing window used by the timer task's frame-rate measurement.
        state.startTime = System.currentTimeMillis();
    }

    public void keyPressed (int ke) {
        // The left soft key sets both back and select, and releasing either soft key clears
        // select.
        if (ke == GameScreen.platform.softKeyLeft) {
            state.backPressed = true;
            state.selectPressed = true;
        }
        if (ke == GameScreen.platform.softKeyRight)
            state.selectPressed = true;
        if (ke == GameScreen.platform.keyClear)
            state.cancelPressed = true;

        if (ke == GameScreen.platform.dirLeft || ke == KEY_NUM6) // right
            state.unusedFlagA = true;
        else if (ke == GameScreen.platform.dirUp || ke == KEY_NUM4) // left
            state.unusedFlagB = true;
        else if (ke == KEY_NUM2 || ke == GameScreen.platform.dirFire) // up
            state.downPressed = true;
        else if (ke == KEY_NUM8 || ke == KEY_NUM5 || ke == GameScreen.platform.dirDown) // down
            state.upPressed = true;

        state.handleKey(ke);
    }

    public void keyReleased (int ke) {
	if (ke == GameScreen.platform.softKeyLeft) {
            state.backPressed = false;
            state.selectPressed = false;
        }
        if (ke == GameScreen.platform.softKeyRight)
            state.selectPressed = false;
        if (ke == GameScreen.platform.keyClear)
            state.cancelPressed = false;

        // A release clears the held flag and raises a separate release flag for that key.
        if (ke == GameScreen.platform.dirLeft || ke == KEY_NUM6) {
            state.unusedFlagA = false;
            state.rightPressed = true;
        } else if (ke == GameScreen.platform.dirUp || ke == KEY_NUM4) {
            state.unusedFlagB = false;
            state.leftPressed = true;
        } else if (ke == GameScreen.platform.dirFire || ke == KEY_NUM2) {
            state.downPressed = false;
            state.charDownPressed = true;
        } else if (ke == GameScreen.platform.dirDown || ke == KEY_NUM8 || ke == KEY_NUM5) {
            state.upPressed = false;
            state.charUpPressed = true;
        }

	state.onKeyReleased(ke);
    }

    public void paint (Graphics g)
    {
        state.renderFrame(g);
    }

    public static GameScreen getState(){
        return state;
    }
}
