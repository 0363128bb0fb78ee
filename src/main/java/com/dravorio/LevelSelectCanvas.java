/*
 * Lets the player pick one of three levels, each shown as an image centred 10 pixels above
 * mid-screen. The choice is made with the arrow keys or by tapping bands above, at or below that
 * centre. FIRE toggles an option bar at the bottom. With the bar shown, the left soft key or a tap
 * on its left part passes the selected index to game.setLevel, and the right side returns to the
 * menu.
 */
package com.dravorio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectCanvas extends Canvas
{
    private Image background;
    private Image[] levelImages = new Image[3];
    private int selectedLevel;
    private boolean overlayVisible = false;
    private Pintu game;

    public LevelSelectCanvas(Pintu game)
    {
        setFullScreenMode(true);
        this.game = game;
        // Pintu.setLevel stores the index plus 3, so subtracting 3 recovers it; the default level
        // of 3 gives index 0.
        selectedLevel = game.level - 3;
        background = ImageLoader.loadImage("/leval/nd.jpg");

        // The counter advances inside the path expression: ++i runs before append, so slot 0 gets
        // leval1.png and slot 2 gets leval3.png.
        for (int i = 0; i < 3;)
        {
            levelImages[i] = ImageLoader.loadImage(new StringBuffer("/leval/leval").append(++i).append(".png").toString());
        }
    }

    protected final void paint(Graphics g)
    {
        // Filling the whole canvas first clears any area the background image does not cover.
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(levelImages[selectedLevel], getWidth() / 2, getHeight() / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
        if (overlayVisible) g.drawImage(ImageLoader.loadImage("/leval/cd1.png"), 0, getHeight() - 30, Graphics.TOP | Graphics.LEFT);
    }

    protected final void pointerPressed(int x, int y) {}

    protected final void pointerReleased(int x, int y)
    {
        if (overlayVisible)
        {
            if (x > 0 && x < 80 && y > getHeight() - 30 && y < getHeight()) game.setLevel(selectedLevel);
            if (x > 160 && x < 240 && y > getHeight() - 30 && y < getHeight()) game.showMenu();
        }
        // The bands sit around cy = height/2 - 10: level 0 for cy-60 to cy-40, level 1 for cy-20
        // to cy+20, level 2 for cy+20 to cy+60, with strict bounds. For example, with a height of
        // 320, cy is 150 and a tap at y 160 selects level 1.
        if (x > getWidth() / 2 - 60 && x < getWidth() / 2 + 60 && y > getHeight() / 2 - 10 - 60 && y < getHeight() / 2 - 10 - 40)
        {
            selectedLevel = 0;
            repaint();
        }
        if (x > getWidth() / 2 - 60 && x < getWidth() / 2 + 60 && y > getHeight() / 2 - 10 - 20 && y < getHeight() / 2 - 10 + 20)
        {
            selectedLevel = 1;
            repaint();
        }
        if (x > getWidth() / 2 - 60 && x < getWidth() / 2 + 60 && y > getHeight() / 2 - 10 + 20 && y < getHeight() / 2 - 10 + 60)
        {
            selectedLevel = 2;
            repaint();
        }
    }

    protected final void keyPressed(int keyCode)
    {
        // Soft keys only act while the option bar is shown.
        if ((keyCode == -6 || keyCode == -7) && overlayVisible)
        {
            switch (keyCode)
            {
                case -6:
                    game.setLevel(selectedLevel);
                    return;
                case -7:
                    game.showMenu();
                default:
                    break;
            }
        }
        else
        {
            switch (getGameAction(keyCode))
            {
                // The arrow keys step the selection and clamp it to 0..2 instead of wrapping.
                case Canvas.UP:
                case Canvas.LEFT:
                    --selectedLevel;
                    if (selectedLevel < 0) selectedLevel = 0;
                    repaint();
                    break;
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    ++selectedLevel;
                    if (selectedLevel > 2) selectedLevel = 2;
                    repaint();
                    break;
                case Canvas.FIRE:
                    overlayVisible = !overlayVisible;
                    repaint();
                default:
                    break;
            }
        }
    }
}
