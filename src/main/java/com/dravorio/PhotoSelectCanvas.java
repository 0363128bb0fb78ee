/*
 * Lets the player pick a background photo. The constructor loads /photos/a1.jpg, a2.jpg and onward
 * into a table keyed by the decimal index until a load throws. While still, paint scales the photo
 * at index to the screen. During a pointer drag it draws that photo shifted by the drag distance,
 * with a neighbour sliding in, and release makes that neighbour current. Left and right keys step
 * the index, and paint wraps it. With the bar shown, the left soft key or left tap hands
 * currentImage to game.setBackground.
 */
package com.dravorio;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PhotoSelectCanvas extends Canvas implements CommandListener
{
    /**
     * Maps the keys "0", "1" and onward to the loaded images.
     */
    private Hashtable photos = new Hashtable();
    private int width;
    private int height;
    private Image currentImage = null;
    private Image nextImage = null;
    private int dragStartX;
    private int dragX;
    private boolean overlayVisible = false;
    private int index = 0;
    private int nextIndex = 1;
    /**
     * 0 means no drag is under way and 1 means one is. pointerDragged sets it, and key presses and
     * pointer release clear it.
     */
    private int dragState = 0;
    private Pintu game;

    public PhotoSelectCanvas(Pintu game)
    {
        this.game = game;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        // Loads numbered photos until the first one that is missing.
        try
        {
            // The loop has no exit test; the exception from the first missing file ends it. The
            // photos therefore have no gaps, and if a1.jpg is missing the table stays empty.
            for (int i = 0;;)
            {
                Image image = Image.createImage(new StringBuffer("/photos/a").append(i + 1).append(".jpg").toString());
                // The post-increment stores photo a(i+1) under key i, so a1.jpg goes under "0".
                photos.put(new StringBuffer().append(i++).toString(), image);
            }
        }
        catch (Exception e)
        {
            System.err.println("无法载入图像！");
        }
    }

    /**
     * Nearest-neighbour scaling: destination pixel (x, y) takes source pixel (x*srcWidth/width,
     * y*srcHeight/height). For example, scaling a 480-wide photo to 240 reads every second column.
     */
    private static Image scaleImage(Image src, int width, int height)
    {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] arrayRGB = new int[srcWidth * srcHeight];
        int[] destRGB = new int[width * height];
        src.getRGB(arrayRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The row number is truncated before it is multiplied by srcWidth, so the offset
                // always lands at the start of a whole source row.
                destRGB[x + y * width] = arrayRGB[x * srcWidth / width + y * srcHeight / height * srcWidth];
            }
        }
        return Image.createRGBImage(destRGB, width, height, true);
    }

    public final void paint(Graphics g)
    {
        if (dragState == 0)
        {
            // The index is wrapped here because keyPressed steps it without bounds; with 5 photos,
            // -1 becomes 4 and 5 becomes 0.
            if (index < 0)
                index = photos.size() - 1;
            else if (index > photos.size() - 1) index = 0;

            currentImage = (Image) photos.get(new StringBuffer().append(index).toString());
            // Scaling runs on every paint, and the scaled result stays in currentImage for
            // setBackground.
            currentImage = scaleImage(currentImage, width, height);
            g.drawImage(Image.createImage(currentImage, 0, 0, width, height, Sprite.TRANS_NONE), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            // A negative delta means a leftward drag, which slides in the next photo from the
            // right. A positive delta slides in the previous photo from the left. A delta of zero
            // draws no photo in this frame.
            int dragDelta = dragX - dragStartX;

            if (dragDelta < 0)
            {
                if (index == photos.size() - 1)
                    nextIndex = 0;
                else
                {
                    if (index > photos.size() - 1) index = 0;

                    nextIndex = index + 1;
                }

                currentImage = (Image) photos.get(new StringBuffer().append(index).toString());
                nextImage = (Image) photos.get(new StringBuffer().append(nextIndex).toString());
                currentImage = scaleImage(currentImage, width, height);
                nextImage = scaleImage(nextImage, width, height);
                // For example, with a width of 240 and a delta of -60, columns 60..239 of the
                // current photo are drawn at x 0 and columns 0..59 of the next photo at x 180.
                g.drawImage(Image.createImage(currentImage, -dragDelta, 0, width + dragDelta, height, Sprite.TRANS_NONE), 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(Image.createImage(nextImage, 0, 0, -dragDelta, height, Sprite.TRANS_NONE), width + dragDelta, 0, Graphics.TOP | Graphics.LEFT);
            }
            else if (dragDelta > 0)
            {
                if (index == 0)
                {
                    nextIndex = photos.size() - 1;
                }
                else
                {
                    nextIndex = index - 1;
                }

                currentImage = (Image) photos.get(new StringBuffer().append(index).toString());
                nextImage = (Image) photos.get(new StringBuffer().append(nextIndex).toString());
                currentImage = scaleImage(currentImage, width, height);
                nextImage = scaleImage(nextImage, width, height);
                // For example, with a delta of 60, the last 60 columns of the previous photo are
                // drawn at x 0 and the first 180 columns of the current photo at x 60.
                g.drawImage(Image.createImage(nextImage, width - dragDelta, 0, dragDelta, height, Sprite.TRANS_NONE), 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(Image.createImage(currentImage, 0, 0, width - dragDelta, height, Sprite.TRANS_NONE), dragDelta, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (overlayVisible)
        {
            g.drawImage(ImageLoader.loadImage("/leval/cd1.png"), 0, getHeight() - 30, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Soft keys only act while the option bar is shown.
        if ((keyCode == -6 || keyCode == -7) && overlayVisible)
        {
            switch (keyCode)
            {
                case -6:
                    game.setBackground(currentImage);
                    return;
                case -7:
                    game.showMenu();
                default:
                    break;
            }
        }
        else
        {
            // Any key other than an active soft key ends drag mode, so the next paint shows the
            // whole photo at index.
            dragState = 0;
            switch (getGameAction(keyCode))
            {
                // LEFT steps forward and RIGHT steps back, matching a leftward drag, which shows
                // the next photo.
                case Canvas.LEFT:
                    overlayVisible = false;
                    index++;
                    break;
                case Canvas.RIGHT:
                    overlayVisible = false;
                    index--;
                    break;
                case Canvas.FIRE:
                    overlayVisible = !overlayVisible;
                default:
                    break;
            }
            this.repaint();
        }
    }

    public final void pointerDragged(int x, int y)
    {
        dragState = 1;
        dragX = x;
        this.repaint();
    }

    public final void pointerReleased(int x, int y)
    {
        // Commits the neighbour chosen by the last drag paint; a tap without a drag keeps the photo.
        if (dragState == 1) index = nextIndex;
        dragState = 0;
        this.repaint();
    }

    public final void pointerPressed(int x, int y)
    {
        // The bar's regions are checked on press, and a press on the bar does not set a drag
        // origin.
        if (overlayVisible)
        {
            if (x > 0 && x < 80 && y > getHeight() - 30 && y < getHeight()) game.setBackground(currentImage);
            if (x > 160 && x < 240 && y > getHeight() - 30 && y < getHeight()) game.showMenu();
        }
        else
        {
            dragX = 0;
            // The press point becomes the origin that paint measures the drag delta from.
            dragStartX = x;
        }
    }

    public final void commandAction(Command c, Displayable d)
    {
    }
}
