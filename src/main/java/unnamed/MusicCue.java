/*
 * An event that reads a track name and a loop flag from a data stream and, when triggered, starts
 * that MIDI track from /sounds/ on the player it is given or on a new one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MusicCue extends Widget {
    private String soundName;
    private byte looping;

    public MusicCue(final DataInputStream dataInputStream) {
        this.soundName = "";
        this.looping = 0;
        this.readData(dataInputStream);
    }

    /**
     * If reading fails, the stack trace is printed and the fields keep the defaults set in the
     * constructor.
     */
    private void readData(final DataInputStream dataInputStream) {
        try {
            this.soundName = dataInputStream.readUTF();
            this.looping = dataInputStream.readByte();
        }
        catch (IOException detail) {
            detail.printStackTrace();
        }
    }

    public final void keyPressed(final int keyStates, final int keyCode) {
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(final Graphics graphics, final int n, final int n2) {
    }

    /**
     * Returns the player the caller must keep: a new one when none was passed, otherwise the same
     * player reloaded with this track. Only a new player receives the volume argument, and any
     * non-zero looping value makes the track repeat.
     */
    public final SoundPlayer playMusic(final SoundPlayer soundPlayer, final int volume) {
        SoundPlayer soundPlayer2;
        if (soundPlayer == null) {
            soundPlayer2 = new SoundPlayer(new StringBuffer().append("/sounds/").append(this.soundName).toString(), "audio/midi");
            if (this.looping == 0) {
                soundPlayer2.setLooping(false);
            }
            else {
                soundPlayer2.setLooping(true);
            }
            soundPlayer2.setVolume(volume);
            soundPlayer2.play(1);
        }
        else {
            soundPlayer.load(new StringBuffer().append("/sounds/").append(this.soundName).toString(), "audio/midi");
            if (this.looping == 0) {
                soundPlayer.setLooping(false);
            }
            else {
                soundPlayer.setLooping(true);
            }
            soundPlayer.play(1);
            soundPlayer2 = soundPlayer;
        }
        // Marking the cue active lets the event scan remove it after one use.
        this.active = true;
        return soundPlayer2;
    }
}
