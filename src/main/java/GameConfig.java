/**
 * Holds public, mutable default values that other code reads and may overwrite at run time. The
 * seven arrays each have seven entries, so one index picks the same position in all of them. The
 * char fields hold the numbers 0 and 128, not printable characters.
 */
public class GameConfig {

    public int textOffsetX = 0;
    public int menuTop = 90;
    public int menuRowHeight = 12;
    public char selectedRed = 0;
    public char selectedGreen = 0;
    public char selectedBlue = 0;
    public char itemRed = 128;
    public char itemGreen = 128;
    public char itemBlue = 128;
    public int pageLineHeight = 12;
    public int stepSize = 2;
    public int maxSteps = 6;
    public int spriteFrames[] = { 10, 12, 0, 0, 0, 0, 4 };
    public boolean frameFlags[] = { true, true, true, false, false, false, true };
    public int offsetX[] = { 2, -6, 47, 0, 0, 0, 0 };
    public int offsetY[] = { 24, 5, 18, 0, 0, 0, 31 };
    public int requiredActions[] = { 2, 2, 1, 1, 1, 1, 2 };
    public int heightTable[] = { 20, 16, 12, 12, 12, 12, 18 };
    public int hintCounts[] = { 3, 3, 3, 3, 3, 3, 3 };
    public int anchorTable[] = { 16, 16, 16, 16, 16, 16, 16 };
    public int jumpForce = 4;
    public int jumpDuration = 25;
    public int moveDuration = 25;
    public int bounceFactor = 25;
    public int stumbleDuration = 25;
    public int jumpRise = 3;
    public int pathStartInset = 0;
    public int tileSize = 16;
    public int minPathOffset = 25;
    /**
     * The normal values fall from 180 through 160 and 130 to a floor of 120. The code values fall
     * from 160 through 150 and 130 to the same floor.
     */
    public int normalGap0 = 180;
    public int normalGap1 = 160;
    public int normalGap2 = 130;
    public int normalGapMin = 120;
    public int codeGap0 = 160;
    public int codeGap1 = 150;
    public int codeGap2 = 130;
    public int codeGapMin = 120;
    public int spriteGap = 120;
    public int gapJitter = 15;
    public int normalSpeed = 4;
    public int codeSpeed = 2;
    public int scrollInterval = 2;
    /**
     * These are computed once from scrollInterval at construction: with scrollInterval 2 both are
     * 4, and changing scrollInterval afterwards leaves them unchanged.
     */
    public int scrollStep = 2 * scrollInterval;
    public int backdropStep = 2 * scrollInterval;
    /**
     * Fixed name string; changing it gives any data stored under the old name a different key.
     */
    public String saveName = "9thLive1";

    public GameConfig() {
    }
}
