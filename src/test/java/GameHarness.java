import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the JavaGame MIDlet in MicroEmulator without a window, as the README's start command
 * does in a window, then stops its timer and plays frames one by one. Surefire gives each test
 * class its own JVM, because the game keeps its state in static fields.
 */
public abstract class GameHarness {

    // The key codes MicroEmulator's phone sends, which DeviceHelper compares.
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    // Main menu rows, in the order of texts 1 to 7.
    static final int NORMAL_GAME = 0;
    static final int CODE_GAME = 1;
    static final int OPTIONS = 2;
    static final int HIGH_SCORES = 3;
    static final int HELP = 4;
    static final int EXIT = 6;

    static JavaGame midlet;
    static GameCanvas canvas;
    static GameScreen state;
    static ScreenRecorder screen;

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Headless.main(new String[] { "--appclassloader", "system", "JavaGame" });
        midlet = (JavaGame) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        canvas.timer.cancel();
        state = GameCanvas.getState();
        // The game seeds its random numbers from the clock; a fixed seed makes each run the same.
        state.rngSeed = 20261217L;
        screen = new ScreenRecorder(Image.createImage(state.screenWidth, state.screenHeight).getGraphics());
        // The emulator paints the shown canvas on its own thread; an empty form takes the
        // canvas's place, and once the emulator's queue has run, only the test paints it.
        Display.getDisplay(midlet).setCurrent(new Form(""));
        settle();
    }

    /** Waits until the emulator's event queue has run what is already in it. */
    static void settle() throws InterruptedException {
        CountDownLatch emptied = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(emptied::countDown);
        emptied.await();
    }

    /** One tick of the timer, with shown() keeping only what it draws. */
    static void frame() {
        screen.texts.clear();
        tick();
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** The canvas paints, then the frame is counted, as GameTimerTask does. */
    private static void tick() {
        canvas.paint(screen);
        state.frameCounter += 1;
    }

    /**
     * Holds the key for one frame, then leaves the menus six frames to slide into place; shown()
     * keeps what all seven frames draw.
     */
    static void press(int key) {
        screen.texts.clear();
        canvas.keyPressed(key);
        tick();
        canvas.keyReleased(key);
        for (int i = 0; i < 6; i++) {
            tick();
        }
    }

    static void pressTimes(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Skips the splash screens with a key and moves down the main menu to the row given. */
    static void openFromMainMenu(int row) {
        press(Canvas.KEY_NUM0);
        pressTimes(DOWN, row);
        press(SELECT);
    }

    /** Picks level 0, 1 or 2 on the level select opened by a game row of the main menu. */
    static void startLevel(int level) {
        pressTimes(UP, 1 - level);
        pressTimes(DOWN, level - 1);
        press(SELECT);
    }

    /** Plays without a key until the stumbles end the run on the game-over screen. */
    static void stumbleToGameOver() {
        for (int i = 0; i < 10000 && state.screen != 48; i++) {
            frame();
        }
    }

    /** Plays frames until the nearest sprite is close to the runner, and returns its pool index. */
    static int approachNextSprite() {
        int sprite = state.findNearestSprite(-1);
        while (state.spriteXs[sprite] > state.screenWidth / 2 + 24) {
            frame();
        }
        return sprite;
    }

    /** The action (1 jump, 2 duck, 3 dodge) that the sprite needs, per requiredActions. */
    static int neededAction(int sprite) {
        return GameScreen.layout.requiredActions[state.spriteKinds[sprite]];
    }

    /** Plays on until the sprite has passed the runner or a stumble starts. */
    static void playPast(int sprite) {
        while (state.findNearestSprite(-1) == sprite && state.actionState != 32) {
            frame();
        }
    }

    /** Meets the next sprite with the key of the action it needs, or with a wrong one. */
    static void meetNextSprite(boolean rightAction) {
        int sprite = approachNextSprite();
        int[] actionKeys = { 0, UP, DOWN, RIGHT };
        int key = rightAction ? actionKeys[neededAction(sprite)] : neededAction(sprite) == 1 ? DOWN : UP;
        canvas.keyPressed(key);
        frame();
        canvas.keyReleased(key);
        playPast(sprite);
    }

    /** Runs frames until the result tally is final and the score stands. */
    static void tallyResults() {
        for (int i = 0; i < 200 && state.subState < 2; i++) {
            frame();
        }
        frame();
    }

    /** Types a digit of the code game on the number keys. */
    static void type(int digit) {
        canvas.keyPressed(Canvas.KEY_NUM0 + digit);
        canvas.keyReleased(Canvas.KEY_NUM0 + digit);
    }

    /** Saves a score as name entry does, for the table of the game mode given. */
    static void saveScore(int gameMode, String name, int score) {
        state.gameMode = gameMode;
        state.savedName = name;
        state.score = score;
        state.saveScore(false);
    }

    /** The strings the last frame drew, in order. */
    static List<String> shown() {
        return screen.texts;
    }

    /** A Graphics that draws on another and keeps the strings drawn. */
    static class ScreenRecorder extends Graphics {
        final Graphics target;
        final List<String> texts = new ArrayList<String>();

        ScreenRecorder(Graphics target) {
            this.target = target;
        }

        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
            target.drawString(text, x, y, anchor);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            target.drawImage(image, x, y, anchor);
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
            target.drawLine(x1, y1, x2, y2);
        }

        public void fillRect(int x, int y, int width, int height) {
            target.fillRect(x, y, width, height);
        }

        public void setClip(int x, int y, int width, int height) {
            target.setClip(x, y, width, height);
        }

        public void setColor(int red, int green, int blue) {
            target.setColor(red, green, blue);
        }

        public void setFont(Font font) {
            target.setFont(font);
        }
    }
}
