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
	int level,moves,lines,originX,baseY, rowHeight,width,score,pad,spacing;

	HudPanel(BitmapFont f,GridLoader[] iconz,GridLoader _icon,int _level,int _moves,int _lines,int _c,int y,int w,int h)
	{
		icons=iconz;
		icon=_icon;
		level=_level;
		moves=_moves;
		lines=_lines;
		originX=_c;
		font=f;
		layout=new RevealAnimation(_c, y,w,h);
		label="Rekord";
		width=h;
		rowHeight=layout.m_yStart+3;
		baseY=(h-layout.analyze)/2+5;
	}

	void draw(DirectGraphics g)
	{
		layout.paint(g);
		// Content is drawn only in state 1. activate sets state 2 and deactivate sets 0.
		if (layout.state==1)
		{
			font.drawString(g, label, rowHeight, baseY);
			// Each of the three values is drawn the same way: the shared background icon, then its
			// own icon one pixel right and down on top of it, then the number 11 pixels right of
			// the background. The columns start at x 24, 52 and 80, so icons needs at least three
			// entries.
			g.drawPixels(icon.cells,true, 0, icon.width,24,baseY+font.height+2, icon.width,icon.height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			g.drawPixels(icons[0].cells,true, 0, icons[0].width,25,baseY+font.height+3, icons[0].width,icons[0].height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			font.drawString(g,Integer.toString(level),35, baseY+font.height+1);
			g.drawPixels(icon.cells,true, 0, icon.width,52,baseY+font.height+2, icon.width,icon.height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			g.drawPixels(icons[1].cells,true, 0, icons[1].width,53,baseY+font.height+3, icons[1].width,icons[1].height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			font.drawString(g,Integer.toString(moves),63, baseY+font.height+1);
			g.drawPixels(icon.cells,true, 0, icon.width,80,baseY+font.height+2, icon.width,icon.height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			g.drawPixels(icons[2].cells,true, 0, icons[2].width,81,baseY+font.height+3, icons[2].width,icons[2].height,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			font.drawString(g,Integer.toString(lines),91, baseY+font.height+1);
		}
	}

	void activate()
	{

		layout.setImageIndex(2);

	}
	
	void deactivate()
	{

		layout.setImageIndex(0);

	}
	
}
