/*
 * Loads the bytes of MIDI or WAV tracks from resources and plays one track at a time through a
 * single MMAPI Player. play only builds a player from bytes that loadTracks has already stored.
 * When play is asked for a different track, it replaces the current player and sets its loop count
 * and volume; stopPlayer stops and frees the player. Every field is static, so all instances share
 * the same player and tracks.
 */
package com.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
    private static Player player;
    private static byte[][] trackData;
    private static int playingTrack;
    private static int requestedTrack;
    /**
     * Levels run from 0 to 3. At 0, play does nothing; levels 1, 2 and 3 set the VolumeControl
     * level to 20, 50 and 80.
     */
    public static int volume;
    
    static {
        SoundPlayer.playingTrack = -1;
        SoundPlayer.requestedTrack = -1;
    }
    
    /**
     * Fills trackData at the same indexes as musicFiles, leaving null where the name is empty. A
     * resource that fails to load also leaves null, because loadResource catches its own errors.
     */
    public final void loadTracks() {
        SoundPlayer.trackData = new byte[GameConfig.musicFiles.length][];
        try {
            int track = 0;
            while (track < GameConfig.musicFiles.length) {
                if (!GameConfig.musicFiles[track].equals("")) {
                    SoundPlayer.trackData[track] = loadResource(String.valueOf(new StringBuffer().append(GameConfig.resourcePath).append(GameConfig.musicFiles[track])));
                }
                ++track;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Copies the resource into memory one byte at a time and returns the bytes. Any exception,
     * such as a missing resource giving a null stream, makes it return null.
     */
    private static byte[] loadResource(final String path) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final InputStream resourceAsStream = Main.instance.getClass().getResourceAsStream(path);
            int n;
            while ((n = resourceAsStream.read()) != -1) {
                byteArrayOutputStream.write(n);
            }
            resourceAsStream.close();
            return byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Stops and deallocates the player only in the STARTED, REALIZED or PREFETCHED state, and
     * keeps the player object. Clearing playingTrack makes the next play of the same track build a
     * new player.
     */
    public static void stopPlayer() {
        try {
            if (SoundPlayer.player == null) {
                return;
            }
            final int state = SoundPlayer.player.getState();
            if (state == Player.STARTED || state == Player.REALIZED || state == Player.PREFETCHED) {
                SoundPlayer.player.stop();
                SoundPlayer.player.deallocate();
                SoundPlayer.playingTrack = -1;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * track is a track number and loopCount the count passed to setLoopCount. Nothing happens
     * when track is -1 or volume is 0. A track that is already playing is not restarted.
     */
    public final void play(final int track, final int loopCount) {
        try {
            if (track == -1 || SoundPlayer.volume == 0) {
                return;
            }
            SoundPlayer.requestedTrack = track;
            if (track != SoundPlayer.playingTrack) {
                if (SoundPlayer.player != null) {
                    stopPlayer();
                    // stopPlayer does not close the player, so it is closed here before it is
                    // replaced.
                    SoundPlayer.player.close();
                }
                SoundPlayer.playingTrack = SoundPlayer.requestedTrack;
                final int requestedTrack = SoundPlayer.requestedTrack;
                try {
                    SoundPlayer.player = null;
                    if (requestedTrack != -1 && !GameConfig.musicFiles[requestedTrack].equals("") && SoundPlayer.trackData[requestedTrack] != null) {
                        // The extension is the text after the first dot, so "boss1.mid" gives
                        // "mid". No player is created for an extension other than mid or wav.
                        final String extension = GameConfig.musicFiles[requestedTrack].substring(GameConfig.musicFiles[requestedTrack].indexOf(".") + 1);
                        if (extension.equals("mid")) {
                            SoundPlayer.player = Manager.createPlayer(new ByteArrayInputStream(SoundPlayer.trackData[requestedTrack]), "audio/midi");
                        }
                        else if (extension.equals("wav")) {
                            SoundPlayer.player = Manager.createPlayer(new ByteArrayInputStream(SoundPlayer.trackData[requestedTrack]), "audio/x-wav");
                        }
                        SoundPlayer.player.realize();
                        System.gc();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The player is realized above and prefetched here, before the loop count and
                // volume are set and playback starts.
                SoundPlayer.player.prefetch();
                SoundPlayer.player.setLoopCount(loopCount);
                final VolumeControl volumeControl = (VolumeControl)SoundPlayer.player.getControl("VolumeControl");
                switch (SoundPlayer.volume) {
                    case 0: {
                        volumeControl.setLevel(0);
                        break;
                    }
                    case 1: {
                        volumeControl.setLevel(20);
                        break;
                    }
                    case 2: {
                        volumeControl.setLevel(50);
                        break;
                    }
                    case 3: {
                        volumeControl.setLevel(80);
                        break;
                    }
                }
                SoundPlayer.player.start();
                SoundPlayer.playingTrack = SoundPlayer.requestedTrack;
            }
            else {
                // A request for the track already playing restarts nothing, whatever loopCount is.
                if (loopCount != 1) {
                    return;
                }
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
}
