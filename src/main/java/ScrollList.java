/*
 * Shows up to visibleCount strings from items, starting at scrollOffset, once the RevealAnimation
 * box reaches state 1. An up arrow appears while the list is scrolled and a down arrow while more
 * items remain. scrollUp and scrollDown keep the offset between 0 and itemTotal-visibleCount;
 * deactivate closes the box and resets it.
 */
import com.nokia.mid.ui.DirectGraphics;

// Scrollable list of strings with up/down arrows, shown in an animated frame.
class ScrollList
{
	short[] shapeOne = {		// downward triangle, shown when more items follow
			-4096,-4096,-4096,-4096,-4096,
			0,-4096,-4096,-4096,0,
			0,0,-4096,0,0,
	};
	short[] shapeTwo = {	// upward triangle, shown when the list is scrolled down
			0,0,-4096,0,0,
			0,-4096,-4096,-4096,0,
			-4096,-4096,-4096,-4096,-4096,
	};
	RevealAnimation layout;
	BitmapFont font, smallFont;

	String[] items;
	int width, visibleCount, screenHeight, textX, textY, scrollOffset = 0, itemTotal;

	/**
	 * _cnt is the item count, used instead of the array length. Text starts 5 pixels inside the
	 * box and 4 below its top.
	 */
	ScrollList(BitmapFont f, String[] _items, int _cnt, int _width, int _height, int vis, int _screenWidth, int _screenHeight)
	{
		width = _width + 1;
		visibleCount = vis;
		font = f;
		layout = new RevealAnimation(width, _height, _screenWidth, _screenHeight);
		items = _items;
		screenHeight = _screenHeight;
		itemTotal = _cnt;

		textX = layout.boxX + 5;
		textY = (_screenHeight - layout.boxHeight) / 2 + 4;
	}

	void draw(DirectGraphics g)
	{
		layout.paint(g);
		if (layout.state == 1) {
			for (int i = 0; i < visibleCount; i++)
				if (i + scrollOffset < itemTotal)
					font.drawString(g, items[i + scrollOffset], textX, textY + i * font.height);
			if (scrollOffset != 0)
				g.drawPixels(shapeTwo,true, 0, 5, layout.boxX+layout.boxWidth-6, (screenHeight-layout.boxHeight)/2+2, 5,3 ,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			if (scrollOffset+visibleCount!= itemTotal)
				g.drawPixels(shapeOne,true, 0, 5, layout.boxX+layout.boxWidth-6, (screenHeight-layout.boxHeight)/2+layout.boxHeight-4, 5,3 ,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
	}

	void activate()
	{
		layout.setState(2);
	}

	void deactivate()
	{
		layout.setState(0);
		scrollOffset=0;
	}

	void setItems(String[] _items)
	{
		items = _items;
	}

	void scrollDown()
	{
		// With 8 items and 5 visible, the offset stops at 3, showing items 3 to 7.
		if (scrollOffset < itemTotal - visibleCount)
			scrollOffset++;
	}

	void scrollUp()
	{
		if (scrollOffset > 0)
			scrollOffset--;
	}
}
