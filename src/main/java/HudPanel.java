/*
 * Draws a panel inside a RevealAnimation box. draw always paints the box, but adds the label and
 * the three counts only while the animation state is 1. Each count sits at x 24, 52 or 80, after
 * the shared background icon with one icons entry laid over it. activate and deactivate only set
 * the animation state to 2 or 0.
 */
import com.nokia.mid.ui.DirectGraphics;

// Panel showing a label and three numbers, each next to an icon drawn over a common background icon.
class HudPanel
{
	short[] shapeOne = {		// downward triangle
			-4096,-4096,-4096,-4096,-4096,
			0,-4096,-4096,-4096,0,
			0,0,-4096,0,0,
	};
	short[] shapeTwo = {	// upward triangle
			0,0,-4096,0,0,
			0,-4096,-4096,-4096,0,
			-4096,-4096,-4096,-4096,-4096,
	};
	RevealAnimation layout;
	BitmapFont font;
	String label;
	GridLoader[]  icons;
	GridLoader icon;
	int pieces1,pieces2,pieces3,boxWidth,baseY, labelX,screenHeight,score,pad,spacing;

	HudPanel(BitmapFont f,GridLoader[] _icons,GridLoader _icon,int _pieces1,int _pieces2,int _pieces3,int _boxWidth,int _boxHeight,int _screenWidth,int _screenHeight)
	{
		icons=_icons;
		icon=_icon;
		pieces1=_pieces1;
		pieces2=_pieces2;
		pieces3=_pieces3;
		boxWidth=_boxWidth;
		font=f;
		layout=new RevealAnimation(_boxWidth, _boxHeight,_screenWidth,_screenHeight);
		label="Rekord";
		screenHeight=_screenHeight;
		labelX=layout.boxX+3;
		// The label sits 5 pixels below the top of the vertically centred box, so a 128-high
		// screen and a 60-high box give baseY 39.
		baseY=(_screenHeight-layout.boxHeight)/2+5;
	}

	void draw(DirectGraphics g)
	{
		layout.paint(g);
		// icons must hold at least three grids, one per count.
		if (layout.state==1)
		{
			font.drawString(g, label, labelX, baseY);
			// Icon rows start font.height+2 below the label, each overlay is one pixel right and
			// down of its background, and the number starts 11 pixels right of it.
			g.drawPixels(icon.cells,true, 0, icon.width,24,baseY+font.height+2, icon.width,icon.height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			g.drawPixels(icons[0].cells,true, 0, icons[0].width,25,baseY+font.height+3, icons[0].width,icons[0].height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			font.drawString(g,Integer.toString(pieces1),35, baseY+font.height+1);
			g.drawPixels(icon.cells,true, 0, icon.width,52,baseY+font.height+2, icon.width,icon.height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			g.drawPixels(icons[1].cells,true, 0, icons[1].width,53,baseY+font.height+3, icons[1].width,icons[1].height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			font.drawString(g,Integer.toString(pieces2),63, baseY+font.height+1);
			g.drawPixels(icon.cells,true, 0, icon.width,80,baseY+font.height+2, icon.width,icon.height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			g.drawPixels(icons[2].cells,true, 0, icons[2].width,81,baseY+font.height+3, icons[2].width,icons[2].height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			font.drawString(g,Integer.toString(pieces3),91, baseY+font.height+1);
		}
	}

	void activate()
	{

		layout.setState(2);

	}
	
	void deactivate()
	{

		layout.setState(0);

	}
	
}
