import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JavaGame extends MIDlet {
public GameCanvas canvas;

    public void pauseApp () { }

    /**
     * The first startApp call builds and shows the canvas; after a pause the display still holds it.
     */
    public void startApp () {
    if (this.canvas == null) {
        this.canvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(this.canvas);
    }
    }

    public void destroyApp (boolean unconditional) { }
}
