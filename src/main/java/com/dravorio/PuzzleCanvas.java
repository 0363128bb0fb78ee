/*
 * Draws and drives one round of the sliding picture puzzle. The constructor cuts the photo into a
 * PuzzleBoard, makes the bottom-right cell the blank and gives the board one of ten fixed
 * scrambled grids for the chosen size. Arrow keys and taps call the board's move methods, which
 * update the grid and request a repaint. Paint then draws the live grid with a white gap, or, once
 * the board reports solved, the full picture with a win image. The fire key toggles a help strip
 * whose soft keys and touch zones send the owner to the menu or restart.
 */
package com.dravorio;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleCanvas extends Canvas
{
	/**
	 * Receives the menu, stop-music and restart requests raised from the help strip.
	 */
	private Pintu owner;
	//한 판의 퍼즐을 수용하는 보드
	private PuzzleBoard board;
	//게임완료시 표시되는 이미지 플래그
	private boolean showWin = true;
	//도움말을 표시하는 플래그
	private boolean showHelp = false;
	//퍼즐게임에 사용되는 사진
	private Image photo;
	//맞춤그림
	private Object[] layouts = null;
	
	
    /**
     * Only sizes 3, 4 and 5 have layout tables. Any other size leaves table null, and indexing it
     * below throws. A null image falls back to the bundled photo.
     */
    public PuzzleCanvas(Pintu owner, Image image, int size)
    {
        // Full screen mode makes getWidth and getHeight cover the whole display, which the centred
        // win image and the bottom help strip rely on.
        setFullScreenMode(true);
        this.owner = owner;
        
        //맞춤그림을 고르는 난수발생기
        Random random = new Random();

        //사진을 넣기
        if(image != null){
        	photo = image;
        }else{
        	photo = ImageLoader.loadImage("/photos/a1.jpg");
        }

        // Tile size comes from integer division of the photo by size, so a 240-pixel-wide photo at
        // size 4 gives 60-pixel tiles, and any leftover pixels are dropped.
        board = new PuzzleBoard(this, photo, size);
        // Every layout below holds the highest index, size*size-1, in the bottom-right cell, and
        // swaps carry that value along with the blank, so the board can count as solved only when
        // the blank is back in this corner.
        board.setBlank(size - 1, size - 1);
		final Object[] table;
		//난이도를 위한 맞춤그림 초기화
		switch (size)
		{
			case 3:
				// Each size has ten scrambled grids of tile indices, where value r*size+c is the
				// piece cut from row r, column c of the photo.
				table = new Object[]
					{
						new int[][]{
                    new int[]{7, 0, 2},
                    new int[]{1, 6, 4},
                    new int[]{3, 5, 8}},
                new int[][]{
                    new int[]{2, 5, 4},
                    new int[]{3, 0, 7},
                    new int[]{6, 1, 8}},                
                new int[][]{
                    new int[]{1, 6, 4},
                    new int[]{0, 3, 2},
                    new int[]{5, 7, 8}},                            
                new int[][]{
                    new int[]{4, 7, 6},
                    new int[]{5, 2, 3},
                    new int[]{1, 0, 8}},                                                
                new int[][]{
                    new int[]{6, 2, 3},
                    new int[]{0, 7, 4},
                    new int[]{1, 5, 8}},                                                                
                new int[][]{
                    new int[]{3, 1, 5},
                    new int[]{7, 2, 4},
                    new int[]{6, 0, 8}},
                new int[][]{
                    new int[]{0, 4, 7},
                    new int[]{1, 3, 2},
                    new int[]{6, 5, 8}},
                new int[][]{
                    new int[]{1, 4, 6},
                    new int[]{7, 2, 3},
                    new int[]{0, 5, 8}},
                new int[][]{
                    new int[]{5, 2, 3},
                    new int[]{0, 4, 6},
                    new int[]{7, 1, 8}},
                new int[][]{
                    new int[]{4, 0, 2},
                    new int[]{6, 3, 7},
                    new int[]{5, 1, 8}}
					};
				break;
			case 4:
				table = new Object[]{
						new int[][]{
                    new int[]{8, 4, 14, 11},
                    new int[]{6, 5, 3, 1},
                    new int[]{2, 12, 10, 0},
                    new int[]{9, 13, 7, 15}},
               new int[][]{
                    new int[]{6, 14, 8, 7},
                    new int[]{13, 1, 3, 5},
                    new int[]{0, 4, 9, 2},
                    new int[]{12, 10, 11, 15}},
                    
               new int[][]{
                    new int[]{14, 12, 7, 11},
                    new int[]{2, 9, 3, 6},
                    new int[]{8, 1, 13, 5},
                    new int[]{10, 4, 0, 15}},
                 
               new int[][]{
                    new int[]{2, 3, 10, 7},
                    new int[]{0, 4, 14, 12},
                    new int[]{8, 11, 13, 9},
                    new int[]{6, 1, 5, 15}},
               new int[][]{
                    new int[]{5, 8, 12, 7},
                    new int[]{11, 14, 6, 1},
                    new int[]{4, 10, 13, 3},
                    new int[]{9, 0, 2, 15}},
                     
               new int[][]{
                    new int[]{1, 5, 4, 9},
                    new int[]{11, 14, 0, 10},
                    new int[]{3, 6, 13, 8},
                    new int[]{2, 12, 7, 15}},
               new int[][]{
                    new int[]{11, 2, 0, 14},
                    new int[]{10, 5, 7, 1},
                    new int[]{8, 3, 4, 9},
                    new int[]{13, 12, 6, 15}},
               new int[][]{
                    new int[]{0, 8, 1, 9},
                    new int[]{2, 3, 14, 5},
                    new int[]{11, 6, 7, 10},
                    new int[]{12, 4, 13, 15}},
               new int[][]{
                    new int[]{4, 3, 1, 5},
                    new int[]{2, 6, 9, 13},
                    new int[]{8, 12, 11, 0},
                    new int[]{14, 7, 10, 15}},                         
               new int[][]{
                    new int[]{7, 2, 0, 9},
                    new int[]{6, 3, 14, 11},
                    new int[]{12, 4, 8, 1},
                    new int[]{5, 13, 10, 15}}
					};
				break;
			case 5:
				table = new Object[]{
						new int[][]{
                    new int[]{15, 3, 12, 7, 2},
                    new int[]{13, 1, 18, 9, 4},
                    new int[]{11, 16, 19, 0, 14},
                    new int[]{10, 5, 21, 8, 17},
                    new int[]{6, 20, 23, 22, 24}},
                new int[][]{
                    new int[]{10, 8, 2, 7, 9},
                    new int[]{6, 5, 3, 13, 14},
                    new int[]{16, 12, 4, 22, 19},
                    new int[]{15, 0, 11, 1, 20},
                    new int[]{17, 21, 23, 18, 24}},
                    
                new int[][]{
                    new int[]{4, 22, 8, 3, 9},
                    new int[]{10, 19, 7, 0, 23},
                    new int[]{1, 11, 21, 6, 16},
                    new int[]{13, 18, 12, 15, 2},
                    new int[]{5, 20, 14, 17, 24}},
                 
                new int[][]{
                    new int[]{7, 12, 6, 2, 4},
                    new int[]{13, 1, 17, 22, 14},
                    new int[]{8, 23, 0, 15, 19},
                    new int[]{5, 18, 9, 21, 10},
                    new int[]{20, 11, 16, 3, 24}},
                new int[][]{
                    new int[]{17, 14, 1, 7, 23},
                    new int[]{10, 8, 4, 0, 22},
                    new int[]{5, 20, 18, 11, 9},
                    new int[]{12, 6, 19, 21, 16},
                    new int[]{15, 13, 3, 2, 24}},
                new int[][]{
                    new int[]{3, 6, 1, 4, 9},
                    new int[]{17, 19, 13, 18, 22},
                    new int[]{14, 2, 11, 23, 0},
                    new int[]{7, 5, 15, 20, 21},
                    new int[]{10, 16, 8, 12, 24}},
                new int[][]{
                    new int[]{23, 4, 9, 8, 14},
                    new int[]{5, 0, 13, 3, 22},
                    new int[]{18, 7, 19, 20, 12},
                    new int[]{1, 10, 6, 21, 16},
                    new int[]{11, 2, 17, 15, 24}},
                new int[][]{
                    new int[]{22, 6, 9, 11, 2},
                    new int[]{8, 7, 1, 13, 4},
                    new int[]{16, 3, 19, 14, 23},
                    new int[]{20, 21, 15, 0, 18},
                    new int[]{10, 17, 12, 5, 24}},
                new int[][]{
                    new int[]{1, 0, 13, 9, 7},
                    new int[]{12, 11, 22, 4, 14},
                    new int[]{8, 2, 3, 18, 19},
                    new int[]{17, 5, 10, 16, 23},
                    new int[]{6, 15, 20, 21, 24}},                         
                new int[][]{
                    new int[]{14, 3, 7, 19, 2},
                    new int[]{5, 4, 0, 23, 22},
                    new int[]{9, 16, 20, 13, 1},
                    new int[]{12, 10, 18, 8, 17},
                    new int[]{6, 21, 15, 11, 24}}
					};
				break;
			default:
				table = null;
		}

        layouts = table;

        // nextInt(10) picks one of the ten grids. The board keeps this very array rather than a
        // copy, so every move rewrites the chosen layout in place, and each new canvas builds
        // fresh tables.
        board.grid = (int[][])table[random.nextInt(10)];
    }

    protected final void paint(Graphics g)
    {
        // Clears the whole screen in the current colour before the tiles are drawn over it.
        g.fillRect(0, 0, getWidth(), getHeight());
    	int state = board.getState();
   		//게임 중일떄
   		if (state == PuzzleBoard.statePlaying) {
   			// Tiles are placed at col*tileWidth, row*tileHeight from the top-left corner, so with
   			// 80-pixel tiles cell (1,2) is drawn at x=160, y=80.
   			for (int row = 0; row < board.size; row++){
		   		for (int col = 0; col < board.size; col++)
		        {
		   			// getTile returns null only for the blank cell, which is how this loop tells
		   			// the gap from a piece.
		   			Image tile = board.getTile(row, col);
		   			if (tile != null) {
		   				g.drawImage(tile, col * board.tileWidth, row * board.tileHeight, Graphics.TOP | Graphics.LEFT);
		   			}else{
		   				//빈칸은 하얀색으로 채움
		   				g.setColor(255,255,255);
		   				g.fillRect(col * board.tileWidth, row * board.tileHeight, board.tileWidth, board.tileHeight);
		   				continue;
		            }		                    		   	
		        }		         
		    }
   		} else {
   			// Once the puzzle is solved the blank is no longer skipped: the grid is read directly,
   			// so the piece at the blank's position is drawn too and the photo appears whole.
   			for (int row = 0; row < board.size; row++) {
	    	    for (int col = 0; col < board.size; col++) {
	    	    	g.drawImage(board.tiles[board.grid[row][col]], col
	    	    			* board.tileWidth, row * board.tileHeight,
	    	    			Graphics.TOP | Graphics.LEFT);
	    	    }
	    	}
		    
	    	// 완성 이미지를 보여줌
		    if (showWin)
			{
				// The win image is reloaded from resources on every paint and centred on the
				// screen for as long as showWin stays true.
				Image winImage = ImageLoader.loadImage("/game/win.jpg");
				g.drawImage(winImage, getWidth() / 2, getHeight()
						/ 2, Graphics.VCENTER | Graphics.HCENTER);


			}

    	}
        //도음말을 표시하는 경우
    	if (showHelp) {
    				// The help image is anchored 30 pixels above the bottom edge, the same strip
    				// that pointerReleased tests for its touch zones.
    				Image helpImage = ImageLoader.loadImage("/game/cd2.png");
    				g.drawImage(helpImage,0,getHeight()-30,Graphics.TOP | Graphics.LEFT);
    	}
    }

    /**
     * Soft keys are handled only while help is visible; otherwise they fall through to the
     * game-action mapping below. Arrow keys move the tile on the opposite side of the blank into
     * it, so the tile appears to slide in the direction pressed.
     */
    protected final void keyPressed(int key)
    {
        //-6, -7: 좌우 소프트키
        if (key == -6 || key == -7) {
			if (showHelp) {
				switch (key) {
				// The left soft key returns to the menu and stops the music, leaving without a
				// repaint.
				case -6:
					owner.showMenu();
					owner.stopMusic();
					return;
				// The right soft key starts a new game; the return after the switch also skips the
				// repaint.
				case -7:
					owner.startGame();
					break;
				}
				return;
		}}
  //방향키로 빈칸 주변 타일 이동
	int action = getGameAction(key);
	// Arrow moves are still accepted while help is shown; only the solved state blocks them.
	if (board.getState() != PuzzleBoard.stateSolved) {
		switch (action) {
		// UP targets the tile below the blank; when the blank is on the bottom row, blankRow+1
		// equals size and tryMove refuses it.
		case Canvas.UP:
			board.tryMove(board.blankRow + 1, board.blankCol);
			break;
		case Canvas.DOWN:
			board.tryMove(board.blankRow - 1, board.blankCol);
			break;
		// LEFT targets the tile to the right of the blank, e.g. with the blank at column 1 the
		// column 2 tile moves into column 1.
		case Canvas.LEFT:
			board.tryMove(board.blankRow, board.blankCol + 1);
			break;
		case Canvas.RIGHT:
			board.tryMove(board.blankRow, board.blankCol - 1);
			break;
		// FIRE toggles help and has no break, so it falls into the empty default case.
		case Canvas.FIRE:
			showHelp = !showHelp;
			repaint();
		default:
			break;
		}

	} else {
		// After solving, the first FIRE hides the win image and later presses toggle help.
		if (action == Canvas.FIRE) {
			if (showWin) {
				showWin = false;
			} else {
				showHelp = !showHelp;
			}
		}
	}
	// Repaints after every key that reaches here, including moves the board refused.
	repaint();
	return;

    }
    
    /**
     * While help is shown, touches in the bottom 30-pixel strip act as the soft keys: x between 0
     * and 80 opens the menu and stops the music, x between 160 and 240 restarts, and any other
     * touch does nothing.
     */
    protected final void pointerReleased(int x, int y)
    {
    	if (showHelp) {
    		if ((x > 0 && x < 80) && (y > getHeight()-30 && y < getHeight())) {
    			owner.showMenu();
    			owner.stopMusic();
    		}
    		if((x > 160 && x < 240) && (y > getHeight() - 30 && y < getHeight())){
    			owner.startGame();
    			return;
    		}
		} else {
			// Integer division maps the touch to a cell, e.g. with 80-pixel tiles a tap at (170,
			// 90) selects row 1, column 2; tryMoveByTouch moves that tile only when it sits
			// directly beside the blank.
			int row = y / board.tileHeight;
			int col = x / board.tileWidth;
	    	if ((board.getState() != PuzzleBoard.stateSolved) && (!showHelp))
	        {
	        	board.tryMoveByTouch(row, col);	        	
	        }
		}
        
    }

}
