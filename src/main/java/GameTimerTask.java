/**
 * Timer tick that ends the MIDlet once exitRequested is set, refreshes bonusTimer, and repaints
 * synchronously while the canvas is active.
 */
public class GameTimerTask extends java.util.TimerTask
{
    private final GameCanvas canvas;

    GameTimerTask(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public void run()
    {
        if (GameCanvas.getState().exitRequested)
            canvas.midlet.notifyDestroyed();

        if ((GameCanvas.getState().frameCounter % 20) == 0) {
            long currentTime = System.currentTimeMillis();
            long dt = currentTime - GameCanvas.getState().startTime;

            GameCanvas.getState().startTime = currentTime;
            // Twenty frames over 1400 ms give 20000 / 1400 = 14, which is frames per second.
            GameCanvas.getState().bonusTimer = 20000 / ((int) dt);
        }

        if (GameCanvas.getState().active) {
            canvas.repaint();
            canvas.serviceRepaints();
            GameCanvas.getState().frameCounter += 1;
        }
    }
}
