package com.game;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing, text and number helpers shared by every screen. It also holds two bits of
 * screen state: the soft-key labels that endFrame draws, and the scroll position of the text box
 * that drawWrappedText draws.
 */
public final class ImageUtil
{
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Soft-key label texts, indexed by the values passed to setSoftKeys.
     */
    private static final String[] SOFT_LABELS = { "\u786e\u5b9a", "\u6682\u505c", "\u8df3\u8fc7", "\u8fd4\u56de" };
    private static final Random random = new Random();
    private static int leftLabel = -1;
    private static int rightLabel = -1;
    /**
     * First line shown in the text box, the rows that fit in it and the line count, all from the
     * last drawWrappedText call.
     */
    private static int scrollTop;
    private static int pageRows;
    private static int lineCount;
    private static boolean lastPageShown;
    private static String cachedText;
    private static int cachedWidth;
    private static String[] cachedLines;

    /**
     * Loads name + ".png" from the jar. Answers null when the image cannot be read.
     */
    public static Image loadImage(final String name) {
        try {
            return Image.createImage(name + ".png");
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the w x h region at (sx, sy) of the image with its top-left corner at (x, y). The
     * clip is set to the region and then reset to the whole screen, so a region partly outside
     * the image just draws less.
     */
    public static void drawRegion(final Graphics g, final Image img, final int x, final int y, final int sx, final int sy, final int w, final int h) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * Draws the whole image with its top-left corner at (x, y). A null image draws nothing.
     */
    public static void drawImage(final Graphics g, final Image img, final int x, final int y) {
        if (img != null) {
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the whole image centred horizontally on cx, with its top edge at y.
     */
    public static void drawCenteredImage(final Graphics g, final Image img, final int cx, final int y) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(img, cx, y, Graphics.TOP | Graphics.HCENTER);
    }

    public static void fillBackground(final Graphics g, final int rgb) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(rgb);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * Draws text in rgb at the MIDP anchor. Unless outlineRgb is -1, the text first gets a
     * one-pixel outline in outlineRgb.
     */
    public static void drawText(final Graphics g, final String s, final int x, final int y, final int rgb, final int outlineRgb, final int anchor) {
        g.setFont(ImageUtil.font);
        if (outlineRgb != -1) {
            g.setColor(outlineRgb);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(rgb);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Chooses the soft-key labels for the next frames: left -1 none or 0 confirm; right -1 none,
     * 1 pause, 2 skip or 3 back.
     */
    public static void setSoftKeys(final int left, final int right) {
        ImageUtil.leftLabel = left;
        ImageUtil.rightLabel = right;
    }

    /**
     * The last call of a screen: resets the clip to the whole screen and draws the soft-key labels
     * in rgb at the bottom corners.
     */
    public static void endFrame(final Graphics g, final int rgb) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (ImageUtil.leftLabel >= 0) {
            drawText(g, SOFT_LABELS[ImageUtil.leftLabel], 2, GameConfig.screenHeight - 1, rgb, -1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (ImageUtil.rightLabel >= 0) {
            drawText(g, SOFT_LABELS[ImageUtil.rightLabel], GameConfig.screenWidth - 2, GameConfig.screenHeight - 1, rgb, -1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public static int getFontHeight() {
        return ImageUtil.font.getHeight();
    }

    /**
     * Splits text into rows no wider than maxWidth. '\n' always starts a new row; otherwise a row
     * breaks before the character that would overflow it.
     */
    public static String[] wrapText(final String s, final int maxWidth) {
        final Vector rows = new Vector();
        int start = 0;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == '\n') {
                rows.addElement(s.substring(start, i));
                start = i + 1;
            }
            else if (i > start && ImageUtil.font.substringWidth(s, start, i + 1 - start) > maxWidth) {
                rows.addElement(s.substring(start, i));
                start = i;
            }
        }
        rows.addElement(s.substring(start));
        final String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    /**
     * Draws text wrapped to width w inside the box at (x, y), as many rows as fit in h, starting
     * at the current scroll row. Arrows show that more text lies above or below.
     */
    public static void drawWrappedText(final Graphics g, final String s, final int x, final int y, final int w, final int h, final int rgb) {
        // Wrapping is redone only when the text or the width changes.
        if (!s.equals(ImageUtil.cachedText) || w != ImageUtil.cachedWidth) {
            ImageUtil.cachedLines = wrapText(s, w);
            ImageUtil.cachedText = s;
            ImageUtil.cachedWidth = w;
        }
        final int rowHeight = getFontHeight();
        ImageUtil.pageRows = h / rowHeight;
        ImageUtil.lineCount = ImageUtil.cachedLines.length;
        if (ImageUtil.scrollTop > ImageUtil.lineCount - ImageUtil.pageRows) {
            ImageUtil.scrollTop = Math.max(0, ImageUtil.lineCount - ImageUtil.pageRows);
        }
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 0; i < ImageUtil.pageRows && ImageUtil.scrollTop + i < ImageUtil.lineCount; ++i) {
            drawText(g, ImageUtil.cachedLines[ImageUtil.scrollTop + i], x, y + i * rowHeight, rgb, -1, Graphics.TOP | Graphics.LEFT);
        }
        if (ImageUtil.scrollTop > 0) {
            drawArrow(g, x + w / 2, y - 6, rgb, 0, 4);
        }
        if (ImageUtil.scrollTop + ImageUtil.pageRows < ImageUtil.lineCount) {
            drawArrow(g, x + w / 2, y + h + 4, rgb, 1, 4);
        }
        else {
            ImageUtil.lastPageShown = true;
        }
    }

    /**
     * Puts the text box back on its first page, for a new screen.
     */
    public static void resetTextBox() {
        ImageUtil.scrollTop = 0;
        ImageUtil.lastPageShown = false;
    }

    /**
     * Pages the text box back by one page.
     */
    public static void pageUp() {
        ImageUtil.scrollTop = Math.max(0, ImageUtil.scrollTop - ImageUtil.pageRows);
    }

    /**
     * Pages the text box on by one page; drawWrappedText stops it at the last page.
     */
    public static void pageDown() {
        ImageUtil.scrollTop += ImageUtil.pageRows;
    }

    /**
     * True once the last page of the text box has been shown since resetTextBox.
     */
    public static boolean isLastPageShown() {
        return ImageUtil.lastPageShown;
    }

    /**
     * Drops the wrapped rows kept for the text box.
     */
    public static void clearCache() {
        ImageUtil.cachedText = null;
        ImageUtil.cachedLines = null;
    }

    /**
     * Fills the screen with rays from (x, y), alternating rgb1 and rgb2 every 30 degrees.
     */
    public static void drawRays(final Graphics g, final int x, final int y, final int rgb1, final int rgb2) {
        final int r = GameConfig.screenWidth + GameConfig.screenHeight;
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 0; i < 12; ++i) {
            g.setColor(i % 2 == 0 ? rgb1 : rgb2);
            g.fillArc(x - r, y - r, 2 * r, 2 * r, i * 30, 30);
        }
    }

    /**
     * Fills an arrow head with its tip at (x, y), pointing up (dir 0), down (1), left (2) or
     * right (3). Its base lies size pixels behind the tip and is 2 * size wide.
     */
    public static void drawArrow(final Graphics g, final int x, final int y, final int rgb, final int dir, final int size) {
        final int dx = dir == 2 ? size : (dir == 3 ? -size : 0);
        final int dy = dir == 0 ? size : (dir == 1 ? -size : 0);
        g.setColor(rgb);
        g.fillTriangle(x, y, x + dx + dy, y + dy + dx, x + dx - dy, y + dy - dx);
    }

    /**
     * A random value from lo to hi, both included.
     */
    public static int randomRange(final int lo, final int hi) {
        return lo + ImageUtil.random.nextInt(hi - lo + 1);
    }

    /**
     * The four bytes of n, most significant first.
     */
    public static byte[] toBytes(final int n) {
        return new byte[] { (byte)(n >> 24), (byte)(n >> 16), (byte)(n >> 8), (byte)n };
    }

    /**
     * Reads the int that toBytes wrote.
     */
    public static int toInt(final byte[] b) {
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }
}
