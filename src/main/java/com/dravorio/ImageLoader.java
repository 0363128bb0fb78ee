/*
 * Loads an image resource by path for the game screens, printing the stack trace and returning
 * null when loading fails.
 */
package com.dravorio;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
    public static final Image loadImage(String name)
    {
        Image image = null;
        try
        {
            image = Image.createImage(name);
        } catch (IOException exception)
        {
            exception.printStackTrace();
        }
        return image;
    }

}
