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


    WipeTransition(int height,int width,int boardx,int boardy){
        this.state = 0;
        this.phase = 0;
        this.step = 0;
        // Rounds up and forces columns even and rows odd. For example, 100 becomes 25+1=26 columns
        // (kept) and 26 rows, bumped to 27.
        this.columns = (width/cellSize)+1;
        this.rows = (height/cellSize)+1;
        if(this.columns%2==1){
            this.columns++;
        }
        if(this.rows%2==0){
            this.rows++;
        }
        this.widthPx = this.columns * cellSize;
        this.heightPx = this.rows * cellSize;

        this.centerX = ((boardx - cellSize) / 2);
        this.offsetX = ((boardx - this.heightPx) / 2);

        this.centerY = ((boardy - cellSize) / 2);


        //generate stylish overlay: one strip of cells, cellSize pixels high
        this.pixels = new short[this.heightPx * cellSize];
        // Tiles the 4x4 pattern once per row along a strip heightPx wide. cellSize*rows equals
        // heightPx, so line j of the tile starts at j*heightPx.
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < cellSize; j++) {
                for (int k = 0; k < cellSize; k++) {
                    this.pixels[i * cellSize + k + j * cellSize * rows] = this.pattern[j * cellSize + k];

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
            this.step = this.columns/2;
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
                    // Grows two cells per frame. The test uses rows, not columns, to end the
                    // horizontal phase.
                    this.step += 2;
                    if (this.step > this.rows / 2) {
                        this.phase = 1;
                        this.step = 0;
                    }
                } else {
                    for (int i = this.centerY-this.step*cellSize; i <= this.centerY+this.step*cellSize; i += cellSize) {
                        graphics.drawPixels( this.pixels, true, 0, this.heightPx, this.offsetX, i, this.heightPx,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    this.step += 2;
                    if (this.step > this.columns / 2) this.state = 1;
                }
                break;
            case 1://end state
                // Draws columns/2 strips on each side of the centre plus the centre one: columns+1
                // strips in all.
                for (int i = this.centerY-(this.columns/2)*cellSize; i <= this.centerY+(this.columns/2)*cellSize; i += cellSize) {
                    graphics.drawPixels( this.pixels, true, 0, this.heightPx, this.offsetX, i, this.heightPx,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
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
                        graphics.drawPixels( this.pixels, true, 0, this.heightPx, this.offsetX, i, this.heightPx,cellSize,0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    this.step -= 2;
                    if (this.step < 0) {
                        this.phase = 0;
                        // The row then shrinks from the same width it reached while opening.
                        this.step = this.rows / 2;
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
