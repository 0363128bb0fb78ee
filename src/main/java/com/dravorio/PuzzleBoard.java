package com.dravorio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * grid[r][c] holds a tile index. Tile k is the piece cut from photo row k/size, column k%size.
 */
public final class PuzzleBoard
{
	//사진을 나눈 타일 이미지들
	public Image[] tiles; 
	//열과 좌표를 사용하여 그리드의 각 셀들에서 보여질 타일의 인덱스
    public int[][] grid;
    //현재 빈칸의 행과 열 좌표
    public int blankRow;
    public int blankCol;
    //타일 이동 횟수
    private int moveCount;
    public static int statePlaying = 1;
    public static int stateSolved = 3;

    //각 타일의 폭과 높이
    public int tileWidth;
    public int tileHeight;
	//퍼즐보드를 표시하는
    private PuzzleCanvas canvas;
    //보드가 사용하는 게임의 현재 상태
    private int state = statePlaying;
    //퍼즐게임 맞춤 난이도
    public int size = 3;
	public PuzzleBoard(PuzzleCanvas canvas, Image image, int size)
    {
        this.tiles = new Image[size * size];
        this.canvas = canvas;
        this.size = size;
        // Integer division drops leftover pixels, e.g. a 176-wide photo at size 3 gives 58-wide
        // tiles, and the last 2 columns are never shown.
        this.tileWidth = image.getWidth() / this.size;
        this.tileHeight = image.getHeight() / this.size;
        
       //타일 각각을  위치에 따라 이미지에서 자른다
        for (int row = 0; row < this.size; row++)
        {
            for (int col = 0; col < this.size; col++)
            {
            	// The index formula row*size+col must match the one in isSolved.
            	this.tiles[row * this.size + col] = Image.createImage(image, col * this.tileWidth, row * this.tileHeight, this.tileWidth, this.tileHeight, Sprite.TRANS_NONE);
            }            
        }                       
    }
	
    
	/**
	 * Requires grid to be set. The blank cell reports no tile.
	 */
	public final Image getTile(int row, int col)
    {
        if ((row == this.blankRow) && (col == this.blankCol))
            return null;
        else
            return this.tiles[this.grid[row][col]];            
    }


    /**
     * 빈칸의 좌표 설정  
     * 
     * @param row 행 좌표
     * @param col 열 좌표
     */
	public final void setBlank(int row, int col)
    {
		//빈칸에 해당하는 타일이 없는 셀의 위치를 지정
        this.blankRow = row;
        this.blankCol = col;
    }
    
    
    /**
     * Solved when every cell holds its own index, e.g. on 3x3 cell (1,2) holds 5.
     */
    private boolean isSolved()
    {
    	for (int i = 0; i < this.size; i++)
        {
    		for (int j = 0; j < this.size; j++)
            {
    			if (this.grid[i][j] != i * this.size + j)
                {
    		        return false;
                }
            }
        }
        return true;
    }
	
	  /**
     * Returns the current state of the board
     * 
     * @return board의 현재 상태
     */
    public final int getState()
    {
        return this.state;
    }



	/**
     * 방향키를 눌렀을 때 지정한 칸의 타일을 빈칸과 바꾼다.
     * 
     * @param row 이동하려는 타일의 행
     * @param col 이동하려는 타일의 열
     */
    public final boolean tryMove(int row, int col)
    {
        boolean moved = false;
        // Only -1 and size are rejected, since callers always pass a cell one step from the blank.
        if (row != -1 && col != this.size && col != -1 && row != this.size)
        {
        	swapWithBlank(row, col);
            moved = true;
        }
    	// 만약 이동이 되었다면
        if (moved)
        {
            this.moveCount++; // 이동 횟수 증가
            if (isSolved()) // 게임이 끝났다면
                this.state = stateSolved;
            this.canvas.repaint();
        }
        return moved;       
    }
    /**
     * Moves only a tile directly above, below, left or right of the blank. The four tests need
     * different positions, so at most one swaps.
     */
    public final boolean tryMoveByTouch(int row, int col)
    {
    	//터치한것이 같은 타일이면 패스
    	if(this.blankRow == row && this.blankCol == col){
    		return false;
    	}
        boolean moved = false;
        //윗쪽 확인
        if (row-1 == this.blankRow && col == this.blankCol)
        {
        	swapWithBlank(row, col);
            moved = true;
        }
        //아래쪽 확인
        if (row+1 == this.blankRow && col == this.blankCol)
        {
        	swapWithBlank(row, col);
            moved = true;
        }
        //좌측 확인
        if (row == this.blankRow && col-1 == this.blankCol)
        {
        	swapWithBlank(row, col);
        	
            moved = true;
        }
        //우측 확인
        if (row == this.blankRow && col+1 == this.blankCol){
        	swapWithBlank(row, col);
            moved = true;
        }
    	// 만약 이동이 되었다면
        if (moved)
        {
            this.moveCount++; // 이동 횟수 증가
            if (isSolved()) // 게임이 끝났다면
            	this.state = stateSolved;
            this.canvas.repaint();
        }
        return moved;       
    }
    
	//타일을 빈칸과 스왑(바꾸기)
    private void swapWithBlank(int row, int col)
    {
        //타일을 스왑
        final int temp = this.grid[row][col];
        // The blank cell's index travels with the blank, so it stays size*size-1.
        this.grid[row][col] = this.grid[this.blankRow][this.blankCol];
        this.grid[this.blankRow][this.blankCol] = temp;
        //빈칸의 새 좌표
        this.blankRow = row;
        this.blankCol = col;
    }
}
