import com.nokia.mid.ui.DirectGraphics;

class CountOverlay{
    int count;
    String label;
    BitmapFont host;
    int originX;
    int originY;
    int screenWidth;
    int screenHeight;

    int maxCount;
    int minCount;

    WipeTransition board;

    short[] upperMarker = {
            (short)0x0000, (short)0x0000, (short)0xf000, (short)0x0000, (short)0x0000,
            (short)0x0000, (short)0xf000, (short)0xf000, (short)0xf000, (short)0x0000,
            (short)0xf000, (short)0xf000, (short)0xf000, (short)0xf000, (short)0xf000
    };

    short[] lowerMarker = {
            (short)0xf000, (short)0xf000, (short)0xf000, (short)0xf000, (short)0xf000,
            (short)0x0000, (short)0xf000, (short)0xf000, (short)0xf000, (short)0x0000,
            (short)0x0000, (short)0x0000, (short)0xf000, (short)0x0000, (short)0x0000
    };

    /**
     * The arguments fill WipeTransition's height, width, boardx and boardy in that order.
     */
    CountOverlay(BitmapFont host, String name, int startingCount, int minCount, int boardx, int boardy, int pixelratio, int screenHeight){
        this.screenWidth = boardx;
        this.host = host;
        this.board = new WipeTransition(boardx,boardy,pixelratio,screenHeight);
        this.label = name;
        this.screenHeight = screenHeight;
        this.count = startingCount;
        // The starting count is also the ceiling, so the count can only drop and climb back.
        this.maxCount = startingCount;
        this.minCount = minCount;

        // Text origin sits 5 pixels inside the overlay's top-left corner.
        this.originX = this.board.offsetX + 5;
        this.originY = ((screenHeight - this.board.widthPx) / 2) + 5;

    }

    void draw(DirectGraphics graphics){
        this.board.draw(graphics);
        // Text and markers appear only once fully covered. They are drawn after the board so they
        // sit on top.
        if(this.board.state == 1){
            this.host.drawString(graphics,this.label,this.originX,this.originY+1);
            this.host.drawString(graphics,Integer.toString(this.count),this.originX+48,this.originY+1);

            //arrow markers at the top and bottom right of the overlay
            graphics.drawPixels( this.upperMarker, true,0, 5, this.board.offsetX+this.board.heightPx -6, ((this.screenHeight - this.board.widthPx)/2)+2, 5, 3,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            // Each marker is 5x3 and sits 6 pixels in from the right edge. The lower one ends 1
            // pixel above the bottom.
            graphics.drawPixels( this.lowerMarker, true,0, 5, this.board.offsetX+this.board.heightPx -6, ((this.screenHeight - this.board.widthPx)/2)+(this.board.widthPx)-4, 5,3,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
    }

    void close(){
        this.board.setState(2);
    }

    void open(){
        this.board.setState(0);
    }

    void increment(){
        // If startingCount is below minCount, neither increment nor decrement changes the count.
        if(this.count < this.maxCount){
            this.count++;
        }
    }

    void decrement(){
        if(this.count > this.minCount){
            this.count--;
        }
    }

    int getCount(){
        return this.count;
    }
}
