package com.game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The stage's background map, scrolled at half the camera's speed. A map file (stage_*.bin) is
 * big-endian: short tileWidth, short tileHeight, short columns, short rows, then columns x rows
 * bytes, row by row, each the index of a tile in mapImage (numbered left to right, top to
 * bottom) or -1 for none.
 */
public final class Viewport {
    /** Map row, in pixels, at the top of the view. */
    public static int scrollY;
    public static int halfViewHeight;
    public static Image mapImage;
    /** Height of the map in pixels; the stage world is twice as high. */
    public static int mapHeight;
    private static int viewWidth;
    private static int viewHeight;
    private static int tileWidth;
    private static int tileHeight;
    private static int columns;
    private static int rows;
    private static byte[] tiles;
    private static boolean repeat;

    /** Drops the map and its image. */
    public static void clear() {
        mapImage = null;
        tiles = null;
        scrollY = 0;
    }

    public static void setMapImage(Image image) {
        mapImage = image;
    }

    /** Reads a map file; with repeat the rows start over below the last one. */
    public static void loadMap(String path, boolean repeat) {
        Viewport.repeat = repeat;
        try {
            DataInputStream stream = new DataInputStream(Viewport.class.getResourceAsStream(path));
            tileWidth = stream.readShort();
            tileHeight = stream.readShort();
            columns = stream.readShort();
            rows = stream.readShort();
            tiles = new byte[columns * rows];
            stream.readFully(tiles);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        halfViewHeight = height >> 1;
    }

    /** Draws the map on the canvas's current Graphics with the view's top-left at (x, y). */
    public static void draw(int x, int y) {
        if (mapImage == null || tiles == null) {
            return;
        }
        Graphics graphics = GameContext.currentGraphics;
        int perRow = mapImage.getWidth() / tileWidth;
        for (int row = y / tileHeight; row * tileHeight < y + viewHeight; row++) {
            if (row >= rows && !repeat) {
                break;
            }
            for (int column = 0; column < columns && column * tileWidth - x < viewWidth; column++) {
                int tile = tiles[row % rows * columns + column];
                if (tile >= 0) {
                    ImageUtil.drawRegion(graphics, mapImage, column * tileWidth - x, row * tileHeight - y,
                            tile % perRow * tileWidth, tile / perRow * tileHeight, tileWidth, tileHeight);
                }
            }
        }
    }
}
