/*
 * Drives Pintu in the emulator through the Phone helper as a user would, pressing keys, soft keys
 * and taps, then checks the result by screen type, by private fields read through reflection, or
 * by comparing screen pixels with pixels of the bundled images. Setup waits for the menu with item
 * 0 selected, so every menu path counts turns from there. Some tests skip the menu by showing a
 * canvas directly or by rewriting a board's grid to reach a state quickly.
 */
package com.dravorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each test starts Pintu afresh in the emulator and waits for its menu, item 0 selected.
 */
public class PintuTest
{
    /**
     * The MIDlet from this run; teardown exits it only while it is still the current one.
     */
    private Pintu pintu;
    private Displayable firstScreen;
    /**
     * Milliseconds from just before launch until the menu shows, so emulator start-up is included.
     */
    private long menuAfter;

    @Before
    public void start() throws Exception
    {
        long started = System.currentTimeMillis();
        pintu = Phone.start();
        // The first screen is captured before waiting for the menu; waiting for the menu first
        // would miss the loading screen.
        Phone.until("a first screen", () -> Phone.current() != null);
        firstScreen = Phone.current();
        Phone.until("the menu", () -> Phone.current() instanceof MenuCanvas);
        menuAfter = System.currentTimeMillis() - started;
    }

    @After
    public void stop()
    {
        // Tests that end the MIDlet leave no current MIDlet, so exiting is skipped for them rather
        // than ending it twice.
        if (MIDletBridge.getCurrentMIDlet() == pintu) pintu.exit();
    }

    private static PuzzleBoard board()
    {
        // Reads the board from whatever screen is current, so the caller must be on a screen whose
        // class declares a board field, or the lookup fails with an AssertionError.
        return (PuzzleBoard) Phone.field(Phone.current(), "board");
    }

    private static void assertEnded() throws InterruptedException
    {
        Phone.until("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() == null);
    }

    @Test
    public void startShowsTheLoadingScreenThenTheMenu()
    {
        assertTrue(firstScreen instanceof LoadingCanvas);
        // The menu must wait at least 1.5 s behind the loading screen, and the 4 s bound keeps
        // that wait from running long.
        assertTrue("menu after " + menuAfter + " ms", menuAfter >= 1500 && menuAfter < 4000);
    }

    @Test
    public void menuRightSelectsTheNextItemAndLeftWrapsFromTheFirstToTheLast() throws Exception
    {
        Phone.turn(1);
        Phone.key(Canvas.FIRE);
        assertTrue(Phone.current() instanceof MusicCanvas);
        Phone.key(Canvas.FIRE);
        // After the music screen, the right soft key returns to the menu, still on item 1.
        Phone.code(-7);
        // Two left turns from item 1 pass item 0 and wrap to the last item, the exit, so FIRE ends
        // the MIDlet.
        Phone.turn(-2);
        Phone.key(Canvas.FIRE);
        assertEnded();
    }

    @Test
    public void newGameDealsAThreeByThreeBoardWithTheBlankAtTheBottomRight() throws Exception
    {
        Phone.key(Canvas.FIRE);
        PuzzleBoard board = board();
        assertEquals(3, board.size);
        assertEquals(2, board.blankRow);
        assertEquals(2, board.blankCol);
        // Flattening and sorting shows that each value 0 to 8 appears exactly once.
        int[] tiles = Arrays.stream(board.grid).flatMapToInt(Arrays::stream).sorted().toArray();
        assertArrayEquals(IntStream.range(0, 9).toArray(), tiles);
        // The blank cell holds 8, the largest value, so the blank is the value size*size-1.
        assertEquals(8, board.grid[2][2]);
    }

    @Test
    public void playSlidesTilesByKeyAndTapUntilSolvedThenTheHelpStripLeadsOn() throws Exception
    {
        Phone.key(Canvas.FIRE);
        Displayable game = Phone.current();
        PuzzleBoard board = board();
        int above = board.grid[1][2];
        // DOWN slides the tile above the blank into it, so the blank moves up from row 2 to row 1.
        Phone.key(Canvas.DOWN);
        assertEquals(above, board.grid[2][2]);
        assertEquals(1, board.blankRow);

        // This point lies in row 2, column 0, which is not beside the blank at (1,2), so nothing
        // moves.
        Phone.tap(5, 2 * board.tileHeight + 5);
        assertEquals(1, board.blankRow);
        assertEquals(2, board.blankCol);
        int beside = board.grid[0][2];
        // Column 2, row 0 lies directly above the blank, so this tap slides that tile down and the
        // blank goes to row 0.
        Phone.tap(2 * board.tileWidth + 5, 5);
        assertEquals(beside, board.grid[1][2]);
        assertEquals(0, board.blankRow);

        // One move from solved: tile 7 stands right of the blank.
        int[][] almost = {{0, 1, 2}, {3, 4, 5}, {6, 8, 7}};
        // The grid is overwritten in place because this test holds the same board object the game
        // uses; setBlank then moves the blank to (2,1), where the 8 now sits.
        for (int row = 0; row < 3; row++) System.arraycopy(almost[row], 0, board.grid[row], 0, 3);
        board.setBlank(2, 1);
        Phone.key(Canvas.LEFT);
        assertEquals(PuzzleBoard.stateSolved, board.getState());
        int win = Phone.resourcePixel("/game/win.jpg");
        // Solving shows the win image; 88,110 is the centre of the 176x220 frame.
        assertEquals(win, Phone.pixel(88, 110));
        Phone.key(Canvas.FIRE);
        assertNotEquals(win, Phone.pixel(88, 110));

        Phone.key(Canvas.FIRE);
        // From the help strip, the right soft key deals a new game on a fresh PuzzleCanvas rather
        // than reusing the old one.
        Phone.code(-7);
        assertTrue(Phone.current() instanceof PuzzleCanvas);
        assertNotSame(game, Phone.current());
        Phone.key(Canvas.FIRE);
        Phone.code(-6);
        assertTrue(Phone.current() instanceof MenuCanvas);
    }

    @Test
    public void musicTurnsOffWithTheLeftSoftKeyAndTheRightOneLeavesIt() throws Exception
    {
        Phone.turn(1);
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        // DOWN selected the second option, and the left soft key applies it, which turns music off
        // and returns to the menu.
        Phone.code(-6);
        assertFalse(pintu.musicOn);
        assertTrue(Phone.current() instanceof MenuCanvas);

        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.UP);
        Phone.key(Canvas.FIRE);
        // UP selects the first option, but the right soft key leaves without applying it, so music
        // stays off.
        Phone.code(-7);
        assertFalse(pintu.musicOn);
        assertTrue(Phone.current() instanceof MenuCanvas);
    }

