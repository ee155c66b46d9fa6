/*
 * Shows lines of text one character at a time, wrapped to a width. Each render call grows the
 * visible part of the current line every speed frames and draws it wrapped, one lineHeight apart.
 * advance completes the current line first, then moves to the next, and returns true once the last
 * line is complete. setSpeed needs a nonzero value before render runs, because render takes
 * frameCount modulo speed.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

public final class TypewriterText
{
    private int textX;
    private int textY;
    public int lineIndex;
    private int maxWidth;
    private int lineHeight;
    private int speed;
    private String[] lines;
    private int charCount;
    private String visibleText;
    private int frameCount;
    
    public TypewriterText(final String[] lines, final int textX, final int textY, final int maxWidth) {
        super();
        // The line height defaults to the font height; setLineHeight can override it.
        this.lineHeight = ImageUtil.getFontHeight();
        this.textX = textX;
        this.textY = textY;
        this.maxWidth = maxWidth;
        this.lines = lines;
    }
    
    public final void setLineHeight(final int lineHeight) {
        this.lineHeight = lineHeight;
    }
    
    public final void setSpeed(final int speed) {
        this.speed = speed;
    }
    
    public final void render(final Graphics graphics) {
        ++this.frameCount;
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Reveal one more character every 'speed' frames.
        if (this.frameCount % this.speed == 0) {
            ++this.charCount;
        }
        // Clamps the count so the shown part never runs past the line; a 10-character line stops
        // at 10.
        if (this.charCount > this.lines[this.lineIndex].length()) {
            this.charCount = this.lines[this.lineIndex].length();
        }
        this.visibleText = this.lines[this.lineIndex].substring(0, this.charCount);
        final String[] wrapText = ImageUtil.wrapText(this.visibleText, this.maxWidth);

        int i = 0;
        while (i < wrapText.length) {
            ImageUtil.drawText(graphics, wrapText[i], this.textX, this.textY + i * this.lineHeight, 7364673, 16777215, Graphics.TOP | Graphics.LEFT);
            ++i;
        }

    }
    
    /**
     * On a line that is only partly shown, the first call shows it whole and returns false. The
     * next call moves to the following line and starts it again from zero characters. Once the
     * last line is complete, every call returns true and changes nothing.
     */
    public final boolean advance() {
        if (this.charCount < this.lines[this.lineIndex].length()) {
            this.charCount = this.lines[this.lineIndex].length();
        }
        else {
            if (this.lineIndex >= this.lines.length - 1) {
                return true;
            }
            this.charCount = 0;
            ++this.lineIndex;
        }
        return false;
    }
}
