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
	int columns, visibleCount, width, textX, textY, scrollOffset = 0, itemTotal;

	ScrollList(BitmapFont f, String[] _items, int _cnt, int cols, int x, int vis, int y, int w)
	{
		columns = cols + 1;
		visibleCount = vis;
		font = f;
		layout = new RevealAnimation(columns, x, y, w);
		items = _items;
		width = w;
		itemTotal = _cnt;

		textX = layout.m_yStart + 5;
		textY = (w - layout.analyze) / 2 + 4;
	}

	void draw(DirectGraphics g)
	{
		layout.paint(g);
		if (layout.state == 1) {
			for (int i = 0; i < visibleCount; i++)
				if (i + scrollOffset < itemTotal)
					font.drawString(g, items[i + scrollOffset], textX, textY + i * font.height);
			if (scrollOffset != 0)
				g.drawPixels(shapeTwo,true, 0, 5, layout.m_yStart+layout.measureText-6, (width-layout.analyze)/2+2, 5,3 ,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
			// The down arrow shows unless the last visible row is the last item.
			if (scrollOffset+visibleCount!= itemTotal)
				g.drawPixels(shapeOne,true, 0, 5, layout.m_yStart+layout.measureText-6, (width-layout.analyze)/2+layout.analyze-4, 5,3 ,0 ,DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
	}

	void activate()
	{
		layout.setImageIndex(2);
	}

	void deactivate()
	{
		layout.setImageIndex(0);
		// Resets the scroll position, so the list reopens at the top.
		scrollOffset=0;
	}

	/**
	 * itemTotal is not changed here, so the new array needs at least itemTotal entries.
	 */
	void setItems(String[] _items)
	{
		items = _items;
	}

	void scrollDown()
	{
		// Keeps scrollOffset between 0 and itemTotal - visibleCount.
		if (scrollOffset < itemTotal - visibleCount)
			scrollOffset++;
	}

	void scrollUp()
	{
		if (scrollOffset > 0)
			scrollOffset--;
	}
}
