/*
 * Runs a mobile game's screens as a state machine: the number in screen picks what renderFrame
 * draws and which handler reads the key flags, and each handler clears the flags it acts on and
 * moves screen, subState and stateTimer to the next state. Menus keep the cursor in subState and a
 * slide offset in stateTimer. Play on screen 32 scrolls ground, obstacle slots and a ring of
 * sprites, and the runner must be in each sprite's required action as it passes the contact window
 * or it stumbles and pathOffset shrinks toward game over. Game over leads to the results tally,
 * name entry, a 32-byte record in the record store and high-score tables rebuilt from that store.
 * Layout numbers live in the static GameConfig and device flags and sounds in the static
 * DeviceHelper, and both the constructor and level setup change them.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen {
    /**
     * Name being typed on the entry screen; handleNameInput keeps it between 1 and 12 characters
     * and nameCursor on its last character, since the name only grows or shrinks at its end.
     */
    public String playerName = "A";
    public int nameCursor = 0;
    /**
     * Each handled key appends "_" and its code; renderFrame empties it at the end of every frame,
     * so it only holds the keys of the current frame.
     */
    public String keyHistory = "";
    /**
     * Set by loadTexts when the first text entry equals a fixed marker. It makes both wrappers
     * treat every character position as a break point, starts the splash at screen -10 and,
     * together with platform.dirty, selects the medium font.
     */
    public boolean charWrapMode = false;
    /**
     * drawPagedText paints a page only while this is true and then clears it; page moves, cancel
     * and wrapPages set it again.
     */
    public boolean needRedraw = true;
    /**
     * Makes spawnSprites push the first entry it fills one screen width further right; it is
     * cleared after that entry, and later entries chain their x from it.
     */
    public boolean firstSpawn = true;
    /**
     * Pool index of the sprite last handled in the contact window; -99 matches no index, so the
     * first sprite of a level can always score.
     */
    public int lastHitSlot = -99;
    /**
     * Set true by checkHit on a scored pass and false on a stumble; hitIsNew is set the other way
     * round.
     */
    public boolean hitPending = false;
    public boolean hitIsNew = false;
    /**
     * scrollBase is the target sprite's distance past the contact point when it first became the
     * target and scrollDelta is that distance now; drawHud draws scrollDelta / scrollBase of the
     * screen width as the approach bar.
     */
    public int scrollBase = 0;
    public int scrollDelta = 0;
    /**
     * Pool index checkHit last targeted; a change of target resets scrollBase.
     */
    public int lastTargetSlot = -99;
    public int lastHitType = -1;
    /**
     * Marker shown by drawHitMarker: 0 to 2 after a scored pass, 3 to 5 after a stumble, -1 for
     * none.
     */
    public int currentHitType = -1;
    /**
     * Nearest sprite seen by drawBonus on its last call, so a hint count drops once per new sprite
     * rather than once per frame.
     */
    public int lastBonusSlot = -99;
    /**
     * Raised every 1000 frames in code mode; beginCode adds it to the length of each new code.
     */
    public int timeBonusCount = 0;
    /**
     * Lets drawHud switch to the intro text on screen 41 once after startLevel sets it.
     */
    public boolean pendingSummary = true;
    /**
     * bgScrollX is the pixel offset of the first obstacle slot and groundScroll that of the ground
     * tile; drawLevel raises both every scrollInterval frames and the drawers subtract whole
     * images as they leave the screen.
     */
    public int bgScrollX = 0;
    public int groundScroll = 0;
    /**
     * 0 plays with action keys, 1 with digit codes; it is also written to byte 31 of each score
     * record, which puts mode 0 scores in the normal table and mode 1 scores in the hard table.
     */
    public int gameMode = 0;
    /**
     * Level 0 to 2 from the level menu; it picks the starting sprite gap and the points per metre
     * and per hit in drawResults.
     */
    public int selectedLevel = 0;
    public int stageSeed = 99;
    /**
     * 0 makes drawLevel count distance up every 4 frames, 1 makes it count down.
     */
    public int moveDirection = 0;
    /**
     * Ring of obstacle types shown along the ground; -1 marks a slot for fillSlots to refill, and
     * slotStart is the ring index of the leftmost slot drawn.
     */
    public int slotCount = 10;
    public int[] slotTypes = new int[slotCount];
    public int slotStart = 0;
    /**
     * Pool of sprites: spriteKinds holds each kind, -1 when the entry is free, and spriteXs the
     * screen x of each.
     */
    public int spritePoolSize = 10;
    public int[] spriteKinds = new int[spritePoolSize];
    public int[] spriteXs = new int[spritePoolSize];
    public int idleCounter = 0;
    /**
     * Sprites passed with the right action; shown in the HUD and worth points in drawResults.
     */
    public int hitTally = 0;
    /**
     * Frame 0 to 3 of the stride animation; 0 and 1 come from runnerImage, 2 and 3 from
     * runnerImage2.
     */
    public int runnerFrame = 0;
    /**
     * Set from pathStartInset in startLevel and lowered by one every 5 stumbling frames.
     * drawStride draws at x = -pathOffset, drawSprites uses it in its dust threshold, and reaching
     * minPathOffset ends play.
     */
    public int pathOffset;
    /**
     * 0 running, 1, 2 and 3 the three actions started by handleActionKey or a finished code, 32
     * stumbling; checkHit compares it with the nearest sprite's required action. animFrame and
     * actionTimer are the sheet column and the frames spent in the state.
     */
    public int actionState = 0;
    public int animFrame = 0;
    public int actionTimer = 0;
    /**
     * Metres run this level, drawn in the HUD and scored in drawResults.
     */
    public int distance = 0;
    /**
     * Current code: codeLength random digits, of which codeIndex have been typed correctly so far.
     * The array holds 16, but beginCode caps the length at 6.
     */
    public int[] codeDigits = new int[16];
    public int codeLength = 1;
    public int codeIndex = 0;
    public boolean active;
    /**
     * Set when exit is chosen from the main menu or from the pause menu.
     */
    public boolean exitRequested = false;
    /**
     * State of the 48-bit generator in nextRandom, seeded from the clock so each run deals
     * different values.
     */
    public long rngSeed;
    /**
     * Current screen number dispatched by renderFrame; -10, -9, 0 and 1 are splash screens, 16 the
     * main menu and 32 play.
     */
    public int screen;
    /**
     * Multi-use frame counter: splash and results timing, the menu slide offset, and the size of
     * the game-over burst.
     */
    public int stateTimer = 0;
    /**
     * Cursor or phase of the current screen: menu item, high-score table, results phase or name
     * entry phase.
     */
    public int subState = 0;
    /**
     * pageIndex is the page shown by drawPagedText, pageLineCount the lines wrapPages produced,
     * and lineCount the lines wrapText produced.
     */
    public int pageIndex = 0;
    public int pageLineCount = 0;
    public int lineCount = 0;
    /**
     * Emptied by renderFrame at the end of every frame.
     */
    public String pendingText = "";
    /**
     * Shared static layout and device objects; changes made here, such as stepSize or menuTop,
     * outlast this instance.
     */
    public static GameConfig layout = new GameConfig();
    public static DeviceHelper platform = new DeviceHelper();
    public Display display;
    public Font font;
    public int screenWidth;
    public int screenHeight;
    public int frameCounter;
    public long startTime;
    public int bonusTimer;
    /**
     * Key flags: the Pressed flags are read by menus, play and dialogs, the Released flags by name
     * entry; each handler clears a flag once it acts on it.
     */
    public boolean rightPressed;
    public boolean leftPressed;
    public boolean downPressed;
    public boolean upPressed;
    public boolean backPressed;
    public boolean selectPressed;
    public boolean cancelPressed;
    public boolean rightReleased;
    public boolean leftReleased;
    public boolean downReleased;
    public boolean upReleased;
    public Image backgroundImage;
    /**
     * Sized from layout when the object is built; the constructor makes obstacleImages again after
     * it may have changed stepSize.
     */
    public Image[] obstacleImages = new Image[layout.stepSize];
    public Image[] enemyImages = new Image[layout.maxSteps];
    public Image[] enemyOutlineImages = new Image[layout.maxSteps];
    public Image groundImage;
    public Image dustImage;
    public Image runnerImage;
    public Image runnerImage2;
    public Image leftSoftIcon;
    public Image rightSoftIcon;
    public Image hudBarImage;
    public Image bonusImage1;
    public Image bonusImage2;
    public Image bonusImage3;
    public Image digitSheet;
    public Image bigDigitSheet;
    public Image arrowImage;
    public Image warnA1;
    public Image warnA2;
    public Image warnE1;
    public Image warnE2;
    public Image warnB1;
    public Image warnB2;
    public Image warnF1;
    public Image warnF2;
    public Image warnD1;
    public Image warnD2;
    public Image warnC1;
    public Image warnC2;
    /**
     * All UI strings loaded from /texts; entries are read by fixed index, and the options labels
     * at 14 to 17 are rewritten when a setting is toggled.
     */
    public String[] texts = null;
    /**
     * pageLines holds help or credits wrapped by wrapPages, wrappedLines the single text wrapped
     * by wrapText.
     */
    public String[] pageLines = null;
    public String[] wrappedLines = null;
    /**
     * Help and credits ranges in texts, start inclusive and end exclusive, found by loadTexts from
     * their marker entries.
     */
    public int helpStart = 0;
    public int helpEnd = 0;
    public int creditsStart = 0;
    public int creditsEnd = 0;
    /**
     * High-score tables in ascending order: index 0 is the lowest score and index 4 the highest.
     */
    public String[] normalNames = { "A", "A", "A", "A", "A" };
    public int[] normalScores = { 2000, 4000, 6000, 8000, 10000 };
    public String[] hardNames = { "A", "A", "A", "A", "A" };
    public int[] hardScores = { 2000, 4000, 6000, 8000, 10000 };
    public RecordStore recordStore;
    /**
     * Name written into the next score record by saveScore.
     */
    public String savedName;
    public String spareText = "A";
    public String buildTag = "420603";
    public int spareCounter;
    /**
     * Total computed by drawResults and saved with the player's name.
     */
    public int score;

    /**
     * Loads texts, fonts, soft-key icons and the first splash image, then shifts the shared layout
     * and reorders the option labels according to the device flags. Each construction shifts the
     * static layout again, since the values are changed in place.
     */
    public GameScreen() {
        this.active = true;
        this.rngSeed = System.currentTimeMillis();
        platform.loadSounds("/music");
        platform.onKeyReleased(8);
        // Must run before the font choice and the label swaps below, which read charWrapMode and
        // texts.
        this.loadTexts();
        // The medium font is used only when platform.dirty and charWrapMode are both set;
        // otherwise the small font.
        if (platform.dirty && this.charWrapMode) {
            this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        else {
            this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        platform.setLights(platform.lightsEnabled);
        // Drops the old icon references and asks for a collection before loading, so memory can be
        // reclaimed first; loadBackground and startLevel follow the same pattern.
        this.leftSoftIcon = null;
        this.rightSoftIcon = null;
        System.gc();
        this.leftSoftIcon = platform.loadImage("/ac");
        this.rightSoftIcon = platform.loadImage("/x");
        // Both splash chains end at screen 1: -10 shows /1.png, tickWait moves it to -9 and loads
        // /2.png, and -9 then jumps to 1; the 0 path loads /t as tickWait moves it to 1.
        if (this.charWrapMode) {
            this.screen = -10;
            this.loadBackground("/1.png");
        }
        else {
            this.screen = 0;
            this.loadBackground("/l");
        }
        // With timeBonusCount still 0 this deals a one-digit code.
        this.beginCode(1);
        this.savedName = "A";
        this.spareCounter = 0;
        if (platform.soundEnabled) {
            platform.playSound(7);
        }
        if (platform.vibrating) {
            // Each device flag shifts menuTop, the path inset and minPathOffset; the blocks are
            // independent, so two set flags add their shifts together.
            layout.menuTop -= 59;
            layout.pathStartInset -= 24;
            layout.minPathOffset += 12;
        }
        if (platform.visible) {
            layout.menuTop += 64;
            layout.pathStartInset += 24;
            layout.minPathOffset -= 26;
        }
        if (platform.loaded) {
            layout.menuTop += 56;
            layout.pathStartInset += 24;
            layout.minPathOffset -= 26;
            layout.pageLineHeight += 4;
            layout.menuRowHeight += 4;
        }
        if (platform.finished) {
            layout.pageLineHeight += 4;
            layout.menuRowHeight += 4;
            layout.menuTop -= 24;
        }
        // handleOptionsMenu treats texts[11 + i] as the base label and texts[14 + i] as the shown
        // label of item i, so any change to these swaps must agree with the item numbers
        // handleOptionsMenu picks for the same flag. stepSize 4 limits obstacles to four types.
        if (platform.visible) {
            this.texts[11] = this.texts[17];
            this.texts[14] = this.texts[17];
            final String swapped = this.texts[15];
            this.texts[15] = this.texts[16];
            this.texts[16] = this.texts[17];
            this.texts[17] = swapped;
            final String swapped2 = this.texts[12];
            this.texts[12] = this.texts[13];
            this.texts[13] = swapped2;
            layout.stepSize = 4;
        }
        // Rotates 14 to 17 and 11 to 13 left by one place each; the item numbers used for loaded
        // or finished in handleOptionsMenu rely on this order.
        if (platform.loaded || platform.finished) {
            final String swapped = this.texts[14];
            this.texts[14] = this.texts[15];
            this.texts[15] = this.texts[16];
            this.texts[16] = this.texts[17];
            this.texts[17] = swapped;
            final String swapped2 = this.texts[11];
            this.texts[11] = this.texts[12];
            this.texts[12] = this.texts[13];
            this.texts[13] = swapped2;
            layout.stepSize = 4;
        }
        if (platform.dirty) {
            layout.menuTop -= 48;
            layout.pathStartInset -= 24;
            layout.minPathOffset += 12;
        }
        // Rebuilt after the flags may have set stepSize to 4, so its length matches the loops in
        // startLevel and releaseLevelImages.
        this.obstacleImages = new Image[layout.stepSize];
    }

    /**
     * Counts bytes from start up to the first zero byte. Example: "AB" followed by a zero at start
     * 0 gives 2. If no zero byte follows start, it returns the whole array length.
     */
    public int stringLength(final int start, final byte[] bytes) {
        for (int i = start; i < bytes.length; ++i) {
            if (bytes[i] == 0) {
                return i - start;
            }
        }
        return bytes.length;
    }

    /**
     * Resets the normal table to its defaults, then merges every 32-byte record whose byte 31 is
     * 0. A store error ends the merge and keeps whatever was built so far.
     */
    public void loadNormalScores() {
        this.normalNames[0] = "MontyZuma";
        this.normalNames[1] = "FearlessFred";
        this.normalNames[2] = "LauraKraft";
        this.normalNames[3] = "AndyJones";
        this.normalNames[4] = "Mr.Outsider";
        this.normalScores[0] = 2000;
        this.normalScores[1] = 4000;
        this.normalScores[2] = 6000;
        this.normalScores[3] = 8000;
        this.normalScores[4] = 10000;
        try {
            this.recordStore = RecordStore.openRecordStore(layout.saveName, true);
            final RecordEnumeration enumerateRecords = this.recordStore.enumerateRecords(null, null, false);
            while (enumerateRecords.hasNextElement()) {
                final byte[] record = this.recordStore.getRecord(enumerateRecords.nextRecordId());
                if (record.length == 32 && record[31] == 0) {
                    final String name = new String(record, 0, this.stringLength(0, record));
                    final int value = Integer.parseInt(new String(record, 16, this.stringLength(16, record)));
                    // A value above the lowest entry is inserted: rank counts entries below it,
                    // entries 1 to rank-1 shift down one place, dropping index 0, and the value
                    // lands at rank-1. Example: 2000, 4000, 6000, 8000, 10000 with 5000 gives rank
                    // 2 and 4000, 5000, 6000, 8000, 10000.
                    if (this.normalScores[0] < value) {
                        int rank;
                        for (rank = 0; rank < 5 && this.normalScores[rank] < value; ++rank) {}
                        for (int i = 0; i < rank - 1; ++i) {
                            this.normalNames[i] = this.normalNames[i + 1];
                            this.normalScores[i] = this.normalScores[i + 1];
                        }
                        this.normalNames[rank - 1] = name;
                        this.normalScores[rank - 1] = value;
                    }
                }
                else if (record.length == 16) {
                    new String(record, 0, this.stringLength(0, record));
                }
                else if (record.length == 20) {
                    new String(record, 0, this.stringLength(0, record));
                }
            }
            this.recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {
        }
    }

    /**
     * Same as loadNormalScores for the hard table, taking records whose byte 31 is 1, which
     * saveScore writes for game mode 1.
     */
    public void loadHardScores() {
        this.hardNames[0] = "MontyZuma";
        this.hardNames[1] = "FearlessFred";
        this.hardNames[2] = "LauraKraft";
        this.hardNames[3] = "AndyJones";
        this.hardNames[4] = "Mr.Outsider";
        this.hardScores[0] = 2000;
        this.hardScores[1] = 4000;
        this.hardScores[2] = 6000;
        this.hardScores[3] = 8000;
        this.hardScores[4] = 10000;
        try {
            this.recordStore = RecordStore.openRecordStore(layout.saveName, true);
            final RecordEnumeration enumerateRecords = this.recordStore.enumerateRecords(null, null, false);
            while (enumerateRecords.hasNextElement()) {
                final byte[] record = this.recordStore.getRecord(enumerateRecords.nextRecordId());
                if (record.length == 32 && record[31] == 1) {
                    final String name = new String(record, 0, this.stringLength(0, record));
                    final int value = Integer.parseInt(new String(record, 16, this.stringLength(16, record)));
                    if (this.hardScores[0] < value) {
                        int rank;
                        for (rank = 0; rank < 5 && this.hardScores[rank] < value; ++rank) {}
                        for (int i = 0; i < rank - 1; ++i) {
                            this.hardNames[i] = this.hardNames[i + 1];
                            this.hardScores[i] = this.hardScores[i + 1];
                        }
                        this.hardNames[rank - 1] = name;
                        this.hardScores[rank - 1] = value;
                    }
                }
                else if (record.length == 16) {
                    new String(record, 0, this.stringLength(0, record));
                }
                else if (record.length == 20) {
                    new String(record, 0, this.stringLength(0, record));
                }
            }
            this.recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {
        }
    }

    // Record layout: name from byte 0, score digits from byte 16, game mode at byte 31.
    public void saveScore(final boolean skipAdd) {
        // Builds a record from savedName and score and appends it, first deleting the record the
        // enumeration yields first when the store has fewer than 32 bytes free. With skipAdd true
        // only that deletion can happen.
        try {
            this.recordStore = RecordStore.openRecordStore(layout.saveName, true);
            final RecordEnumeration enumerateRecords = this.recordStore.enumerateRecords(null, null, false);
            // Only the first 32 bytes are stored, the length both loaders require. Names from
            // handleNameInput are at most 12 characters, so the name and its zero end before the
            // score digits at byte 16.
            final byte[] data = new byte[35];
            final byte[] nameBytes = this.savedName.getBytes();
            for (int i = 0; i < this.savedName.length(); ++i) {
                data[i] = nameBytes[i];
            }
            data[this.savedName.length()] = 0;
            // The score is stored as decimal text, which the loaders parse back with
            // Integer.parseInt.
            final byte[] scoreBytes = Integer.toString(this.score).getBytes();
            final int length = Integer.toString(this.score).length();
            for (int i = 0; i < length; ++i) {
                data[16 + i] = scoreBytes[i];
            }
            data[16 + length] = 0;
            data[31] = (byte)this.gameMode;
            if (this.recordStore.getSizeAvailable() < 32) {
                this.recordStore.deleteRecord(enumerateRecords.nextRecordId());
            }
            if (!skipAdd) {
                this.recordStore.addRecord(data, 0, 32);
            }
            this.recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {}
    }

    /**
     * Applies one key per call, checked in the order up, down, right, left, select. Up steps the
     * current character toward first and wraps to last, down steps toward last and wraps to first;
     * right appends a character set to last, up to 12, and left removes the last one, down to 1.
     * Returns true only when select confirms. Example with 'A' to 'Z': "AB" then up gives "AA",
     * and up again gives "AZ".
     */
    public boolean handleNameInput(final Graphics graphics, final char first, final char last) {
        final int length = this.playerName.length();
        // Seventeen slots leave room for the appended character beyond the 12-character limit.
        final char[] chars = new char[17];
        this.playerName.getChars(0, length, chars, 0);
        if (this.upReleased) {
            this.upReleased = false;
            if (chars[this.nameCursor] > first) {
                chars[this.nameCursor]--;
            }
            else {
                chars[this.nameCursor] = last;
            }
            this.playerName = null;
            this.playerName = new String(chars, 0, length);
        }
        else if (this.downReleased) {
            this.downReleased = false;
            if (chars[this.nameCursor] < last) {
                chars[this.nameCursor]++;
            }
            else {
                chars[this.nameCursor] = first;
            }
            this.playerName = null;
            this.playerName = new String(chars, 0, length);
        }
        else if (this.rightReleased) {
            this.rightReleased = false;
            if (length < 12) {
                chars[length] = last;
                ++this.nameCursor;
                this.playerName = null;
                this.playerName = new String(chars, 0, length + 1);
            }
        }
        else if (this.leftReleased) {
            this.leftReleased = false;
            if (length > 1) {
                --this.nameCursor;
                this.playerName = null;
                this.playerName = new String(chars, 0, length - 1);
            }
        }
        else if (this.selectPressed) {
            this.selectPressed = false;
            return true;
        }
        return false;
    }

    /**
     * Enters screen 23 with the normal table shown first, after reloading both tables from the
     * store.
     */
    public void showHighScores() {
        this.loadBackground("/std");
        this.subState = 0;
        this.screen = 23;
        this.loadNormalScores();
        this.loadHardScores();
    }

    /**
     * Draws one table per frame with the highest score on the top row: row 5 holds index 0, so
     * with rowHeight 19 and top 21 index 4 sits at y 21 and index 0 at y 97. Select or cancel
     * moves from the normal table to the hard one, and from the hard one back to the main menu.
     */
    public void drawHighScores(final Graphics graphics) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.drawBackground(graphics);
        if (!platform.vibrating) {
            this.drawSoftKeys(graphics, true, true);
        }
        graphics.setFont(this.font);
        graphics.setColor(0, 0, 0);
        int rowHeight = 19;
        int top = 21;
        if (platform.vibrating) {
            rowHeight = 11;
            top = 12;
        }
        if (platform.dirty) {
            rowHeight = 11;
            top = 12;
        }
        final int length = this.normalScores.length;
        if (this.subState == 0) {
            final int titleWidth = this.font.charsWidth(this.texts[1].toCharArray(), 0, this.texts[1].length());
            graphics.drawString(this.texts[1], this.screenWidth / 2 - titleWidth / 2, 1, 20);
            for (int row = length; row > 0; --row) {
                final int index = length - row;
                graphics.drawString(this.normalNames[index], 1, (row - 1) * rowHeight + top, 20);
                final String scoreText = Integer.toString(this.normalScores[index]);
                final int scoreWidth = this.font.charsWidth(scoreText.toCharArray(), 0, scoreText.length());
                graphics.drawString(scoreText, this.screenWidth - scoreWidth - 1, (row - 1) * rowHeight + top, 20);
            }
        }
        else {
            final int titleWidth = this.font.charsWidth(this.texts[2].toCharArray(), 0, this.texts[2].length());
            graphics.drawString(this.texts[2], this.screenWidth / 2 - titleWidth / 2, 1, 20);
            for (int row = length; row > 0; --row) {
                final int index = length - row;
                graphics.drawString(this.hardNames[index], 1, (row - 1) * rowHeight + top, 20);
                final String scoreText = Integer.toString(this.hardScores[index]);
                final int scoreWidth = this.font.charsWidth(scoreText.toCharArray(), 0, scoreText.length());
                graphics.drawString(scoreText, this.screenWidth - scoreWidth - 1, (row - 1) * rowHeight + top, 20);
            }
        }
        // Down shows the hard table and up the normal one.
        if (this.downPressed && this.subState == 0) {
            this.subState = 1;
        }
        if (this.upPressed && this.subState == 1) {
            this.subState = 0;
        }
        this.downPressed = false;
        this.upPressed = false;
        if (this.selectPressed || this.cancelPressed) {
            if (this.subState == 0) {
                this.subState = 1;
                this.selectPressed = false;
                this.cancelPressed = false;
            }
            else {
                this.selectPressed = false;
                this.cancelPressed = false;
                // subState 3 leaves the main menu cursor on the high-scores item.
                this.subState = 3;
                this.screen = 16;
                this.showMenuBackground();
            }
        }
    }

    /**
     * Counts the results up in phases of 50 frames of stateTimer: phase 0 grows distance and its
     * points, phase 1 grows hits and their points, phase 2 and later show the totals and wait.
     * score is reassigned every frame from the partial values, so it is final only from phase 2.
     */
    public void drawResults(final Graphics graphics) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.drawBackground(graphics);
        if (this.subState >= 2) {
            this.drawSoftKeys(graphics, true, false);
        }
        // The rank line uses the medium font unless platform.vibrating, in which case it uses the
        // normal font.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        if (platform.vibrating) {
            font = this.font;
        }
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        // Example: distance 300 on level 1 at stateTimer 25 of phase 0 shows 150 metres and 300 *
        // 25 * 10 / 50 = 1500 points.
        int distanceProgress = this.stateTimer;
        if (this.subState >= 1) {
            distanceProgress = 50;
        }
        final String distanceLine = new StringBuffer().append(this.texts[32]).append(this.distance * distanceProgress / 50).toString();
        final String pointsLabel = this.texts[33];
        int distancePoints = 0;
        if (this.selectedLevel == 0) {
            distancePoints += this.distance * distanceProgress * 5 / 50;
        }
        else if (this.selectedLevel == 1) {
            distancePoints += this.distance * distanceProgress * 10 / 50;
        }
        else if (this.selectedLevel == 2) {
            distancePoints += this.distance * distanceProgress * 15 / 50;
        }
        final String distancePointsLine = new StringBuffer().append(pointsLabel).append(distancePoints).toString();
        int hitProgress = 0;
        if (this.subState == 1) {
            hitProgress = this.stateTimer;
        }
        if (this.subState >= 2) {
            hitProgress = 50;
        }
        final String hitsLine = new StringBuffer().append(this.texts[34]).append(this.hitTally * hitProgress / 50).toString();
        final String hitPointsLabel = this.texts[33];
        // Final values: each metre earns 5, 10 or 15 and each hit 30, 40 or 50 points for levels
        // 0, 1 and 2. Example on level 0 with 300 metres and 20 hits: 1500 + 600 = 2100.
        int hitPoints = 0;
        if (this.selectedLevel == 0) {
            hitPoints = this.hitTally * hitProgress * 30 / 50;
        }
        else if (this.selectedLevel == 1) {
            hitPoints = this.hitTally * hitProgress * 40 / 50;
        }
        else if (this.selectedLevel == 2) {
            hitPoints = this.hitTally * hitProgress * 50 / 50;
        }
        final String hitPointsLine = new StringBuffer().append(hitPointsLabel).append(hitPoints).toString();
        // The frame that reaches 50 has already drawn full values; the phase then advances and the
        // timer restarts.
        if (this.stateTimer >= 50) {
            ++this.subState;
            this.stateTimer = 0;
        }
        this.score = distancePoints + hitPoints;
        final String totalLine = new StringBuffer().append(this.texts[35]).append(this.score).toString();
        final String rankLabel = this.texts[36];
        String rankText;
        // The rank text steps every 2000 points, from texts[37] below 2000 up to texts[46] from
        // 18000; the example total of 2100 picks texts[38].
        if (this.score < 2000) {
            rankText = this.texts[37];
        }
        else if (this.score < 4000) {
            rankText = this.texts[38];
        }
        else if (this.score < 6000) {
            rankText = this.texts[39];
        }
        else if (this.score < 8000) {
            rankText = this.texts[40];
        }
        else if (this.score < 10000) {
            rankText = this.texts[41];
        }
        else if (this.score < 12000) {
            rankText = this.texts[42];
        }
        else if (this.score < 14000) {
            rankText = this.texts[43];
        }
        else if (this.score < 16000) {
            rankText = this.texts[44];
        }
        else if (this.score < 18000) {
            rankText = this.texts[45];
        }
        else {
            rankText = this.texts[46];
        }
        // Seven rows at an eighth of the screen height each, starting at y 2.
        final int lineHeight = this.screenHeight / 8;
        graphics.setFont(this.font);
        graphics.drawString(distanceLine, 0, 2 + lineHeight * 0, 20);
        graphics.drawString(distancePointsLine, 0, 2 + lineHeight * 1, 20);
        graphics.drawString(hitsLine, 0, 2 + lineHeight * 2, 20);
        graphics.drawString(hitPointsLine, 0, 2 + lineHeight * 3, 20);
        graphics.drawString(totalLine, 0, 2 + lineHeight * 4, 20);
        graphics.drawString(rankLabel, 0, 2 + lineHeight * 5, 20);
        graphics.setFont(font);
        graphics.drawString(rankText, 0, 2 + lineHeight * 6, 20);
        if (this.subState >= 2) {
            // From phase 2, select or cancel frees the level images and goes to name entry on
            // screen 42.
            if (this.selectPressed || this.cancelPressed) {
                this.selectPressed = false;
                this.cancelPressed = false;
                this.releaseLevelImages();
                this.showMenuBackground();
                this.loadBackground("/std");
                this.screen = 42;
                this.subState = 0;
                this.stateTimer = 0;
            }
        }
        else if (this.selectPressed || this.cancelPressed) {
            // Before phase 2, select or cancel skips ahead: the timer set to 50 becomes 51 below,
            // so the next frame finishes the current phase.
            this.selectPressed = false;
            this.cancelPressed = false;
            this.stateTimer = 50;
        }
        ++this.stateTimer;
    }

    /**
     * In phase 0, edits the name with 'A' to 'Z'; on confirm it saves the record, which
     * showHighScores then reloads, and switches to screen 23. The four text lines below are drawn
     * in phases 0, 2 and 6.
     */
    public void drawNameEntry(final Graphics graphics) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.drawBackground(graphics);
        graphics.setFont(this.font);
        graphics.setColor(0, 0, 0);
        final String scoreLabel = "Score: ";
        final String nameLabel = "Name: ";
        int lineHeight = 11;
        if (platform.loaded || platform.finished) {
            lineHeight += 4;
        }
        int topOffset = 0;
        if (platform.loaded || platform.finished) {
            topOffset += 4;
        }
        if (this.subState == 0) {
            if (this.handleNameInput(graphics, 'A', 'Z')) {
                this.savedName = this.playerName;
                this.saveScore(false);
                this.showHighScores();
                this.selectPressed = false;
                this.cancelPressed = false;
                this.subState = 0;
                this.stateTimer = 0;
            }
            this.savedName = this.playerName;
            String shownName = this.savedName;
            final int labelWidth = this.font.charsWidth(nameLabel.toCharArray(), 0, nameLabel.length());
            graphics.drawString(new StringBuffer().append(scoreLabel).append(this.score).toString(), 1, 0, 20);
            graphics.drawString(nameLabel, 1, 0 + lineHeight, 20);
            // Both quotients are odd only for frames 15 to 19 of every 20, so the last character
            // shows as an underscore a quarter of the time.
            if (this.frameCounter / 10 % 2 != 0 && this.frameCounter / 5 % 2 != 0) {
                shownName = new StringBuffer().append(shownName.substring(0, shownName.length() - 1)).append("_").toString();
            }
            graphics.drawString(shownName, labelWidth + 1, 0 + lineHeight, 20);
        }
        final String line1 = this.texts[28];
        final String line2 = this.texts[29];
        final String line3 = this.texts[30];
        final String line4 = this.texts[31];
        if (this.subState == 0 || this.subState == 2 || this.subState == 6) {
            final int width1 = this.font.charsWidth(line1.toCharArray(), 0, line1.length());
            graphics.drawString(line1, this.screenWidth / 2 - width1 / 2, topOffset + 24 + lineHeight * 0, 20);
            final int width2 = this.font.charsWidth(line2.toCharArray(), 0, line2.length());
            graphics.drawString(line2, this.screenWidth / 2 - width2 / 2, topOffset + 24 + lineHeight * 1, 20);
            final int width3 = this.font.charsWidth(line3.toCharArray(), 0, line3.length());
            graphics.drawString(line3, this.screenWidth / 2 - width3 / 2, topOffset + 24 + lineHeight * 2, 20);
            final int width4 = this.font.charsWidth(line4.toCharArray(), 0, line4.length());
            graphics.drawString(line4, this.screenWidth / 2 - width4 / 2, topOffset + 24 + lineHeight * 3, 20);
        }
    }

    // 48-bit linear congruential generator step.
    public int nextRandom() {
        // The result is the low 32 bits of the new state and can be negative, so a % result can be
        // too; callers loop until it is not, use nextRandomNonNegative, or use the sign to spread
        // offsets both ways.
        this.rngSeed = (this.rngSeed * 25214903917L + 11L & 0xFFFFFFFFFFFFL);
        return (int)this.rngSeed;
    }

    /**
     * Same step as nextRandom, with a negative result negated.
     */
    public int nextRandomNonNegative() {
        this.rngSeed = (this.rngSeed * 25214903917L + 11L & 0xFFFFFFFFFFFFL);
        int value = (int)this.rngSeed;
        if (value < 0) {
            value *= -1;
        }
        return value;
    }

    /**
     * Handles one key press. Any key on a splash screen jumps to the main menu. On the three
     * scrolling menus it starts a one-row slide from the direction flags. In play it routes the
     * key to the action keys or to digit entry by game mode, and select or cancel pauses on screen
     * 40 with the first item selected.
     */
    public void handleKey(final int keyCode) {
        this.keyHistory = new StringBuffer().append(this.keyHistory).append("_").append(keyCode).toString();
        if (this.screen < 16) {
            this.backPressed = false;
            this.selectPressed = false;
            this.cancelPressed = false;
            this.screen = 16;
            this.stateTimer = 0;
            this.showMenuBackground();
        }
        else if ((this.screen == 16 || this.screen == 21 || this.screen == 22) && this.stateTimer == 0) {
            // A new slide starts only after drawScrollingMenu has decayed the last one to 0, so
            // one press moves the cursor by exactly one row.
            if (this.downPressed) {
                this.stateTimer = layout.menuRowHeight;
            }
            else if (this.upPressed) {
                this.stateTimer = -layout.menuRowHeight;
            }
        }
        if (this.screen == 32) {
            if (this.gameMode == 0) {
                this.handleActionKey(keyCode);
            }
            else if (this.gameMode == 1) {
                this.handleCodeDigit(keyCode);
            }
            if (this.selectPressed || this.cancelPressed) {
                this.subState = 0;
                this.screen = 40;
                this.selectPressed = false;
                this.cancelPressed = false;
            }
        }
    }

    public void onKeyReleased(final int keyCode) {
    }

    public void loadTexts() {
        this.texts = platform.loadStrings("/texts");
        for (int i = 0; i < this.texts.length; ++i) {
            if (this.texts[i].compareTo("!H") == 0) {
                this.helpStart = i + 1;
            }
            if (this.texts[i].compareTo("!HE") == 0) {
                this.helpEnd = i;
            }
            if (this.texts[i].compareTo("!C") == 0) {
                this.creditsStart = i + 1;
            }
            if (this.texts[i].compareTo("!CE") == 0) {
                this.creditsEnd = i;
            }
        }
        this.charWrapMode = (this.texts[0].compareTo("9thLive_Chi") == 0);
    }

    /**
     * Draws one frame for the current screen, taking at most one branch of the chain. States: -10,
     * -9, 0 and 1 splash; 16 main menu; 17 and 19 wrap help or credits once and move to their
     * pagers 18 and 20; 21 options; 22 level select; 23 high scores; 31 loads a level and moves to
     * play on 32; 40 pause; 41 level intro text; 42 name entry; 44 results; 48 game over.
     */
    public void renderFrame(final Graphics graphics) {
        platform.setGraphics(graphics);
        if (this.screen == -10) {
            this.drawBackground(graphics);
            if (this.tickWait(30)) {
                this.loadBackground("/2.png");
            }
        }
        else if (this.screen == -9) {
            this.drawBackground(graphics);
            if (this.tickWait(30)) {
                this.loadBackground("/t");
                this.screen = 1;
            }
        }
        else if (this.screen == 0) {
            this.drawBackground(graphics);
            if (this.tickWait(30)) {
                this.loadBackground("/t");
            }
        }
        else if (this.screen == 1) {
            this.drawBackground(graphics);
            if (this.tickWait(50)) {
                this.showMenuBackground();
                this.screen = 16;
            }
        }
        else if (this.screen == 16) {
            this.drawScrollingMenu(graphics, 1, 7);
            this.drawSoftKeys(graphics, true, false);
            this.handleMenuSelect(graphics);
        }
        else if (this.screen == 17) {
            this.wrapPages(this.helpStart, this.helpEnd);
            this.screen = 18;
        }
        else if (this.screen == 18) {
            this.drawPagedText(graphics, false);
        }
        else if (this.screen == 19) {
            this.wrapPages(this.creditsStart, this.creditsEnd);
            this.screen = 20;
        }
        else if (this.screen == 20) {
            this.drawPagedText(graphics, true);
        }
        else if (this.screen == 21) {
            if (!platform.visible && !platform.loaded && !platform.finished) {
                this.drawScrollingMenu(graphics, 14, 4);
            }
            else {
                this.drawScrollingMenu(graphics, 14, 3);
            }
            this.drawSoftKeys(graphics, true, true);
            this.handleOptionsMenu(graphics);
        }
        else if (this.screen == 22) {
            this.drawScrollingMenu(graphics, 18, 4);
            this.drawSoftKeys(graphics, true, true);
            this.handleLevelSelect(graphics);
        }
        else if (this.screen == 23) {
            this.drawHighScores(graphics);
        }
        else if (this.screen == 31) {
            // Level loading runs on the frame after handleLevelSelect painted the waiting message.
            this.startLevel(graphics, this.gameMode);
            this.screen = 32;
        }
        else if (this.screen == 32) {
            this.drawLevel(graphics, this.gameMode);
        }
        else if (this.screen == 48) {
            this.drawGameOver(graphics);
        }
        else if (this.screen == 40) {
            this.drawPauseMenu(graphics);
        }
        else if (this.screen == 41) {
            this.drawWrappedText(graphics, true);
        }
        else if (this.screen == 42) {
            this.drawNameEntry(graphics);
        }
        // This is a separate if, outside the chain, so a switch to 44 made by drawGameOver earlier
        // in the same frame draws the results at once.
        if (this.screen == 44) {
            this.drawResults(graphics);
        }
        // Per-frame buffers are cleared after drawing, and a collection is requested every frame.
        this.pendingText = "";
        this.keyHistory = "";
        System.gc();
    }

    public void releaseBackground() {
        this.backgroundImage = null;
        System.gc();
    }

    /**
     * Drops the old image and asks for a collection before loading, so the old and new images need
     * not be held at the same time.
     */
    public void loadBackground(final String path) {
        this.backgroundImage = null;
        System.gc();
        this.backgroundImage = platform.loadImage(path);
    }

    /**
     * Centres the image, so a larger image is cropped evenly: a 200-pixel wide image on a
     * 176-pixel screen is drawn at x -12.
     */
    public void drawBackground(final Graphics graphics) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.backgroundImage, this.screenWidth / 2 - this.backgroundImage.getWidth() / 2, this.screenHeight / 2 - this.backgroundImage.getHeight() / 2, 0);
    }

    /**
     * Draws the left icon in the bottom-left corner and the right icon in the bottom-right corner,
     * 1 pixel in from the edges; either flag can be false to hide that icon.
     */
    public void drawSoftKeys(final Graphics graphics, final boolean showLeft, final boolean showRight) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        if (showLeft) {
            graphics.drawImage(this.leftSoftIcon, 1, this.screenHeight - this.leftSoftIcon.getHeight() - 1, 0);
        }
        if (showRight) {
            graphics.drawImage(this.rightSoftIcon, this.screenWidth - this.rightSoftIcon.getWidth() - 1, this.screenHeight - this.rightSoftIcon.getHeight() - 1, 0);
        }
    }

    /**
     * Fills the screen white and centres texts[8]; menus call it just before switching to a screen
     * whose first frame does slow work, such as wrapping pages or loading a level.
     */
    public void drawMessage(final Graphics graphics) {
        final String message = this.texts[8];
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.setFont(this.font);
        final int charsWidth = this.font.charsWidth(message.toCharArray(), 0, message.length());
        graphics.drawString(message, this.screenWidth / 2 - charsWidth / 2, this.screenHeight / 2 - 6, 20);
    }

    public void showMenuBackground() {
        this.loadBackground("/m");
    }

    /**
     * Draws texts[firstText] to texts[firstText + itemCount - 1] as a circular list inside a
     * three-row window, with the selected item in the selected colour.
     */
    public void drawScrollingMenu(final Graphics graphics, final int firstText, final int itemCount) {
        this.drawBackground(graphics);
        graphics.setFont(this.font);
        if (this.subState < 0) {
            this.subState += itemCount;
        }
        else if (this.subState > itemCount - 1) {
            this.subState -= itemCount;
        }
        // A key press sets stateTimer to ±menuRowHeight, so this adds ±1 to subState exactly once.
        // The timer then decays by 2 per frame toward 0, sliding the list into place. The wrap above
        // runs before this step, so subState may sit at -1 or itemCount for one frame.
        this.subState += this.stateTimer / layout.menuRowHeight;
        if (this.stateTimer > 0) {
            this.stateTimer -= 2;
        }
        else if (this.stateTimer < 0) {
            this.stateTimer += 2;
        }
        // The selected item lands in the middle of the three visible rows. For example, subState 2
        // with menuRowHeight 14 and menuTop 30 gives topItem 1 and y = 30 + 28 - 14 = 44 for item 2.
        final int topItem = this.subState - 1;
        platform.setClip(graphics, 0, layout.menuTop, this.screenWidth, 3 * layout.menuRowHeight);
        // Running i from -3 to itemCount + 1 and wrapping each index draws copies above and below,
        // so the list looks endless while it slides; rows outside the window are skipped.
        for (int i = -3; i < itemCount + 2; ++i) {
            int item = i;
            if (item >= itemCount) {
                item -= itemCount;
            }
            if (item < 0) {
                item += itemCount;
            }
            final int y = layout.menuTop + i * layout.menuRowHeight + this.stateTimer - topItem * layout.menuRowHeight;
            if (y > layout.menuTop - 11 && y < layout.menuTop + 3 * layout.menuRowHeight) {
                if (item == this.subState) {
                    graphics.setColor(layout.selectedRed, layout.selectedGreen, layout.selectedBlue);
                }
                else {
                    graphics.setColor(layout.itemRed, layout.itemGreen, layout.itemBlue);
                }
                final int charsWidth = this.font.charsWidth(this.texts[item + firstText].toCharArray(), 0, this.texts[item + firstText].length());
                graphics.drawString(this.texts[item + firstText], layout.textOffsetX + this.screenWidth / 2 - charsWidth / 2, y, 20);
            }
        }
    }

    /**
     * Acts on select for the seven main menu items: 0 and 1 open level select in mode 0 or 1 with
     * level 1 selected, 2 opens options, 3 high scores, 4 help, 5 credits and 6 exit.
     */
    public void handleMenuSelect(final Graphics graphics) {
        if (!this.selectPressed) {
            return;
        }
        this.selectPressed = false;
        if (this.subState == 0) {
            this.gameMode = 0;
            this.subState = 1;
            this.screen = 22;
        }
        else if (this.subState == 1) {
            this.gameMode = 1;
            this.subState = 1;
            this.screen = 22;
        }
        else if (this.subState == 2) {
            this.subState = 1;
            this.screen = 21;
        }
        else if (this.subState == 6) {
            this.exitRequested = true;
        }
        else if (this.subState == 4) {
            this.drawMessage(graphics);
            this.screen = 17;
        }
        else if (this.subState == 5) {
            this.drawMessage(graphics);
            this.screen = 19;
        }
        else if (this.subState == 3) {
            this.showHighScores();
            this.screen = 23;
        }
    }

    /**
     * Toggles one setting per select and rewrites that item's label. Default items are lights 0,
     * vibration 1, sound 2 and back 3. With platform.visible the order is lights 0, sound 1, back
     * 2, vibration 3, and selecting item 0 acts as back; with loaded or finished it is vibration
     * 0, sound 1, back 2, lights 3, and this block runs last.
     */
    public void handleOptionsMenu(final Graphics graphics) {
        // Cancel returns to the main menu; a select set in the same frame is still processed
        // afterwards with subState 0.
        if (this.cancelPressed) {
            this.cancelPressed = false;
            this.screen = 16;
            this.subState = 0;
        }
        if (!this.selectPressed) {
            return;
        }
        this.selectPressed = false;
        int lightsItem = 0;
        int vibrationItem = 1;
        int soundItem = 2;
        int backItem = 3;
        if (platform.visible) {
            lightsItem = 0;
            soundItem = 1;
            backItem = 2;
            vibrationItem = 3;
            if (this.subState == lightsItem) {
                this.subState = backItem;
            }
        }
        if (platform.loaded || platform.finished) {
            vibrationItem = 0;
            soundItem = 1;
            backItem = 2;
            lightsItem = 3;
        }
        if (this.subState == lightsItem) {
            platform.lightsEnabled = !platform.lightsEnabled;
            platform.setLights(platform.lightsEnabled);
            // The shown label is rebuilt from its base label plus a space and texts[9] when the
            // setting is now on, or texts[10] when off.
            this.texts[14 + this.subState] = this.texts[11 + this.subState];
            if (platform.lightsEnabled) {
                this.texts[14 + this.subState] = new StringBuffer().append(this.texts[14 + this.subState]).append(" ").append(this.texts[9]).toString();
            }
            else {
                this.texts[14 + this.subState] = new StringBuffer().append(this.texts[14 + this.subState]).append(" ").append(this.texts[10]).toString();
            }
        }
        else if (this.subState == vibrationItem) {
            platform.vibrationEnabled = !platform.vibrationEnabled;
            if (platform.vibrationEnabled) {
                platform.vibrate(500);
            }
            this.texts[14 + this.subState] = this.texts[11 + this.subState];
            if (platform.vibrationEnabled) {
                this.texts[14 + this.subState] = new StringBuffer().append(this.texts[14 + this.subState]).append(" ").append(this.texts[9]).toString();
            }
            else {
                this.texts[14 + this.subState] = new StringBuffer().append(this.texts[14 + this.subState]).append(" ").append(this.texts[10]).toString();
            }
        }
        else if (this.subState == soundItem) {
            platform.soundEnabled = !platform.soundEnabled;
            if (platform.soundEnabled) {
                platform.playSound(0);
                if (platform.dirty) {
                    AlertType.ERROR.playSound(this.display);
                }
            }
            this.texts[14 + this.subState] = this.texts[11 + this.subState];
            if (platform.soundEnabled) {
                this.texts[14 + this.subState] = new StringBuffer().append(this.texts[14 + this.subState]).append(" ").append(this.texts[9]).toString();
            }
            else {
                this.texts[14 + this.subState] = new StringBuffer().append(this.texts[14 + this.subState]).append(" ").append(this.texts[10]).toString();
            }
        }
        else if (this.subState == backItem) {
            this.screen = 16;
            this.subState = 0;
        }
    }

    /**
     * Items 0 to 2 pick the level and 3 goes back. Picking a level paints the waiting message,
     * moves to screen 31 and sets the shared scroll and gap values for the chosen level and mode.
     */
    public void handleLevelSelect(final Graphics graphics) {
        if (this.cancelPressed) {
            this.cancelPressed = false;
            this.screen = 16;
            this.subState = 0;
        }
        if (!this.selectPressed) {
            return;
        }
        this.selectPressed = false;
        if (this.subState == 0 || this.subState == 1 || this.subState == 2) {
            this.selectedLevel = this.subState;
            this.drawMessage(graphics);
            this.screen = 31;
            // For example, a speed of 2 with scrollInterval 3 gives a 6-pixel step every third
            // frame, an average of 2 pixels a frame.
            if (this.gameMode == 0) {
                // Sets the scroll step per move; drawLevel and drawSprites apply scrollStep and
                // backdropStep every scrollInterval frames.
                layout.scrollStep = layout.normalSpeed * layout.scrollInterval;
                layout.backdropStep = layout.normalSpeed * layout.scrollInterval;
            }
            else {
                layout.scrollStep = layout.codeSpeed * layout.scrollInterval;
                layout.backdropStep = layout.codeSpeed * layout.scrollInterval;
            }
            // Sets the starting spriteGap per level and mode; it then shrinks during play.
            if (this.selectedLevel == 0) {
                if (this.gameMode == 0) {
                    layout.spriteGap = layout.normalGap0;
                }
                else {
                    layout.spriteGap = layout.codeGap0;
                }
            }
            else if (this.selectedLevel == 1) {
                if (this.gameMode == 0) {
                    layout.spriteGap = layout.normalGap1;
                }
                else {
                    layout.spriteGap = layout.codeGap1;
                }
            }
            else if (this.selectedLevel == 2) {
                if (this.gameMode == 0) {
                    layout.spriteGap = layout.normalGap2;
                }
                else {
                    layout.spriteGap = layout.codeGap2;
                }
            }
        }
        else if (this.subState == 3) {
            this.screen = 16;
            this.subState = 0;
        }
    }

    /**
     * Counts calls in stateTimer and returns true on the call that finds it above frames:
     * tickWait(30) is false for the first 31 calls and true on the 32nd. It then advances screen
     * by one and resets the timer; callers may still override the new screen.
     */
    public boolean tickWait(final int frames) {
        if (this.stateTimer++ > frames) {
            ++this.screen;
            this.stateTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Greedy wrap of texts[textIndex] to the screen width into wrappedLines, which has ten slots.
     * Candidate breaks are spaces and the end of the text, or every position in charWrapMode, and
     * breakAt remembers the last candidate whose prefix fits. Example: if "one two" fits but "one
     * two three" does not, the line is "one two" and the rest is "three", the space being dropped.
     */
    public void wrapText(final int textIndex) {
        if (this.wrappedLines != null) {
            this.wrappedLines = null;
        }
        this.wrappedLines = new String[10];
        int lineCount = 0;
        String s = this.texts[textIndex];
        do {
            int breakAt = 0;
            final int length = s.length();
            for (int pos = 1; pos <= length; ++pos) {
                if (pos == length || s.charAt(pos) == ' ' || this.charWrapMode) {
                    if (this.font.charsWidth(s.toCharArray(), 0, pos) > this.screenWidth) {
                        this.wrappedLines[lineCount++] = s.substring(0, breakAt);
                        s = s.substring(breakAt + 1);
                        break;
                    }
                    breakAt = pos;
                }
            }
        }
        while (this.font.charsWidth(s.toCharArray(), 0, s.length()) > this.screenWidth);
        // The remaining part, or the whole text if it fitted at once, becomes the last line.
        this.wrappedLines[lineCount++] = s;
        this.lineCount = lineCount;
    }

    /**
     * Wraps texts[start] to texts[end - 1] into pageLines the same way as wrapText, each entry
     * starting a new line, then sets up the first page with a fresh redraw on the /std background.
     */
    public void wrapPages(final int start, final int end) {
        this.loadBackground("/std");
        this.pageLines = new String[512];
        int pageLineCount = 0;
        for (int index = start; index < end; ++index) {
            String s = this.texts[index];
            // Bounds the number of split passes for a single text entry.
            int retries = 100;
            do {
                int breakAt = 0;
                final int length = s.length();
                for (int pos = 1; pos <= length; ++pos) {
                    if (pos == length || s.charAt(pos) == ' ' || this.charWrapMode) {
                        if (this.font.charsWidth(s.toCharArray(), 0, pos) > this.screenWidth) {
                            this.pageLines[pageLineCount++] = s.substring(0, breakAt);
                            s = s.substring(breakAt + 1);
                            break;
                        }
                        breakAt = pos;
                    }
                }
            }
            while (this.font.charsWidth(s.toCharArray(), 0, s.length()) > this.screenWidth && retries-- > 0);
            // The part that fits, or the whole entry if it fitted at once, becomes the last line
            // for that entry.
            this.pageLines[pageLineCount++] = s;
        }
        this.pageLineCount = pageLineCount;
        this.pageIndex = 0;
        this.needRedraw = true;
    }

    /**
     * Draws wrappedLines on a filled band from y 12, centred or left-aligned; select returns to
     * play on screen 32. Play uses it for the level intro text on screen 41.
     */
    public void drawWrappedText(final Graphics graphics, final boolean centered) {
        graphics.setFont(this.font);
        int lineHeight = 11;
        if (platform.loaded || platform.finished) {
            lineHeight += 4;
        }
        final int top = 12;
        graphics.setColor(255, 190, 144);
        graphics.fillRect(0, top, this.screenWidth, this.lineCount * lineHeight);
        graphics.setColor(0, 0, 0);
        for (int i = 0; i < this.lineCount; ++i) {
            if (centered) {
                final int charsWidth = this.font.charsWidth(this.wrappedLines[i].toCharArray(), 0, this.wrappedLines[i].length());
                graphics.drawString(this.wrappedLines[i], this.screenWidth / 2 - charsWidth / 2, i * lineHeight + top, 20);
            }
            else {
                graphics.drawString(this.wrappedLines[i], 0, i * lineHeight + top, 20);
            }
        }
        this.drawSoftKeys(graphics, true, false);
        if (this.selectPressed) {
            this.selectPressed = false;
            this.screen = 32;
        }
    }

    public void drawPagedText(final Graphics graphics, final boolean centered) {
        // Lines per page is screenHeight / pageLineHeight, and pageLineHeight is also the line
        // pitch. A 208-pixel screen with pageLineHeight 16 gives 13 lines, so 30 lines make pages
        // 0..2.
        final int lastPage = this.pageLineCount / (this.screenHeight / layout.pageLineHeight);
        // Page moves clear their flag only when they move, so a press on the first or last page
        // stays set.
        if (this.downPressed && this.pageIndex < lastPage) {
            this.needRedraw = true;
            this.downPressed = false;
            ++this.pageIndex;
        }
        else if (this.upPressed && this.pageIndex > 0) {
            this.needRedraw = true;
            this.upPressed = false;
            --this.pageIndex;
        }
        // Cancel leaves for the main menu, but this frame still paints the page because needRedraw
        // is set.
        if (this.cancelPressed) {
            this.needRedraw = true;
            this.cancelPressed = false;
            this.showMenuBackground();
            this.screen = 16;
            this.stateTimer = 0;
        }
        // firstLine and endLine pick this page's lines, endLine clipped to the total; each is
        // drawn pageLineHeight below the one before, from y 0.
        final int firstLine = this.pageIndex * (this.screenHeight / layout.pageLineHeight);
        int endLine = (this.pageIndex + 1) * (this.screenHeight / layout.pageLineHeight);
        if (endLine > this.pageLineCount) {
            endLine = this.pageLineCount;
        }
        if (this.needRedraw) {
            this.needRedraw = false;
            this.drawBackground(graphics);
            this.drawSoftKeys(graphics, false, true);
            graphics.setFont(this.font);
            for (int i = firstLine; i < endLine; ++i) {
                if (centered) {
                    final int charsWidth = this.font.charsWidth(this.pageLines[i].toCharArray(), 0, this.pageLines[i].length());
                    graphics.drawString(this.pageLines[i], this.screenWidth / 2 - charsWidth / 2, (i - firstLine) * layout.pageLineHeight, 20);
                }
                else {
                    graphics.drawString(this.pageLines[i], 0, (i - firstLine) * layout.pageLineHeight, 20);
                }
            }
        }
    }

    /**
     * Loads every level image, resets obstacle slots, sprites, hint counts, path offset, distance,
     * hits and the time bonus, and prepares the intro text. Obstacle images are /h0 upward, sprite
     * images /o0 upward, and outline images /o0f upward only for kinds with frameFlags set.
     */
    public void startLevel(final Graphics graphics, final int mode) {
        this.releaseBackground();
        for (int i = 0; i < layout.stepSize; ++i) {
            this.obstacleImages[i] = null;
            System.gc();
            this.obstacleImages[i] = platform.loadImage(new StringBuffer().append("/h").append(i).toString());
        }
        for (int i = 0; i < layout.maxSteps; ++i) {
            this.enemyImages[i] = null;
            this.enemyOutlineImages[i] = null;
            System.gc();
            this.enemyImages[i] = platform.loadImage(new StringBuffer().append("/o").append(i).toString());
            if (layout.frameFlags[i]) {
                this.enemyOutlineImages[i] = platform.loadImage(new StringBuffer().append("/o").append(i).append("f").toString());
            }
        }
        this.groundImage = null;
        this.backgroundImage = null;
        this.dustImage = null;
        this.runnerImage = null;
        this.runnerImage2 = null;
        this.hudBarImage = null;
        this.bonusImage1 = null;
        this.bonusImage2 = null;
        this.bonusImage3 = null;
        this.digitSheet = null;
        this.bigDigitSheet = null;
        this.arrowImage = null;
        this.warnA1 = null;
        this.warnA2 = null;
        this.warnE1 = null;
        this.warnE2 = null;
        this.warnB1 = null;
        this.warnB2 = null;
        this.warnF1 = null;
        this.warnF2 = null;
        this.warnD1 = null;
        this.warnD2 = null;
        this.warnC1 = null;
        this.warnC2 = null;
        System.gc();
        this.groundImage = platform.loadImage("/r");
        this.dustImage = platform.loadImage("/a");
        this.runnerImage = platform.loadImage("/e1");
        this.runnerImage2 = platform.loadImage("/e2");
        this.hudBarImage = platform.loadImage("/i");
        this.bonusImage1 = platform.loadImage("/iu");
        this.bonusImage2 = platform.loadImage("/id");
        this.bonusImage3 = platform.loadImage("/ir");
        this.digitSheet = platform.loadImage("/n");
        this.bigDigitSheet = platform.loadImage("/nb");
        this.arrowImage = platform.loadImage("/s");
        this.warnA1 = platform.loadImage("/ia1");
        this.warnA2 = platform.loadImage("/ia2");
        this.warnE1 = platform.loadImage("/ib1");
        this.warnE2 = platform.loadImage("/ib2");
        this.warnB1 = platform.loadImage("/ic1");
        this.warnB2 = platform.loadImage("/ic2");
        this.warnF1 = platform.loadImage("/id1");
        this.warnF2 = platform.loadImage("/id2");
        this.warnD1 = platform.loadImage("/ie1");
        this.warnD2 = platform.loadImage("/ie2");
        this.warnC1 = platform.loadImage("/if1");
        this.warnC2 = platform.loadImage("/if2");
        // Emptying every slot before fillSlots makes it deal a fresh ring of obstacles.
        for (int i = 0; i < this.slotCount; ++i) {
            this.slotTypes[i] = -1;
        }
        this.fillSlots();
        // With every x at 0 and firstSpawn set, entry 0 chains from entry 9 at x 0 plus one gap
        // and one screen width, so the first sprite starts past the right edge and the others
        // follow it.
        for (int i = 0; i < this.spritePoolSize; ++i) {
            this.spriteKinds[i] = -1;
            this.spriteXs[i] = 0;
        }
        this.firstSpawn = true;
        this.spawnSprites(this.stageSeed, mode);
        // Each kind gets three hint countdowns; see drawBonus.
        for (int i = 0; i < layout.hintCounts.length; ++i) {
            layout.hintCounts[i] = 3;
        }
        // Example: a 176-pixel screen and pathStartInset 60 give pathOffset 28.
        this.pathOffset = this.screenWidth / 2 - layout.pathStartInset;
        this.actionState = 0;
        this.distance = 0;
        this.hitTally = 0;
        this.timeBonusCount = 0;
        if (platform.soundEnabled) {
            platform.playSound(5);
        }
        // texts[47] is the intro text; pendingSummary makes drawHud show it, and only code mode
        // calls drawHud.
        this.wrapText(47);
        this.pendingSummary = true;
    }

    /**
     * Drops every level image and the background and requests a collection; callers load a
     * background again before the next draw.
     */
    public void releaseLevelImages() {
        for (int i = 0; i < layout.stepSize; ++i) {
            this.obstacleImages[i] = null;
        }
        for (int i = 0; i < layout.maxSteps; ++i) {
            this.enemyImages[i] = null;
            this.enemyOutlineImages[i] = null;
        }
        this.groundImage = null;
        this.backgroundImage = null;
        this.dustImage = null;
        this.runnerImage = null;
        this.runnerImage2 = null;
        this.hudBarImage = null;
        this.bonusImage1 = null;
        this.bonusImage2 = null;
        this.bonusImage3 = null;
        this.digitSheet = null;
        this.bigDigitSheet = null;
        this.arrowImage = null;
        this.warnA1 = null;
        this.warnA2 = null;
        this.warnE1 = null;
        this.warnE2 = null;
        this.warnB1 = null;
        this.warnB2 = null;
        this.warnF1 = null;
        this.warnF2 = null;
        this.warnD1 = null;
        this.warnD2 = null;
        this.warnC1 = null;
        this.warnC2 = null;
        System.gc();
    }

    /**
     * Fills each empty slot with a random obstacle type below stepSize. With more than two types,
     * a type equal to either of the two slots before it, counting round the ring, is drawn again,
     * as is a negative result. With two or fewer types this rule is dropped, since two different
     * neighbours would leave no type to choose.
     */
    public void fillSlots() {
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slotTypes[i] == -1) {
                int beforePrevious = -1;
                int previous;
                if (i > 0) {
                    previous = this.slotTypes[i - 1];
                }
                else {
                    previous = this.slotTypes[this.slotCount - 1];
                }
                if (i > 1) {
                    beforePrevious = this.slotTypes[i - 2];
                }
                else {
                    // In a 10-slot ring, slot 0 looks back at slots 8 and 9, and slot 1 at slots 0
                    // and 9.
                    beforePrevious = this.slotTypes[this.slotCount - 2 + i];
                }
                int type;
                if (layout.stepSize <= 2) {
                    type = this.nextRandomNonNegative() % layout.stepSize;
                }
                else {
                    do {
                        type = this.nextRandom() % layout.stepSize;
                    } while (previous == type || beforePrevious == type || type < 0);
                }
                this.slotTypes[i] = type;
            }
        }
    }

    /**
     * Lays obstacles left to right from x = -bgScrollX, starting at ring slot slotStart, and stops
     * past the right edge. An obstacle wholly off the left edge is emptied for fillSlots,
     * slotStart moves past it and bgScrollX drops by its advance, so the next one keeps its place.
     * Example: with bgScrollX 45, a 40-wide first obstacle at x -45 is emptied, bgScrollX becomes
     * 5 and the next one is drawn at x -5.
     */
    public void drawObstacles(final Graphics graphics, final int groundHeight) {
        int x = -this.bgScrollX;
        this.fillSlots();
        if (this.slotStart >= this.slotCount) {
            this.slotStart -= this.slotCount;
        }
        for (int i = this.slotStart; i < this.slotStart + this.slotCount; ++i) {
            int slot = i;
            if (slot >= this.slotCount) {
                slot -= this.slotCount;
            }
            final int type = this.slotTypes[slot];
            final int width = this.obstacleImages[type].getWidth();
            if (x > this.screenWidth) {
                break;
            }
            if (x + width < 0) {
                this.slotTypes[slot] = -1;
                this.slotStart = i + 1;
                // Images 52 and 106 pixels wide advance only 39 and 90 pixels, so they overlap the
                // next obstacle; other widths advance by their full width.
                if (width == 52) {
                    this.bgScrollX -= 39;
                }
                else if (width == 106) {
                    this.bgScrollX -= 90;
                }
                else {
                    this.bgScrollX -= width;
                }
            }
            else {
                graphics.drawImage(this.obstacleImages[type], x, this.screenHeight - groundHeight - this.obstacleImages[type].getHeight(), 0);
            }
            if (width == 52) {
                x += 39;
            }
            else if (width == 106) {
                x += 90;
            }
            else {
                x += width;
            }
        }
    }

    /**
     * Fills every free pool entry with a random kind below maxSteps, drawn again while negative,
     * and an x one jittered gap past the previous entry.
     */
    public void spawnSprites(final int seed, final int mode) {
        for (int i = 0; i < this.spritePoolSize; ++i) {
            if (this.spriteKinds[i] == -1) {
                int previous = i - 1;
                if (previous < 0) {
                    previous = this.spritePoolSize - 1;
                }
                int kind;
                do {
                    kind = this.nextRandom() % layout.maxSteps;
                } while (kind < 0);
                this.spriteKinds[i] = kind;
                // The new x chains off the previous pool entry, and entry 0 wraps to the last one,
                // so the pool forms one ring of spacing. The term r % gapJitter lies in
                // (-gapJitter, gapJitter), so each gap is spriteGap minus 1 to 2*gapJitter-1.
                // With gapJitter 20 and spriteGap 100, every gap falls in 61..99.
                this.spriteXs[i] = this.spriteXs[previous] + (this.nextRandom() % layout.gapJitter - layout.gapJitter) + layout.spriteGap;
                if (this.firstSpawn) {
                    this.spriteXs[i] += this.screenWidth;
                }
                this.firstSpawn = false;
            }
        }
    }

    /**
     * Called twice per frame. The background pass, with foreground false, draws each on-screen
     * sprite's main image. The foreground pass draws the outline image only for kinds with
     * frameFlags, shifted by offsetX and offsetY, frees sprites past the left edge and moves the
     * rest. Dust appears once per sprite left of the threshold: in the foreground pass for
     * frameFlags kinds, in the background pass for the others.
     */
    public void drawSprites(final Graphics graphics, final int groundHeight, final boolean foreground) {
        for (int i = 0; i < this.spritePoolSize; ++i) {
            final int kind = this.spriteKinds[i];
            // A free entry has kind -1, which cannot index enemyImages, so spawnSprites must
            // refill the pool before the background pass, as drawLevel does.
            final int width = this.enemyImages[kind].getWidth();
            final int x = this.spriteXs[i];
            if (x + width < 0 && foreground) {
                this.spriteKinds[i] = -1;
            }
            else {
                int extra = 0;
                if (layout.frameFlags[kind] && foreground) {
                    extra = layout.offsetX[kind];
                }
                if (x + extra <= this.screenWidth && (layout.frameFlags[kind] && foreground || !foreground)) {
                    final int height = this.enemyImages[kind].getHeight();
                    // Centres the sprite on the middle of the ground band and clamps it to the
                    // bottom. Example: screen 208, image 40 and ground 30 give 173, clamped to
                    // 168.
                    int y = this.screenHeight - height / 2 - groundHeight / 2;
                    if (height + y > this.screenHeight) {
                        y = this.screenHeight - height;
                    }
                    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                    if (!foreground) {
                        graphics.drawImage(this.enemyImages[kind], x, y - layout.spriteFrames[kind], 0);
                    }
                    else {
                        graphics.drawImage(this.enemyOutlineImages[kind], x + layout.offsetX[kind], y + layout.offsetY[kind] - layout.spriteFrames[kind], 0);
                    }
                    if ((foreground || !layout.frameFlags[kind] && !foreground) && x < this.screenWidth / 2 - this.pathOffset + layout.tileSize) {
                        // Each particle clips a sprite-sized box at a random spot and draws column
                        // 2, row 3 of the dust sheet inside it.
                        final int dustWidth = this.dustImage.getWidth() / 4;
                        final int dustHeight = this.dustImage.getHeight() / 4;
                        int particles = 8;
                        if (platform.dirty) {
                            particles = 4;
                        }
                        for (int p = 0; p < particles; ++p) {
                            // nextRandom can be negative, so particles scatter to both sides of
                            // the sprite.
                            final int px = x + this.nextRandom() % (width / 2) - width / 4 - layout.spriteFrames[kind];
                            final int py = y + this.nextRandom() % (height / 2) - height / 4;
                            platform.setClip(graphics, px, py, width, height);
                            graphics.drawImage(this.dustImage, px - (2 + this.nextRandom() % 1) * dustWidth, py - 3 * dustHeight, 0);
                        }
                    }
                }
                // The sprite moves by scrollStep every scrollInterval frames, the same step
                // drawLevel applies to groundScroll, so sprites keep pace with the ground.
                if (foreground && this.frameCounter % layout.scrollInterval == 0) {
                    this.spriteXs[i] -= layout.scrollStep;
                }
            }
        }
    }

    /**
     * Returns the live sprite with the smallest positive x - screenWidth / 2 + offset, or -1 if
     * none; offset is anchor, or the kind's anchorTable entry when anchor is -1. A sprite stays a
     * candidate until it is anchor pixels left of centre. Example: centre 88 and anchor 25: x 70
     * gives 7 and counts, x 60 gives -3 and does not.
     */
    public int findNearestSprite(final int anchor) {
        int bestDistance = 65536;
        int best = -1;
        for (int i = 0; i < this.spritePoolSize; ++i) {
            if (this.spriteKinds[i] != -1) {
                int offset = anchor;
                if (anchor == -1) {
                    offset = layout.anchorTable[this.spriteKinds[i]];
                }
                final int dist = this.spriteXs[i] - this.screenWidth / 2 + offset;
                if (dist > 0 && dist < bestDistance) {
                    best = i;
                    bestDistance = dist;
                }
            }
        }
        return best;
    }

    /**
     * Returns the runner to running; the result 0 is assigned to the caller's row so the running
     * row is drawn.
     */
    public int endAction(final int row) {
        this.animFrame = 0;
        this.actionTimer = 0;
        this.actionState = 0;
        return 0;
    }

    /**
     * Action the nearest sprite needs, read by its kind; 0 when no sprite is ahead, so a finished
     * code then leaves the runner running.
     */
    public int requiredAction() {
        final int nearestSprite = this.findNearestSprite(-1);
        if (nearestSprite == -1) {
            return 0;
        }
        return layout.requiredActions[this.spriteKinds[nearestSprite]];
    }

    /**
     * Runs first in updateRunner each frame. It records the target's distance for the HUD bar and
     * judges the action inside the contact window. A matching action scores once per sprite, since
     * lastHitSlot is set for that sprite whatever the outcome.
     */
    public void checkHit() {
        final int nearestSprite = this.findNearestSprite(-1);
        if (nearestSprite == -1) {
            return;
        }
        final int x = this.spriteXs[nearestSprite];
        final int kind = this.spriteKinds[nearestSprite];
        final int anchor = layout.anchorTable[kind];
        // scrollBase is fixed when a new sprite becomes the target and scrollDelta follows it, so
        // the HUD bar shrinks toward zero as the sprite approaches.
        if (this.lastTargetSlot != nearestSprite) {
            this.lastTargetSlot = nearestSprite;
            this.scrollBase = x - this.screenWidth / 2 - anchor;
        }
        this.scrollDelta = x - this.screenWidth / 2 - anchor;
        // The contact window is the anchor-wide strip just left of the screen centre. If the
        // current action differs from the kind's requiredActions entry while not already in
        // stumble state 32, a stumble starts with failure marker 3..5.
        if (x > this.screenWidth / 2 - anchor && x < this.screenWidth / 2) {
            if (layout.requiredActions[kind] != this.actionState && this.actionState != 32) {
                if (platform.soundEnabled) {
                    if (platform.dirty) {
                        AlertType.ERROR.playSound(this.display);
                    }
                    if (platform.loaded || platform.finished) {
                        platform.onKeyPressed(0);
                    }
                    platform.playSound(0);
                }
                this.actionState = 32;
                this.animFrame = 0;
                this.actionTimer = 0;
                this.hitIsNew = true;
                this.hitPending = false;
                this.currentHitType = this.pickMarker(false);
                if (platform.vibrationEnabled) {
                    platform.vibrate(50);
                }
                if (platform.vibrationEnabled && (platform.loaded || platform.finished)) {
                    platform.vibrate(500);
                }
            }
            else if (this.lastHitSlot != nearestSprite) {
                ++this.hitTally;
                this.hitPending = true;
                this.hitIsNew = false;
                this.currentHitType = this.pickMarker(true);
                if (platform.soundEnabled) {
                    platform.playSound(4);
                }
            }
            this.lastHitSlot = nearestSprite;
        }
    }

    /**
     * Animates the runner from dustImage, a sheet of 4 by 4 frames picked by column animFrame and
     * by a row per state: 0 running, 1 and 2 the action poses, 3 stumbling. The runner stands
     * centred 15 pixels above the bottom and is raised by jumpRise, or twice that, during action
     * 1.
     */
    public void updateRunner(final Graphics graphics, final int mode) {
        final int frameWidth = this.dustImage.getWidth() / 4;
        final int frameHeight = this.dustImage.getHeight() / 4;
        final int x = this.screenWidth / 2 - frameWidth / 2;
        int y = this.screenHeight - frameHeight - 15;
        final int baseY = y;
        int row = 0;
        this.checkHit();
        if (this.actionState == 0) {
            // While running, the four columns cycle, one step every jumpForce frames.
            if (this.frameCounter % layout.jumpForce == 0) {
                ++this.animFrame;
                if (this.animFrame >= 4) {
                    this.animFrame = 0;
                }
            }
        }
        else if (this.actionState == 1) {
            // Example with jumpForce 3 and jumpDuration 12: timer 0 to 2 is frame 0 raised once, 3
            // to 8 frame 1 raised twice, 9 to 11 frame 2 raised twice, 12 to 14 frame 3 on the
            // ground, and at 15 the runner is running again.
            row = 1;
            this.animFrame = 0;
            y -= layout.jumpRise;
            if (this.actionTimer >= layout.jumpForce) {
                this.animFrame = 1;
                y -= layout.jumpRise;
            }
            if (this.actionTimer >= layout.jumpDuration - layout.jumpForce) {
                this.animFrame = 2;
            }
            if (this.actionTimer >= layout.jumpDuration) {
                this.animFrame = 3;
                y = baseY;
            }
            if (this.actionTimer >= layout.jumpDuration + layout.jumpForce) {
                row = this.endAction(row);
            }
            ++this.actionTimer;
        }
        else if (this.actionState == 2) {
            row = 2;
            this.animFrame = 0;
            if (this.actionTimer >= layout.jumpForce) {
                this.animFrame = 1;
            }
            if (this.actionTimer >= layout.moveDuration - layout.jumpForce) {
                this.animFrame = 2;
            }
            if (this.actionTimer >= layout.moveDuration + layout.jumpForce) {
                row = this.endAction(row);
            }
            ++this.actionTimer;
        }
        else if (this.actionState == 3) {
            row = 1;
            this.animFrame = 1;
            if (this.actionTimer >= layout.jumpForce) {
                row = 2;
                this.animFrame = 3;
            }
            if (this.actionTimer >= layout.moveDuration) {
                row = 1;
                this.animFrame = 1;
            }
            if (this.actionTimer >= layout.moveDuration + layout.jumpForce) {
                row = this.endAction(row);
            }
            ++this.actionTimer;
        }
        else if (this.actionState == 32) {
            // A stumble draws the runner only on even frames, so it flickers, throws dust and
            // lowers pathOffset by one every 5 frames.
            row = 3;
            this.animFrame = 0;
            if (this.actionTimer >= layout.jumpForce) {
                row = 3;
                this.animFrame = 1;
            }
            if (this.actionTimer >= layout.stumbleDuration) {
                row = 3;
                this.animFrame = 0;
            }
            if (this.actionTimer >= layout.stumbleDuration + layout.jumpForce) {
                row = this.endAction(row);
            }
            ++this.actionTimer;
            int particles = 4;
            if (platform.dirty) {
                particles = 2;
            }
            for (int i = 0; i < particles; ++i) {
                final int px = x + this.nextRandom() % (frameWidth / 2) - frameWidth / 4;
                final int py = y + this.nextRandom() % (frameHeight / 2) - frameHeight / 4;
                platform.setClip(graphics, px, py, frameWidth, frameHeight);
                graphics.drawImage(this.dustImage, px - (2 + this.nextRandom() % 1) * frameWidth, py - 3 * frameHeight, 0);
            }
            if (this.frameCounter % 5 == 0) {
                --this.pathOffset;
            }
        }
        // Play ends once pathOffset falls to minPathOffset. For example, going from 60 to 20
        // takes 40 decrements, which is 200 frames spent stumbling.
        if (this.pathOffset <= layout.minPathOffset) {
            this.stateTimer = 0;
            this.screen = 48;
            if (platform.soundEnabled) {
                platform.playSound(2);
            }
        }
        // The clip keeps only the selected cell of the sheet visible.
        platform.setClip(graphics, x, y, frameWidth, frameHeight);
        if ((this.actionState == 32 && this.frameCounter % 2 == 0) || this.actionState != 32) {
            graphics.drawImage(this.dustImage, x - this.animFrame * frameWidth, y - row * frameHeight, 0);
        }
    }

    /**
     * Draws the stride figure at x = -pathOffset on the bottom edge; runnerImage and runnerImage2
     * each hold two frames stacked, and runnerFrame 0 to 3 picks the image and row, advancing
     * every 4 frames. A smaller pathOffset draws it further right.
     */
    public void drawStride(final Graphics graphics, final int mode) {
        final int width = this.runnerImage.getWidth();
        final int frameHeight = this.runnerImage.getHeight() / 2;
        final int x = -this.pathOffset;
        final int y = this.screenHeight - frameHeight;
        platform.setClip(graphics, x, y, width, frameHeight);
        if (this.runnerFrame < 2) {
            graphics.drawImage(this.runnerImage, x, y - this.runnerFrame * frameHeight, 0);
        }
        else {
            graphics.drawImage(this.runnerImage2, x, y - (this.runnerFrame - 2) * frameHeight, 0);
        }
        if (this.frameCounter % 4 == 0) {
            ++this.runnerFrame;
            if (this.runnerFrame >= 4) {
                this.runnerFrame = 0;
            }
        }
    }

    /**
     * Draws one frame of play back to front: three ground tiles, obstacles, sprite bodies, the
     * runner, which also judges hits, sprite outlines, the stride figure, then the HUD.
     * spawnSprites runs before the first sprite pass so no free entry is drawn.
     */
    public void drawLevel(final Graphics graphics, final int mode) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        final int height = this.groundImage.getHeight();
        final int width = this.groundImage.getWidth();
        // Three tiles from -groundScroll cover the screen while groundScroll stays below one tile
        // width.
        if (this.groundScroll >= width) {
            this.groundScroll -= width;
        }
        graphics.drawImage(this.groundImage, -this.groundScroll, this.screenHeight - height, 0);
        graphics.drawImage(this.groundImage, -this.groundScroll + width, this.screenHeight - height, 0);
        graphics.drawImage(this.groundImage, -this.groundScroll + width * 2, this.screenHeight - height, 0);
        this.drawObstacles(graphics, height);
        this.spawnSprites(this.stageSeed, mode);
        this.drawSprites(graphics, height, false);
        this.updateRunner(graphics, mode);
        this.drawSprites(graphics, height, true);
        this.drawStride(graphics, mode);
        if (this.frameCounter % layout.scrollInterval == 0) {
            this.bgScrollX += layout.backdropStep;
            this.groundScroll += layout.scrollStep;
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.hudBarImage, 0, 0, 0);
        // Mode 0 shows hints and markers through updateSpeed; mode 1 shows the code and approach
        // bar through drawHud.
        if (mode == 0) {
            this.updateSpeed(graphics);
        }
        if (mode == 1) {
            this.drawHud(graphics);
        }
        // Hits as 3 digits near the right edge and distance as 4 digits from x 18.
        this.drawNumber(graphics, this.hitTally, 3, this.screenWidth - 14, 3);
        this.drawNumber(graphics, this.distance, 4, 18, 3);
        if (this.frameCounter % 4 == 0) {
            if (this.moveDirection == 0) {
                ++this.distance;
            }
            else if (this.moveDirection == 1) {
                --this.distance;
            }
        }
    }

    /**
     * Every 24 frames the mode-0 spriteGap shrinks by 1, down to normalGapMin.
     */
    public void updateSpeed(final Graphics graphics) {
        if (this.frameCounter % 24 == 0) {
            --layout.spriteGap;
            if (layout.spriteGap < layout.normalGapMin) {
                layout.spriteGap = layout.normalGapMin;
            }
        }
        this.drawBonus(graphics);
    }

    /**
     * Success markers are 0 to 2 and stumble markers 3 to 5.
     */
    public int pickMarker(final boolean success) {
        if (success) {
            return this.nextRandomNonNegative() % 3;
        }
        return this.nextRandomNonNegative() % 3 + 3;
    }

    /**
     * Draws the chosen marker at the top, centred 2 pixels right of the middle, alternating its
     * two images every 5 frames.
     */
    public void drawHitMarker(final Graphics graphics) {
        if (this.currentHitType == -1) {
            return;
        }
        if (this.currentHitType == 0) {
            final int x = this.screenWidth / 2 + 2 - this.warnA1.getWidth() / 2;
            if (this.frameCounter / 5 % 2 == 0) {
                graphics.drawImage(this.warnA1, x, 0, 0);
            }
            else {
                graphics.drawImage(this.warnA2, x, 0, 0);
            }
        }
        else if (this.currentHitType == 1) {
            final int x = this.screenWidth / 2 + 2 - this.warnB1.getWidth() / 2;
            if (this.frameCounter / 5 % 2 == 0) {
                graphics.drawImage(this.warnB1, x, 0, 0);
            }
            else {
                graphics.drawImage(this.warnB2, x, 0, 0);
            }
        }
        else if (this.currentHitType == 2) {
            final int x = this.screenWidth / 2 + 2 - this.warnC1.getWidth() / 2;
            if (this.frameCounter / 5 % 2 == 0) {
                graphics.drawImage(this.warnC1, x, 0, 0);
            }
            else {
                graphics.drawImage(this.warnC2, x, 0, 0);
            }
        }
        else if (this.currentHitType == 3) {
            final int x = this.screenWidth / 2 + 2 - this.warnD1.getWidth() / 2;
            if (this.frameCounter / 5 % 2 == 0) {
                graphics.drawImage(this.warnD1, x, 0, 0);
            }
            else {
                graphics.drawImage(this.warnD2, x, 0, 0);
            }
        }
        else if (this.currentHitType == 4) {
            final int x = this.screenWidth / 2 + 2 - this.warnE1.getWidth() / 2;
            if (this.frameCounter / 5 % 2 == 0) {
                graphics.drawImage(this.warnE1, x, 0, 0);
            }
            else {
                graphics.drawImage(this.warnE2, x, 0, 0);
            }
        }
        else if (this.currentHitType == 5) {
            final int x = this.screenWidth / 2 + 2 - this.warnF1.getWidth() / 2;
            if (this.frameCounter / 5 % 2 == 0) {
                graphics.drawImage(this.warnF1, x, 0, 0);
            }
            else {
                graphics.drawImage(this.warnF2, x, 0, 0);
            }
        }
    }

    /**
     * Finds the nearest sprite with anchor 0, which is the nearest one right of centre; action
     * types 1, 2 and 3 pick the three hint images, which blink every 10 frames.
     */
    public void drawBonus(final Graphics graphics) {
        final int nearestSprite = this.findNearestSprite(0);
        if (nearestSprite == -1) {
            return;
        }
        final int kind = this.spriteKinds[nearestSprite];
        final int type = layout.requiredActions[kind];
        // hintCounts[kind] counts down once, on the frame a new sprite of that kind becomes
        // nearest. Starting from the 3 set in startLevel, the hint icon covers two whole
        // approaches and the first frame of a third; after that, hit markers show instead.
        if (layout.hintCounts[kind] > 0) {
            if (nearestSprite != this.lastBonusSlot) {
                layout.hintCounts[kind]--;
            }
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            final int x = this.screenWidth / 2 + 2 - this.bonusImage1.getWidth() / 2;
            if (this.frameCounter / 10 % 2 == 0) {
                if (type == 1) {
                    graphics.drawImage(this.bonusImage1, x, 0, 0);
                }
                if (type == 2) {
                    graphics.drawImage(this.bonusImage2, x, 0, 0);
                }
                if (type == 3) {
                    graphics.drawImage(this.bonusImage3, x, 0, 0);
                }
            }
        }
        else {
            this.drawHitMarker(graphics);
        }
        this.lastBonusSlot = nearestSprite;
    }

    public void handleActionKey(final int keyCode) {
        // Input is ignored mid-action until the action passes half its length: jumpDuration / 2
        // frames, or stumbleDuration / 2 frames for a stumble. The idle state always accepts input.
        if (this.actionState != 0 && (this.actionState != 32 || this.actionTimer < layout.stumbleDuration / 2) && this.actionTimer < layout.jumpDuration / 2) {
            return;
        }
        // The 2, 8 and 6 number keys are accepted alongside the platform's direction codes.
        if (keyCode == platform.dirUp || keyCode == Canvas.KEY_NUM2) {
            // Each accepted key restarts the timer, so a new action replaces the current one.
            this.animFrame = 0;
            this.actionTimer = 0;
            this.actionState = 1;
        }
        else if (keyCode == platform.dirDown || keyCode == Canvas.KEY_NUM8) {
            this.animFrame = 0;
            this.actionTimer = 0;
            this.actionState = 2;
        }
        else if (keyCode == platform.dirRight || keyCode == Canvas.KEY_NUM6) {
            this.animFrame = 0;
            this.actionTimer = 0;
            this.actionState = 3;
        }
    }

    /**
     * Code mode's HUD: the time bonus, the gap shrink, the untyped digits of the code with a
     * blinking arrow, and the approach bar under the HUD image. It also switches to the intro text
     * once per level.
     */
    public void drawHud(final Graphics graphics) {
        // Every 1000 frames the next code gains a digit; see beginCode.
        if (this.frameCounter % 1000 == 0) {
            ++this.timeBonusCount;
        }
        // Once codes reach 6 digits, spriteGap shrinks by 1 every 24 frames, down to
        // codeGapMin.
        if (this.frameCounter % 24 == 0 && this.codeLength >= 6) {
            --layout.spriteGap;
            if (layout.spriteGap < layout.codeGapMin) {
                layout.spriteGap = layout.codeGapMin;
            }
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        final int x = 40;
        final int y = 0;
        // Only digits from codeIndex on are shown, and drawBigText pads them to codeLength so they
        // keep their columns. Example: code 4 7 2 with one digit typed draws " 72".
        String digits = "";
        for (int i = this.codeIndex; i < this.codeLength; ++i) {
            digits = new StringBuffer().append(digits).append(this.codeDigits[i]).toString();
        }
        if (this.frameCounter / 5 % 2 == 0) {
            graphics.drawImage(this.arrowImage, x - 6, y, 0);
        }
        this.drawBigText(graphics, digits, this.codeLength, x, y);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.drawLine(0, this.hudBarImage.getHeight(), this.screenWidth, this.hudBarImage.getHeight());
        graphics.drawLine(0, this.hudBarImage.getHeight() + 1, this.screenWidth, this.hudBarImage.getHeight() + 1);
        graphics.setColor(255, 255, 255);
        // Example: scrollBase 100, scrollDelta 40 and a 176-pixel screen give a 70-pixel bar.
        final int barWidth = this.scrollDelta * this.screenWidth / this.scrollBase;
        graphics.drawLine(0, this.hudBarImage.getHeight(), barWidth, this.hudBarImage.getHeight());
        graphics.drawLine(0, this.hudBarImage.getHeight() + 1, barWidth, this.hudBarImage.getHeight() + 1);
        if (this.pendingSummary) {
            this.screen = 41;
            this.pendingSummary = false;
        }
    }

    /**
     * keyCode - KEY_NUM0 maps the number keys 0-9 to digits. A wrong digit restarts the sequence.
     * Finishing the sequence performs the action the nearest sprite needs and deals a new code.
     */
    public void handleCodeDigit(final int keyCode) {
        final int digit = keyCode - Canvas.KEY_NUM0;
        if (digit >= 0 && digit <= 9) {
            // Example: code 3 5 typed as 3 then 4 resets codeIndex to 0, so 3 must be typed again.
            if (this.codeDigits[this.codeIndex] == digit) {
                ++this.codeIndex;
                if (this.codeIndex >= this.codeLength) {
                    this.animFrame = 0;
                    this.actionTimer = 0;
                    this.actionState = this.requiredAction();
                    this.beginCode(1);
                }
            }
            else {
                this.codeIndex = 0;
            }
        }
    }

    /**
     * Shows the game-over text over a growing dust burst or, with platform.visible, over a framed
     * box. Select or cancel frees the level images and moves to the results on screen 44.
     */
    public void drawGameOver(final Graphics graphics) {
        int maxSize = this.screenHeight;
        if (this.screenWidth > maxSize) {
            maxSize = this.screenWidth;
        }
        // stateTimer grows by 10 each frame and sets the burst size, capped near twice the larger
        // screen side, 416 on a 176 by 208 screen. Incrementing before the modulo keeps the
        // divisor at least 1.
        if (this.stateTimer > maxSize * 2) {
            this.stateTimer = maxSize * 2;
        }
        final int frameWidth = this.dustImage.getWidth() / 4;
        final int frameHeight = this.dustImage.getHeight() / 4;
        if (!platform.visible) {
            for (int i = 0; i < 10; ++i) {
                ++this.stateTimer;
                final int px = this.nextRandomNonNegative() % this.stateTimer - frameWidth / 2 - this.stateTimer / 2 + this.screenWidth / 2;
                final int py = this.nextRandomNonNegative() % this.stateTimer - frameHeight / 2 - this.stateTimer / 2 + this.screenHeight / 2;
                graphics.setClip(px, py, frameWidth, frameHeight);
                graphics.drawImage(this.dustImage, px - (2 + this.nextRandomNonNegative() % 2) * frameWidth, py - 3 * frameHeight, 0);
            }
        }
        else {
            final int offset = 6;
            graphics.setColor(255, 190, 144);
            graphics.fillRect(this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + offset, 64, 48);
            graphics.setColor(0, 0, 0);
            graphics.drawLine(this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + offset, this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24 + offset);
            graphics.drawLine(this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24 + offset, this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24 + 48 + offset);
            graphics.drawLine(this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24 + 48 + offset, this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + 48 + offset);
            graphics.drawLine(this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + 48 + offset, this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + offset);
        }
        graphics.setFont(this.font);
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        final int y = this.screenHeight / 2;
        final int charsWidth = this.font.charsWidth(this.texts[22].toCharArray(), 0, this.texts[22].length());
        graphics.drawString(this.texts[22], layout.textOffsetX + this.screenWidth / 2 - charsWidth / 2, y, 20);
        this.drawSoftKeys(graphics, true, false);
        if (this.selectPressed || this.cancelPressed) {
            this.selectPressed = false;
            this.cancelPressed = false;
            this.releaseLevelImages();
            this.showMenuBackground();
            this.loadBackground("/std");
            this.screen = 44;
            this.subState = 0;
            this.stateTimer = 0;
        }
    }

    /**
     * The three items texts[23..25] are: 0 back to play, 1 main menu with sound stopped, 2 exit.
     * Cancel also returns to play, and down moves to the higher index.
     */
    public void drawPauseMenu(final Graphics graphics) {
        int lineHeight = 12;
        if (platform.loaded || platform.finished) {
            lineHeight += 4;
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setFont(this.font);
        // Up and down stop at the first and last item rather than wrapping.
        if (this.downPressed && this.subState < 2) {
            ++this.subState;
            if (this.subState > 2) {
                this.subState = 2;
            }
            this.downPressed = false;
        }
        else if (this.upPressed && this.subState > 0) {
            --this.subState;
            if (this.subState < 0) {
                this.subState = 0;
            }
            this.upPressed = false;
        }
        // Items are laid out lineHeight apart inside a box 64 pixels wide and 48 or 60 tall; the
        // selected item is black and the others a dimmer colour.
        int top = this.screenHeight / 2 - 18;
        if (platform.loaded) {
            top = this.screenHeight / 2 - 24;
        }
        final String[] items = { this.texts[23], this.texts[24], this.texts[25] };
        int boxHeight = 48;
        if (platform.loaded || platform.finished) {
            boxHeight = 60;
        }
        graphics.setColor(255, 190, 144);
        graphics.fillRect(this.screenWidth / 2 - 32, this.screenHeight / 2 - 24, 64, boxHeight);
        graphics.setColor(0, 0, 0);
        graphics.drawLine(this.screenWidth / 2 - 32, this.screenHeight / 2 - 24, this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24);
        graphics.drawLine(this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24, this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24 + boxHeight);
        graphics.drawLine(this.screenWidth / 2 - 32 + 64, this.screenHeight / 2 - 24 + boxHeight, this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + boxHeight);
        graphics.drawLine(this.screenWidth / 2 - 32, this.screenHeight / 2 - 24 + boxHeight, this.screenWidth / 2 - 32, this.screenHeight / 2 - 24);
        for (int i = 0; i < 3; ++i) {
            if (this.subState == i) {
                graphics.setColor(0, 0, 0);
            }
            else {
                graphics.setColor(160, 160, 96);
            }
            final int charsWidth = this.font.charsWidth(items[i].toCharArray(), 0, items[i].length());
            graphics.drawString(items[i], this.screenWidth / 2 - charsWidth / 2, top + i * lineHeight, 20);
        }
        this.drawSoftKeys(graphics, true, true);
        if (this.selectPressed) {
            this.selectPressed = false;
            if (this.subState == 0) {
                this.screen = 32;
            }
            else if (this.subState == 1) {
                this.releaseLevelImages();
                this.showMenuBackground();
                this.screen = 16;
                this.subState = 0;
                platform.playSound(-1);
            }
            else if (this.subState == 2) {
                this.exitRequested = true;
            }
        }
        if (this.cancelPressed) {
            this.cancelPressed = false;
            this.screen = 32;
        }
    }

    /**
     * Right-aligns text to width characters with leading spaces and draws each digit from
     * bigDigitSheet, ten glyphs side by side, by clipping one 10-pixel-high cell and shifting the
     * sheet left. Example: digit 7 with 8-pixel glyphs at x 40 clips 40 to 48 and draws the sheet
     * at x -16.
     */
    public void drawBigText(final Graphics graphics, final String text, final int width, final int x, final int y) {
        String padded;
        for (padded = text; padded.length() < width; padded = new StringBuffer().append(" ").append(padded).toString()) {}
        final int digitWidth = this.bigDigitSheet.getWidth() / 10;
        for (int i = 0; i < padded.length(); ++i) {
            final char ch = padded.charAt(i);
            if (ch != ' ') {
                final char digit = (char)(ch - '0');
                platform.setClip(graphics, x + i * digitWidth, y, digitWidth, 10);
                graphics.drawImage(this.bigDigitSheet, x + i * digitWidth - digit * digitWidth, y, 0);
            }
        }
    }

    /**
     * Zero-pads value to width digits and draws each from digitSheet, whose glyphs are 4 by 5
     * pixels. Example: 37 with width 4 draws 0037; longer values draw all their digits.
     */
    public void drawNumber(final Graphics graphics, final int value, final int width, final int x, final int y) {
        String s;
        for (s = Integer.toString(value); s.length() < width; s = new StringBuffer().append("0").append(s).toString()) {}
        for (int i = 0; i < s.length(); ++i) {
            final char digit = (char)(s.charAt(i) - '0');
            platform.setClip(graphics, x + i * 4, y, 4, 5);
            graphics.drawImage(this.digitSheet, x + i * 4 - digit * 4, y, 0);
        }
    }

    /**
     * Deals a new code of baseLength + timeBonusCount random digits, at most 6, and restarts
     * typing. Example: base 1 with two time bonuses gives three digits.
     */
    public void beginCode(final int baseLength) {
        this.codeLength = baseLength + this.timeBonusCount;
        if (this.codeLength > 6) {
            this.codeLength = 6;
        }
        for (int i = 0; i < this.codeLength; ++i) {
            this.codeDigits[i] = this.nextRandomNonNegative() % 10;
        }
        this.codeIndex = 0;
    }
}
