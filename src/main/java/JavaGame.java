import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JavaGame extends MIDlet {
public GameCanvas canvas;

    public void pauseApp () { }

    /**
     * Each startApp call, including a resume after pause, builds a fresh canvas.
     */
    public void startApp () {
    this.canvas = new GameCanvas(this);
    Display.getDisplay(this).setCurrent(this.canvas);
    }

    public void destroyApp (boolean unconditional) { }
}