    @Test
    public void difficultySetsTheNextBoardSize() throws Exception
    {
        Phone.turn(2);
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        Phone.code(-6);
        // The third difficulty option gives level 5, which sets the board size of the next game.
        assertEquals(5, pintu.level);
        Phone.turn(-2);
        Phone.key(Canvas.FIRE);
        assertEquals(5, board().size);

        Phone.key(Canvas.FIRE);
        Phone.code(-6);
        Phone.turn(2);
        Phone.key(Canvas.FIRE);
        // A tap near the top of the difficulty screen selects an option without keys; it gives
        // level 3.
        Phone.tap(88, 50);
        Phone.key(Canvas.FIRE);
        Phone.code(-6);
        assertEquals(3, pintu.level);
    }

    @Test
    public void chosenPictureIsCutIntoTheNextGamesTiles() throws Exception
    {
        Phone.turn(3);
        Phone.key(Canvas.FIRE);
        // The picture screen holds four photos and draws the selected one from the top-left
        // corner.
        assertEquals(4, ((Hashtable<?, ?>) Phone.field(Phone.current(), "photos")).size());
        assertEquals(Phone.resourcePixel("/photos/a1.jpg"), Phone.pixel(0, 0));
        Phone.key(Canvas.LEFT);
        int second = Phone.resourcePixel("/photos/a2.jpg");
        assertEquals(second, Phone.pixel(0, 0));
        Phone.key(Canvas.FIRE);
        Phone.code(-6);
        Image background = (Image) Phone.field(pintu, "background");
        // The chosen picture is stored at the full 176x220 screen size before it is cut into
        // tiles.
        assertEquals(176, background.getWidth());
        assertEquals(220, background.getHeight());

        Phone.turn(-3);
        Phone.key(Canvas.FIRE);
        // Integer division gives tiles 58 pixels wide (176 / 3), and the first tile starts at the
        // chosen photo's top-left pixel.
        assertEquals(176 / 3, board().tileWidth);
        assertEquals(second, Phone.rgb(board().tiles[0], 0, 0));
    }

