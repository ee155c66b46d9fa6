package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Frames cut from one or more images, and animations made of those frames, read from a .dat file.
 * The file is big-endian:
 * <pre>
 * byte imageCount
 * byte frameCount, then per frame: byte image; short x, y, w, h (the region); short dx, dy (where
 *      its top-left corner lies from the point it is drawn at)
 * byte animationCount, then per animation: byte length; length x byte frame
 * </pre>
 */
public final class SpriteSheet {
    /** Per frame {image, x, y, w, h, dx, dy}. */
    short[][] frames;
    /** Per animation the frames it shows, one per update. */
    byte[][] animations;
    Image[] images;

    /**
     * Reads the frames and animations from resource path. The sheets shipped need neither image
     * indexes nor extra data; the two arrays are accepted as the callers pass them.
     */
    public void load(String path, int[] imageIdx, int[] extra) {
        try {
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(path));
            this.images = new Image[in.readByte()];
            this.frames = new short[in.readByte()][7];
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i][0] = in.readByte();
                for (int j = 1; j < 7; j++) {
                    this.frames[i][j] = in.readShort();
                }
            }
            this.animations = new byte[in.readByte()][];
            for (int i = 0; i < this.animations.length; i++) {
                this.animations[i] = new byte[in.readByte()];
                in.readFully(this.animations[i]);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Puts image into slot index, which frames of that image number are cut from. */
    public void setImage(int index, Image image) {
        this.images[index] = image;
    }

    /** Drops the images. */
    public void dispose() {
        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = null;
        }
    }
}
