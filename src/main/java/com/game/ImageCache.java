package com.game;

import javax.microedition.lcdui.Image;

/**
 * An image kept between screens; unloadImages drops it together with the stage images.
 */
public final class ImageCache
{
    public static Image cachedImage;
}
