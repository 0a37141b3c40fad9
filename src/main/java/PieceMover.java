/**
 * Moves a piece's pixel position between two board cells over numSteps frames, with steps scaled
 * by 1000. start computes the path and shows frame 0, and each advance goes one frame further.
 */
class PieceMover
{
	short[] table=new short[49];
	int player,index;
	int step=0,steps=0,fromX=0,fromY=0,toX=0,toY=0,dx,dy,curX=0,curY=0,prevX=0,prevY=0;

	void start(int fromCol,int fromRow,int toCol,int toRow,int player,int numSteps)
	{
		step=0;
		steps=numSteps;
		this.player=player;
		// odd rows are shifted by half a cell
		if (fromRow%2==0)
			fromX=fromCol*8+3;
		else
			fromX=fromCol*8+7;
		if (toRow%2==0)
			toX=toCol*8+3;
		else
			toX=toCol*8+7;
		fromY=fromRow*6+2+25;
		toY=toRow*6+2+25;
		// Column 0 to column 2 on even rows over 4 steps: x runs from 3 to 19, so dx = 1000*16/4 =
		// 4000.
		dx=1000*(toX-fromX)/numSteps;
		dy=1000*(toY-fromY)/numSteps;
		advance();
	}
	
	// pick next frame position
	void advance()
	{
		prevX=curX;
		prevY=curY;
		curX=fromX+dx*step/1000;
		curY=fromY+dy*step/1000;
		if (step<steps)
			step++;
	}
	
	PieceMover(int idx)
	{
		index=idx;
	}
}
