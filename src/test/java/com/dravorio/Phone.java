package com.dravorio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Pintu in MicroEmulator's Headless and plays the phone's part: keys, taps and screen frames.
 */
final class Phone
{
    static Pintu start()
    {
        Headless.main(new String[]{"--appclassloader", "system", "com.dravorio.Pintu"});
        return (Pintu) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Waits until the event queue has handled what was sent and the screen change that caused, or
     * until the MIDlet has ended.
     */
    static void flush() throws InterruptedException
    {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        DisplayAccess display = access == null ? null : access.getDisplayAccess();
        for (int i = 0; i < 2 && display != null; i++)
        {
            CountDownLatch done = new CountDownLatch(1);
            display.getDisplay().callSerially(done::countDown);
            until("events handled", () -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() == null);
        }
    }

    static void key(int gameAction) throws InterruptedException
    {
        code(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Raw key codes: -6 and -7 are the left and right soft keys. */
    static void code(int keyCode) throws InterruptedException
    {
        display().keyPressed(keyCode);
        flush();
    }

    static void tap(int x, int y) throws InterruptedException
    {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        flush();
    }

    /** Moves the menu's selection by turns (negative for LEFT), waiting for each turn to end. */
    static void turn(int turns) throws Exception
    {
        for (int i = 0; i < Math.abs(turns); i++)
        {
            key(turns > 0 ? Canvas.RIGHT : Canvas.LEFT);
            Object menu = current();
            until("menu turns", () -> (Boolean) field(menu, "running"));
            until("menu turned", () -> !(Boolean) field(menu, "running"));
        }
    }

    /** Paints the current screen into a frame as the phone's display would, and reads one pixel. */
    static int pixel(int x, int y)
    {
        Image frame = Image.createImage(176, 220);
        display().paint(frame.getGraphics());
        return rgb(frame, x, y);
    }

    static int rgb(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static int resourcePixel(String name) throws Exception
    {
        return rgb(Image.createImage(name), 0, 0);
    }

    static Object field(Object owner, String name)
    {
        try
        {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
