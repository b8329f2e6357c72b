/*
 * Wraps Nokia device services for the game: key-code constants, vibration and backlight control,
 * sound playback, and reading string tables, sounds and images from resources. Sounds must be
 * loaded with loadSounds before playSound is called. Only one sound plays at a time, because
 * starting one stops the previous one. The resource readers use length-prefixed binary layouts,
 * and the loaders catch errors and leave null results.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeviceHelper {

    /**
     * These are raw key codes for the direction, select and soft keys, compared against the
     * codes the canvas receives.
     */
    public int dirRight = -4;
    public int dirLeft = -3;
    public int dirUp = -1;
    public int dirDown = -2;
    public int keySelect = -5;
    public int softKeyLeft = -6;
    public int softKeyRight = -7;
    public boolean lightsEnabled = true;
    public boolean vibrationEnabled = true;
    public boolean soundEnabled = true;
    /**
     * Filled by readSounds. If reading stops partway, the remaining slots stay null, and playSound
     * skips them.
     */
    private Sound[] sounds;
    private Sound currentSound;
    private DirectGraphics directGraphics;
    public boolean vibrating = false;
    public boolean lightsFlashing = false;
    public boolean visible = true;
    public boolean dirty = false;
    public boolean loaded = false;
    public boolean busy = false;
    public boolean ready = false;
    public boolean finished = false;

    public void onKeyReleased(int keyCode)
    {
    }

    public void onKeyPressed(int keyCode)
    {
    }

    public void setGraphics(Graphics g){
        this.directGraphics = DirectUtils.getDirectGraphics(g);
    }

    /**
     * Starts vibration at level 50 for duration milliseconds, but only when vibrationEnabled is
     * set. An IllegalStateException from the device is swallowed so the caller carries on.
     */
    public void vibrate(int duration)
    {
        if (vibrationEnabled) {
            try {
                DeviceControl.startVibra(50, duration);
            }
            catch (IllegalStateException e) {
            }
        }
    }

    public void setLights(boolean enabled)
    {
        // Light 0 is set to level 0 to switch it off, or to 100 for full brightness.
        if (!enabled)
            DeviceControl.setLights(0, 0);
        else
            DeviceControl.setLights(0, 100);
    }

    public void playSound(int soundId)
    {
        // Out-of-range or unloaded ids are ignored; for example, id 3 with three loaded sounds
        // returns at once.
        if (soundId < 0 || soundId >= sounds.length || sounds[soundId] == null)
            return;
        
        // Stopping the playing sound first keeps at most one sound active.
        if (this.currentSound != null && this.currentSound.getState() == Sound.SOUND_PLAYING)
            this.currentSound.stop();
        this.currentSound = this.sounds[soundId];
        this.currentSound.play(1);
    }

    public String[] loadStrings(String fileName)
    {
        // Stays null if the resource is missing or any read fails, since every exception is
        // caught.
        String[] strings = null;
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(fileName));
            strings = readStringArray(stream);
            stream.close();
        } catch (Exception e) {
        }
        return strings;
    }

    public static String[] readStringArray(DataInputStream stream) throws IOException
    {
        String[] arr = null;
        // The layout is a signed 16-bit count followed by that many readUTF strings, so a count of
        // 2 reads two strings.
        arr = new String[stream.readShort()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = stream.readUTF();
        }
        return arr;
    }

    public void loadSounds(String fileName)
    {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(fileName));
            readSounds(stream);
            stream.close();
        } catch (Exception e) {
        }
    }

    public void readSounds(DataInputStream stream) throws IOException
    {
        byte[] data = null;

        // The layout is one count byte, then for each sound a type byte, a 16-bit length and that
        // many data bytes.
        sounds = new Sound[stream.readByte()];

        for (int i = 0; i < sounds.length; i++) {
            int soundType = stream.readByte();
            data = new byte[stream.readShort()];
            stream.readFully(data, 0, data.length);
            // Type 1 is played as WAV and every other type as tone data.
            Sound sound = new Sound(data, (soundType == 1) ? Sound.FORMAT_WAV : Sound.FORMAT_TONE);
            sounds[i] = sound;
        }
    }

    public void setClip(Graphics g, int i, int j, int k, int l)
    {
        g.setClip(i, j, k, l);
    }

    public Image loadImage(String fileName)
    {
        try {
            // Returns null when the image cannot be read; other exceptions propagate to the
            // caller.
            return Image.createImage(fileName);
        } catch (IOException e) {
            return null;
        }
    }
    
}
