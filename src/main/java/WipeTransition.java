import com.nokia.mid.ui.DirectGraphics;

/**
 * Draws the animated overlay, one frame per draw call. It opens as a row of cells growing from the
 * centre, then strips growing up and down, and closes in reverse.
 */
public class WipeTransition {
    //number of pixels wide all the pixel covers are. boost this to change pixel size
    private static final int cellSize = 4;
    //state of the wipe transition (how visible it is)
    //0 is opening, drawn while expanding
    //1 is fully covering
    //2 is closing, drawn while shrinking
    //3 is closed, not drawn
    int state;
    /**
     * Within states 0 and 2: phase 0 works on the single row of cells, phase 1 on the full-width
     * strips.
     */
    private int phase;
    int widthPx;
    int heightPx;

    //counted in cells, not pixels
    int columns;
    int rows;

    //pixel position of the center cell where the wipe animation starts
    int centerX;
    int centerY;
    //how many cells the wipe currently reaches out from the center
    private int step;

    private short[] pattern = {
            (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad,
            (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad,
            (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad,
            (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad, (short) 0xa8ad,
    };
    //whats going to be drawn
    private short[] pixels;
    //x offset for drawing the overlay
    int offsetX;


    WipeTransition(int width,int height,int screenWidth,int screenHeight){
        this.state = 0;
        this.phase = 0;
        this.step = 0;
        // Rounds up and forces columns odd and rows even. For example, 100 becomes 25+1=26 columns,
        // bumped to 27, and 26 rows (kept).
        this.columns = (width/cellSize)+1;
        this.rows = (height/cellSize)+1;
        if(this.columns%2==0){
            this.columns++;
        }
        if(this.rows%2==1){
            this.rows++;
        }
        this.widthPx = this.columns * cellSize;
        this.heightPx = this.rows * cellSize;

        this.centerX = ((screenWidth - cellSize) / 2);
        this.offsetX = ((screenWidth - this.widthPx) / 2);

        this.centerY = ((screenHeight - cellSize) / 2);


        //generate stylish overlay: one strip of cells, cellSize pixels high
        this.pixels = new short[this.widthPx * cellSize];
        // Tiles the 4x4 pattern once per column along a strip widthPx wide. cellSize*columns equals
        // widthPx, so line j of the tile starts at j*widthPx.
        for (int i = 0; i < this.columns; i++) {
            for (int j = 0; j < cellSize; j++) {
                for (int k = 0; k < cellSize; k++) {
                    this.pixels[i * cellSize + k + j * cellSize * columns] = this.pattern[j * cellSize + k];

                }
            }
        }

    }
    public void setState(int state){
        this.state = state;
        if(this.state == 2){
            this.phase = 1;
            // Closing starts from the fully open strip extent, the same bound draw uses in state
            // 1.
            this.step = this.rows/2;
        }else{
            this.phase = 0;
            this.step = 0;
        }
    }
    public int getState(){
        return this.state;
    }

    public void draw(DirectGraphics graphics){
        switch(this.state){
            case 0://wipe open
                if (this.phase == 0) {
                    for (int i = this.centerX-this.step*cellSize; i <= this.centerX+this.step*cellSize; i += cellSize) {
                        // Format 4444 is 16-bit ARGB with 4 bits per channel, drawn with
                        // transparency.
                        graphics.drawPixels( this.pattern, true, 0, cellSize, i, this.centerY, cellSize,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    // Grows two cells per frame.
                    this.step += 2;
                    if (this.step > this.columns / 2) {
                        this.phase = 1;
                        this.step = 0;
                    }
                } else {
                    for (int i = this.centerY-this.step*cellSize; i <= this.centerY+this.step*cellSize; i += cellSize) {
                        graphics.drawPixels( this.pixels, true, 0, this.widthPx, this.offsetX, i, this.widthPx,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    this.step += 2;
                    if (this.step > this.rows / 2) this.state = 1;
                }
                break;
            case 1://end state
                // Draws rows/2 strips on each side of the centre plus the centre one: rows+1
                // strips in all.
                for (int i = this.centerY-(this.rows/2)*cellSize; i <= this.centerY+(this.rows/2)*cellSize; i += cellSize) {
                    graphics.drawPixels( this.pixels, true, 0, this.widthPx, this.offsetX, i, this.widthPx,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
                break;
            case 2://wipe closed
                if (this.phase == 0) {
                    for (int i = this.centerX-this.step*cellSize; i <= this.centerX+this.step*cellSize; i += cellSize) {
                        graphics.drawPixels( this.pattern, true, 0, cellSize, i, this.centerY, cellSize,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    this.step -= 2;
                    // Going below zero ensures the step-0 centre cell was drawn once before the
                    // overlay hides.
                    if (this.step < 0) this.state = 3;
                } else {
                    for (int i = this.centerY-this.step*cellSize; i <= this.centerY+this.step*cellSize; i += cellSize) {
                        graphics.drawPixels( this.pixels, true, 0, this.widthPx, this.offsetX, i, this.widthPx,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    this.step -= 2;
                    if (this.step < 0) {
                        this.phase = 0;
                        // The row then shrinks from the same width it reached while opening.
                        this.step = this.columns / 2;
                    }
                }
                break;
            case 3:
                break;
            default:
                break;

        }
    }
}
