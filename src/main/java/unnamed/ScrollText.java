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
    private int scrollCooldown;
    private int scrollIndex;
    private boolean hasMoreBelow;
    private boolean canScrollUp;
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
        this.lineHeight = this.fontHeight + lineGap;
        this.lines = wrapText( text, width );
        this.hasMoreBelow = true;
        this.canScrollUp = true;
    }
    
    private String[] wrapText( String text, int maxWidth )
    {
        if ( maxWidth > 8 )
        {
            maxWidth -= 8;
        }

        String tempText = "";
        Vector result = new Vector();
        String[] lines = null;
        String currentChar = "";

        int tmpp = 0; // 多余的 ^ 个数
        int p = 0; // 当前读取位置
        int lastEnd = 0; // 当前行起点位置
        int lastBreak = 0;
        int n = 0;
        boolean hasHeading = false; // 有无标签
        boolean hasp = false; //判断是否是第二个 ^
        while( p >= 0 && p < text.length() )
        {
            p = p + 1;
            currentChar = text.substring( n, p );

            if ( currentChar.equals( "^" ))
            {
                if ( hasp )
                {
                    tmpp++;
                }
                hasp = true;
                lastBreak = n - lastEnd;
            }
            else if (currentChar.equals( "|" ) || currentChar.equals( "\n" ) )
            {
                hasp = false;
                tmpp = 0;
                lastBreak = 0;
                lastEnd = p;
                result.addElement( tempText );
                tempText = "";
                hasHeading = false;
                n = p;
                continue;
            }
            else
            {
                tempText = tempText + currentChar;
                if ( currentChar.equals( "<" ) ) //当前char为 < 
                {
                    hasHeading = true;
                    n = p;
                    continue;
                }
                boolean flag = false;
                int i = 0;
                while ( i < breakChars.length )
                {
                    if ( currentChar.charAt( 0 ) == breakChars[i] )
                    {
                        flag = true;
                        break;
                    }
                    i++;
                }
                if ( flag )
                {
                    n = p;
                    if ( p == text.length() )
                    {
                        result.addElement( tempText );
                    }
                    continue;
                }
            }

            int currentWidth = this.font.stringWidth( tempText );
            if ( hasHeading )
            {
                currentWidth -= this.font.stringWidth( "<H>" );

                int t = tempText.indexOf( ">" ) + 1;
                if ( t < tempText.length() )
                {
                    currentWidth = this.font.stringWidth( tempText.substring( t ) );
                }
            }

            if ( (currentWidth >= maxWidth) && (p < text.length()) )
            {
                if ( lastBreak != 0 )
                {
                    try
                    {
                        result.addElement( tempText.substring( 0, (lastBreak - tmpp) ) );
                        tempText = tempText.substring( lastBreak - tmpp );
                        lastEnd += (lastBreak - tmpp);
                    }
                    catch ( Exception localException)
                    { }
                    lastBreak = 0;
                }
                else
                {
                    try
                    {
                        result.addElement( tempText.substring( 0, tempText.length() - 1 ) );
                        tempText = tempText.substring( tempText.length() - 1 );
                        lastEnd = p - 1;
                    }
                    catch ( Exception localException1 )
                    { }
                    tmpp = 0;
                    hasp = false;
                }
                hasHeading = false;
            }
            else if ( p == text.length() )
            {
                result.addElement( tempText );
            }
            n = p;
        }
        lines = new String[result.size()];
        result.copyInto( lines );
        return lines;
    }
    
    public final void setText( String text )
    {
        this.lines = wrapText( text, width );
        this.scrollIndex = 0;
    }
    
    public final void scroll( boolean downKey, boolean upKey )
    {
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
        int n = this.originX;
        String tag = "";
        hasMoreBelow = false;

        if( scrollIndex > 0 )
            canScrollUp=true;
        else
            canScrollUp=false;

        for( int i = 0; i < lines.length; i++ )
        {
            if( ( ( ( ( i - scrollIndex ) * lineHeight ) + fontHeight ) > height ) )
            {
                hasMoreBelow = true;
                return;
            }
            String tempLine = lines[ i ];

            if( (lines[ i ].indexOf( "<" ) != -1) && ( lines[ i ].indexOf( ">" ) != -1 ) ) //如果行首有修饰符
            {
                tag = lines[ i ].substring( lines[ i ].indexOf( "<" ) + 1, lines[ i ].indexOf( ">" ) );
                tempLine = lines[ i ].substring( lines[ i ].indexOf( ">" ) + 1 );
            }
            if ( i >= scrollIndex )
            {
                if ( (tag.indexOf( "H" ) != -1) )
                {
                    n = this.originX + ((this.width - this.font.stringWidth( tempLine )) / 2);
                }
                else if ( tag.indexOf( "L" ) != -1 )
                {
                    n = this.originX;
                }
                else if ( tag.indexOf( "R" ) != -1 )
                {
                    n = this.originX + this.width - this.font.stringWidth( tempLine );
                }

                // Draw text
                if( (gameData == null) || (!gameData.isHidden()) )
                    g.drawString( tempLine, n, originY + (( i - scrollIndex ) * lineHeight), Graphics.LEFT | Graphics.TOP );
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