    @Test
    public void helpBarLeadsBackToTheMenuOrEndsTheGame() throws Exception
    {
        Phone.turn(4);
        Phone.key(Canvas.FIRE);
        // On item 4, FIRE then the left soft key opens the help screen.
        Phone.code(-6);
        assertTrue(Phone.current() instanceof HelpCanvas);
        Phone.key(Canvas.FIRE);
        Phone.code(-6);
        assertTrue(Phone.current() instanceof MenuCanvas);

        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.FIRE);
        // After the help screen, FIRE twice then the right soft key ends the MIDlet.
        Phone.code(-7);
        assertEnded();
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        Phone.turn(5);
        Phone.key(Canvas.FIRE);
        assertEnded();
    }

    @Test
    public void boardRefusesMovesOffItOrNotBesideTheBlankAndIsSolvedOnlyWhenWhole()
    {
        // The canvas is built only to reach its board and is never shown; the blank stays at
        // (2,2), where 8 sits in the grid below.
        PuzzleBoard board = (PuzzleBoard) Phone.field(new PuzzleCanvas(pintu, null, 3), "board");
        board.grid = new int[][]{{0, 1, 2}, {3, 4, 5}, {7, 6, 8}};
        assertFalse(board.tryMove(3, 2));
        assertFalse(board.tryMove(2, 3));
        assertFalse(board.tryMove(-1, 2));
        assertFalse(board.tryMove(2, -1));
        // Touch moves are refused for the blank itself, a diagonal cell and a cell two rows away;
        // (1,2) is directly above the blank and moves.
        assertFalse(board.tryMoveByTouch(2, 2));
        assertFalse(board.tryMoveByTouch(1, 1));
        assertFalse(board.tryMoveByTouch(0, 2));
        assertTrue(board.tryMoveByTouch(1, 2));
        // This move puts the blank back at (2,2), but 7 and 6 are still swapped, so the board is
        // still being played.
        assertTrue(board.tryMove(2, 2));
        assertEquals(PuzzleBoard.statePlaying, board.getState());

        // Fixing the grid by hand does not change the state; it turns solved only when a later
        // move leaves every tile in place.
        board.grid[2][0] = 6;
        board.grid[2][1] = 7;
        assertTrue(board.tryMove(1, 2));
        assertEquals(PuzzleBoard.statePlaying, board.getState());
        assertTrue(board.tryMove(2, 2));
        assertEquals(PuzzleBoard.stateSolved, board.getState());
    }

    @Test
    public void levelAndMusicSelectionsStopAtTheirEnds() throws Exception
    {
        pintu.display.setCurrent(new LevelSelectCanvas(pintu));
        Phone.flush();
        Phone.key(Canvas.UP);
        assertEquals(0, Phone.field(Phone.current(), "selectedLevel"));
        // Three DOWN presses stop at index 2, the last of three levels, and UP at index 0 stays at
        // 0.
        for (int i = 0; i < 3; i++) Phone.key(Canvas.DOWN);
        assertEquals(2, Phone.field(Phone.current(), "selectedLevel"));

        pintu.display.setCurrent(new MusicCanvas(pintu));
        Phone.flush();
        Phone.key(Canvas.UP);
        assertEquals(0, Phone.field(Phone.current(), "selectedOption"));
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.DOWN);
        assertEquals(1, Phone.field(Phone.current(), "selectedOption"));
    }

    @Test
    public void photoIndexWrapsBothWaysByKeyAndDragAndStaysOnATap() throws Exception
    {
        pintu.display.setCurrent(new PhotoSelectCanvas(pintu));
        Phone.flush();
        int first = Phone.resourcePixel("/photos/a1.jpg");
        int last = Phone.resourcePixel("/photos/a4.jpg");
        // RIGHT from the first photo wraps to the fourth, and LEFT wraps back to the first.
        Phone.key(Canvas.RIGHT);
        assertEquals(last, Phone.pixel(0, 0));
        Phone.key(Canvas.LEFT);
        assertEquals(first, Phone.pixel(0, 0));
        Phone.tap(100, 100);
        assertEquals(first, Phone.pixel(0, 0));

        // A 50-pixel drag to the right followed by release steps to the previous photo, which
        // wraps from the first to the last.
        Phone.display().pointerPressed(100, 100);
        Phone.display().pointerDragged(150, 100);
        Phone.flush();
        Phone.pixel(0, 0);
        Phone.display().pointerReleased(150, 100);
        Phone.flush();
        assertEquals(last, Phone.pixel(0, 0));
    }

    @Test
    public void everyStartingLayoutIsASolvableArrangementOfTheTiles()
    {
        for (int n = 3; n <= 5; n++)
        {
            Object[] layouts = (Object[]) Phone.field(new PuzzleCanvas(pintu, null, n), "layouts");
            assertEquals(10, layouts.length);
            for (Object layout : layouts)
            {
                int[] tiles = Arrays.stream((int[][]) layout).flatMapToInt(Arrays::stream).toArray();
                assertArrayEquals(IntStream.range(0, n * n).toArray(), Arrays.stream(tiles).sorted().toArray());
                // The last cell holds n*n-1, the blank, so every layout starts with the blank at
                // the bottom right.
                assertEquals(n * n - 1, tiles[n * n - 1]);
                int inversions = 0;
                for (int i = 0; i < tiles.length; i++)
                {
                    for (int j = i + 1; j < tiles.length; j++)
                    {
                        if (tiles[i] > tiles[j]) inversions++;
                    }
                }
                // The blank is both the largest value and the last cell, so it adds no inversions;
                // with the blank on the bottom row, an even inversion count makes the layout
                // solvable for both odd and even n.
                assertEquals(0, inversions % 2);
            }
        }
    }
}
