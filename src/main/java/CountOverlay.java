/*
 * Shows a labelled counter on a panel centred on screen, and lets callers step the value between a
 * floor and the starting count. The panel's animation lives in the WipeTransition held in layout.
 * open and close only set its state, so draw must be called every frame for the wipe to advance.
 * The label, the value and the arrow markers appear only once the panel fully covers.
 */
import com.nokia.mid.ui.DirectGraphics;

class CountOverlay{
    int count;
    String label;
    BitmapFont font;
    int originX;
    int originY;
    int width;
    int screenHeight;

    /**
     * Set to the starting count, so increment can never raise the value above where it began.
     */
    int maxCount;
    int minCount;

    WipeTransition layout;

    /**
     * 5 pixels wide by 3 high, row-major, read by drawPixels with scanlength 5.
     */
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

    CountOverlay(BitmapFont font, String name, int startingCount, int minCount, int width, int height, int screenWidth, int screenHeight){
        this.width = width;
        this.font = font;
        this.layout = new WipeTransition(width,height,screenWidth,screenHeight);
        this.label = name;
        this.screenHeight = screenHeight;
        this.count = startingCount;
        this.maxCount = startingCount;
        this.minCount = minCount;

        this.originX = this.layout.offsetX + 5;
        // Panel top plus 5 px of padding; for example, screenHeight 208 and heightPx 104 give
        // (208-104)/2+5 = 57.
        this.originY = ((screenHeight - this.layout.heightPx) / 2) + 5;

    }

    void draw(DirectGraphics graphics){
        this.layout.draw(graphics);
        // State 1 is full cover, so nothing is drawn over a panel still wiping in or out.
        if(this.layout.state == 1){
            this.font.drawString(graphics,this.label,this.originX,this.originY+1);
            this.font.drawString(graphics,Integer.toString(this.count),this.originX+48,this.originY+1);

            //arrow markers at the top and bottom right of the overlay
            graphics.drawPixels( this.upperMarker, true,0, 5, this.layout.offsetX+this.layout.widthPx -6, ((this.screenHeight - this.layout.heightPx)/2)+2, 5, 3,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            // The marker is 3 rows high, so panel bottom minus 4 puts it just inside the lower
            // edge, mirroring the top marker at +2.
            graphics.drawPixels( this.lowerMarker, true,0, 5, this.layout.offsetX+this.layout.widthPx -6, ((this.screenHeight - this.layout.heightPx)/2)+(this.layout.heightPx)-4, 5,3,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
    }

    void close(){
        // Starts the shrink from full height, while open restarts the wipe from the centre cell.
        this.layout.setState(2);
    }

    void open(){
        this.layout.setState(0);
    }

    void increment(){
        // Keeps the count within minCount and maxCount; at a bound the call does nothing.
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
