/*
 * Wraps a string into lines that fit a fixed box and draws a vertical window of them, with
 * optional alignment tags per line. wrapText splits the text once, at construction and on each
 * setText. draw renders lines from scrollIndex downward and records whether lines remain below or
 * above, and scroll reads those flags to stop at either end. The flags change only in draw, so
 * scrolling relies on a draw between calls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
    private int originX;
    private int originY;
    private int width;
    private int height;
    private String[] lines;
    private int lineHeight;
    private Font font;
    private int fontHeight;
    /**
     * Countdown that throttles repeated scroll calls; see scroll.
     */
    private int scrollCooldown;
    private int scrollIndex;
    /**
     * Both flags start true and are recomputed by each draw, so isAllVisible and isAtTop both
     * report false until the first draw.
     */
    private boolean hasMoreBelow;
    private boolean canScrollUp;
    /**
     * These characters skip the width check in wrapText, so they stay on the line they follow and
     * never become the character moved to a new line.
     */
    private static final char[] breakChars = { '\u3002', '\uff0c', '\uff01', '\uff1a', '\uff1b', '\uff1f' };
    //"。，！：；？"
    
    public ScrollText( String text, int originX, int originY, int width, int height, int lineGap, Font font)
    {
    	this.scrollIndex = 0;
    	this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontHeight = this.font.getHeight();
        // Lines are spaced fontHeight plus lineGap apart; for example, a 12-pixel font with a gap
        // of 2 gives 14.
        this.lineHeight = this.fontHeight + lineGap;
        this.lines = wrapText( text, width );
        this.hasMoreBelow = true;
        this.canScrollUp = true;
    }
    
    private String[] wrapText( String text, int maxWidth )
    {
        // Keeps an 8-pixel margin; for example, a width of 192 wraps at 184.
        if ( maxWidth > 8 )
        {
            maxWidth -= 8;
        }

        String currentLine = "";
        Vector result = new Vector();
        String[] lines = null;
        String currentChar = "";

        int extraCaretCount = 0; // 多余的 ^ 个数
        int pos = 0; // 当前读取位置
        int lineStart = 0; // 当前行起点位置
        int caretOffset = 0;
        int prevPos = 0;
        boolean hasTag = false; // 有无标签
        boolean seenCaret = false; //判断是否是第二个 ^
        // Reads one character per pass. A ^ marks a preferred break point and is not copied, a |
        // or newline ends the line, and any other character is appended and measured.
        while( pos >= 0 && pos < text.length() )
        {
            pos = pos + 1;
            currentChar = text.substring( prevPos, pos );

            if ( currentChar.equals( "^" ))
            {
                if ( seenCaret )
                {
                    extraCaretCount++;
                }
                seenCaret = true;
                // caretOffset is measured from lineStart in the source text, which still counts
                // earlier ^ marks that currentLine lacks; extraCaretCount corrects for them when
                // splitting.
                caretOffset = prevPos - lineStart;
            }
            else if (currentChar.equals( "|" ) || currentChar.equals( "\n" ) )
            {
                seenCaret = false;
                extraCaretCount = 0;
                caretOffset = 0;
                lineStart = pos;
                result.addElement( currentLine );
                currentLine = "";
                hasTag = false;
                prevPos = pos;
                continue;
            }
            else
            {
                currentLine = currentLine + currentChar;
                // A < begins a tag such as <H>; the tag stays in the line text, and draw strips
                // it.
                if ( currentChar.equals( "<" ) ) //当前char为 < 
                {
                    hasTag = true;
                    prevPos = pos;
                    continue;
                }
                boolean isBreakChar = false;
                int i = 0;
                while ( i < breakChars.length )
                {
                    if ( currentChar.charAt( 0 ) == breakChars[i] )
                    {
                        isBreakChar = true;
                        break;
                    }
                    i++;
                }
                if ( isBreakChar )
                {
                    prevPos = pos;
                    if ( pos == text.length() )
                    {
                        result.addElement( currentLine );
                    }
                    continue;
                }
            }

            // The tag is not counted toward a tagged line's width: the width of <H> is subtracted
            // first, and once > is present only the text after it is measured.
            int currentWidth = this.font.stringWidth( currentLine );
            if ( hasTag )
            {
                currentWidth -= this.font.stringWidth( "<H>" );

                int tagEnd = currentLine.indexOf( ">" ) + 1;
                if ( tagEnd < currentLine.length() )
                {
                    currentWidth = this.font.stringWidth( currentLine.substring( tagEnd ) );
                }
            }

            // A line that reaches maxWidth is split, except at the end of the text, where it is
            // kept whole.
            if ( (currentWidth >= maxWidth) && (pos < text.length()) )
            {
                // With a ^ mark the line breaks there. Otherwise the character just added moves to
                // the next line, so the line ends at the last character that fitted.
                if ( caretOffset != 0 )
                {
                    try
                    {
                        result.addElement( currentLine.substring( 0, (caretOffset - extraCaretCount) ) );
                        currentLine = currentLine.substring( caretOffset - extraCaretCount );
                        lineStart += (caretOffset - extraCaretCount);
                    }
                    catch ( Exception localException)
                    { }
                    caretOffset = 0;
                }
                else
                {
                    try
                    {
                        result.addElement( currentLine.substring( 0, currentLine.length() - 1 ) );
                        currentLine = currentLine.substring( currentLine.length() - 1 );
                        lineStart = pos - 1;
                    }
                    catch ( Exception localException1 )
                    { }
                    extraCaretCount = 0;
                    seenCaret = false;
                }
                hasTag = false;
            }
            else if ( pos == text.length() )
            {
                result.addElement( currentLine );
            }
            prevPos = pos;
        }
        lines = new String[result.size()];
        result.copyInto( lines );
        return lines;
    }
    
    public final void setText( String text )
    {
        // Re-wraps the new text and returns to the first line; the visibility flags wait for the
        // next draw.
        this.lines = wrapText( text, width );
        this.scrollIndex = 0;
    }
    
    public final void scroll( boolean downKey, boolean upKey )
    {
        // downKey and upKey choose the direction, and a call with both false resets the cooldown
        // to 5. From 5, a call moves one line, the next four calls only count down to 0, and from
        // 0 every call moves. The cooldown starts at 0, so each call moves until a reset. Moves
        // are blocked by the hasMoreBelow and canScrollUp values from the last draw.
        if ( downKey )
        {
            if ( hasMoreBelow )
            {
                if ( (this.scrollCooldown == 5) || (this.scrollCooldown == 0) )
                {
                    scrollIndex += 1;
                }
            }
            if ( this.scrollCooldown > 0 )
            {
                this.scrollCooldown -= 1;
                return;
            }
        }
        else if ( upKey )
        {
            if ( canScrollUp )
            {
                if ( (this.scrollCooldown == 5) || (this.scrollCooldown == 0) )
                {
                    this.scrollIndex -= 1;
                }
            }
            if ( this.scrollCooldown > 0 )
            {
                this.scrollCooldown -= 1;
            }
            return;
        }
        else
        {
            this.scrollCooldown = 5;
        }
    }
    
    public final void draw(Graphics g, GameData gameData )
    {
    	if ( lines == null )
        {
            return;
        }
        // tag is kept across lines, so an untagged line takes the alignment of the last tagged
        // line above it, even one scrolled off the top.
        int x = this.originX;
        String tag = "";
        hasMoreBelow = false;

        if( scrollIndex > 0 )
            canScrollUp=true;
        else
            canScrollUp=false;

        for( int i = 0; i < lines.length; i++ )
        {
            // Stops at the first line whose bottom would pass height and flags that more lies
            // below. For example, with lineHeight 14, fontHeight 12 and height 240, lines
            // scrollIndex through scrollIndex+16 are shown.
            if( ( ( ( ( i - scrollIndex ) * lineHeight ) + fontHeight ) > height ) )
            {
                hasMoreBelow = true;
                return;
            }
            String lineText = lines[ i ];

            // Only the first < and > in a line are used, so each line carries at most one tag.
            if( (lines[ i ].indexOf( "<" ) != -1) && ( lines[ i ].indexOf( ">" ) != -1 ) ) //如果行首有修饰符
            {
                tag = lines[ i ].substring( lines[ i ].indexOf( "<" ) + 1, lines[ i ].indexOf( ">" ) );
                lineText = lines[ i ].substring( lines[ i ].indexOf( ">" ) + 1 );
            }
            if ( i >= scrollIndex )
            {
                // H centres the text within the box width, L aligns it left and R aligns it right.
                if ( (tag.indexOf( "H" ) != -1) )
                {
                    x = this.originX + ((this.width - this.font.stringWidth( lineText )) / 2);
                }
                else if ( tag.indexOf( "L" ) != -1 )
                {
                    x = this.originX;
                }
                else if ( tag.indexOf( "R" ) != -1 )
                {
                    x = this.originX + this.width - this.font.stringWidth( lineText );
                }

                // Draw text
                if( (gameData == null) || (!gameData.isHidden()) )
                    g.drawString( lineText, x, originY + (( i - scrollIndex ) * lineHeight), Graphics.LEFT | Graphics.TOP );
            }
        }
    }
    
    public final boolean isAllVisible()
    {
        return !hasMoreBelow;
    }

    public final boolean isAtTop()
    {
        return !canScrollUp;
    }
}
