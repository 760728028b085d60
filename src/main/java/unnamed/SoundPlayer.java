/*
 * Wraps one MIDP Player built from a classpath resource. The constructor and load each open the
 * stream, create the player, prefetch it and fetch its VolumeControl. load first stops and closes
 * any previous player, then reapplies the stored volume and looping. play starts without
 * rewinding, replay rewinds to zero and starts, and stop closes the player. Errors are printed and
 * swallowed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    /**
     * A reference comparison: a literal "audio/x-tone-seq" argument matches because literals are
     * interned, but an equal string built at run time goes on to load. The constructor does not
     * apply volume or looping.
     */
    public SoundPlayer(String path, String contentType) {
        this.initialVolume = 0;
        this.autoReplay = false;
        if(contentType == "audio/x-tone-seq") {
            System.out.println("SoundObj Error !!");
        } else {
            try {
                InputStream stream = this.getClass().getResourceAsStream(path);
                this.mediaStream = stream;
                // A missing resource gives a null stream, so no player is created and play or
                // replay later return false.
                if(this.mediaStream != null) {
                    this.mediaStream.mark(0);
                    this.playerInstance = Manager.createPlayer(this.mediaStream, contentType);
                }
                if(this.playerInstance != null) {
                    this.playerInstance.prefetch();
                }
            } catch (IOException e) {
                System.out.println("Loading Media files failed ! I/O");
            } catch (MediaException e) {
                System.out.println("Loading Media files failed ! mediaError");
            }

            // If prefetch throws, playerInstance already holds the created player, so mediaPlayer
            // still ends up non-null.
            this.mediaPlayer = this.playerInstance;
            if(this.mediaPlayer != null) {
                this.volumeControl = (VolumeControl)this.mediaPlayer.getControl("VolumeControl");
            }
        }
    }

    public final void load(String path, String contentType) {
        try {
            // The old stream is closed only while the old player is not yet CLOSED. After a stop()
            // call the stream is left as is, and the field is overwritten below.
            if(this.mediaPlayer != null && this.mediaPlayer.getState() != Player.CLOSED) {
                this.mediaPlayer.stop();
                if(this.mediaStream != null) {
                    this.mediaStream.close();
                    this.mediaStream = null;
                }
            }

            if(this.mediaPlayer != null) {
                this.mediaPlayer.close();
            }
            // Cleared before reopening, so a failed load leaves no stale player behind.
            this.mediaPlayer = null;
            this.playerInstance = null;
            this.volumeControl = null;
            InputStream stream = this.getClass().getResourceAsStream(path);
            this.mediaStream = stream;
            if(this.mediaStream != null) {
                this.mediaStream.mark(0);
                this.playerInstance = Manager.createPlayer(this.mediaStream, contentType);
            }
            if(this.playerInstance != null) {
                this.playerInstance.prefetch();
            }
        } catch (IOException e) {
            System.out.println("Loading Media files failed ! I/O");
        } catch (MediaException e) {
            System.out.println("Loading Media files failed ! mediaError");
        }

        this.mediaPlayer = this.playerInstance;
        if(this.mediaPlayer != null) {
            this.volumeControl = (VolumeControl)this.mediaPlayer.getControl("VolumeControl");
        }
        // Reapplies the settings kept from earlier calls to the new player. setVolume returns
        // false without effect when there is no player.
        this.setVolume(this.initialVolume);
        this.setLooping(this.autoReplay);
        System.gc();
    }

    /**
     * Returns false only when there is no player. A start failure still returns true. id is used
     * only in the message.
     */
    public final boolean play(int id) {
        if(this.mediaPlayer == null) {
            return false;
        }
        try {
            if(this.mediaPlayer.getState() != Player.STARTED) {
                this.mediaPlayer.start();
            }

            return true;
        } catch (MediaException e) {
            System.out.println("Playing media files failed !" + id);
            return true;
        }
    }

    /**
     * Rewinds to zero whether or not the player is already running. Tone-sequence content is never
     * rewound.
     */
    public final boolean replay(int id) {
        if(this.mediaPlayer == null) {
            return false;
        }
        try {
            if(this.mediaPlayer.getState() != Player.STARTED) {
                if(!this.mediaPlayer.getContentType().equals("audio/x-tone-seq")) {
                    this.mediaPlayer.setMediaTime(0L);
                }

                this.mediaPlayer.start();
            } else if(!this.mediaPlayer.getContentType().equals("audio/x-tone-seq")) {
                this.mediaPlayer.setMediaTime(0L);
            }

            return true;
        } catch (MediaException e) {
            System.out.println("Playing media files failed !" + id);
            return true;
        }
    }

    /**
     * Closes the player, so playback needs a new load afterwards. Returns false only when stopping
     * throws a MediaException.
     */
    public final boolean stop() {
        if(this.mediaPlayer != null && this.mediaPlayer.getState() != Player.CLOSED) {
            try {
                this.mediaPlayer.stop();
                this.mediaPlayer.close();
                if(this.mediaStream != null) {
                    this.mediaStream.close();
                }
            } catch (MediaException e) {
                System.out.println("Stopping media files failed !");
                return false;
            } catch (IOException e) {
                System.out.println("Loading Media files failed !");
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * The flag is stored even without a player, so the next load applies it. -1 loops without end
     * and 1 plays once. JSR-135 rejects setLoopCount on a STARTED player, so a running player is
     * first stopped and rewound, and it is not restarted.
     */
    public final void setLooping(boolean looping) {
        this.autoReplay = looping;
        if(this.mediaPlayer != null && !this.mediaPlayer.getContentType().equals("audio/x-tone-seq")) {
            if(this.mediaPlayer.getState() != Player.STARTED) {
                if(this.autoReplay) {
                    this.mediaPlayer.setLoopCount(-1);
                } else {
                    this.mediaPlayer.setLoopCount(1);
                }

            } else {
                try {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.setMediaTime(0L);
                } catch (MediaException e) {
                    System.out.println("Stopping media files failed !");
                }

                if(this.autoReplay) {
                    this.mediaPlayer.setLoopCount(-1);
                } else {
                    this.mediaPlayer.setLoopCount(1);
                }
            }
        }
    }

    /**
     * Accepts levels 0 to 100. Out-of-range levels, a missing player or tone content return false
     * and leave the stored level unchanged. An accepted level is kept for load to reapply, and the
     * VolumeControl is fetched on demand if it is absent.
     */
    public final boolean setVolume(int level) {
        if(this.mediaPlayer != null && !this.mediaPlayer.getContentType().equals("audio/x-tone-seq")) {
            if(level < 0 || level > 100) {
                return false;
            }
        } else {
            return false;
        }

        this.initialVolume = (short)level;
        if(this.volumeControl != null) {
            this.volumeControl.setLevel(this.initialVolume);
            return true;
        } else {
            this.volumeControl = (VolumeControl)this.mediaPlayer.getControl("VolumeControl");
            this.volumeControl.setLevel(this.initialVolume);
            return true;
        }
    }

    private Player playerInstance;
    private Player mediaPlayer;
    private InputStream mediaStream;
    private VolumeControl volumeControl;
    private short initialVolume;
    private boolean autoReplay;
}
