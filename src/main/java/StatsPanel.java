/*
 * Draws a panel that slides in through a WipeTransition and, once shown, displays a fixed label
 * and three values, each beside a shared frame icon with its own icon drawn one pixel inside.
 * activate and deactivate only set the transition state; paint draws the transition on every call
 * and adds the content only while that state is 1.
 */
import com.nokia.mid.ui.DirectGraphics;

class StatsPanel {

  WipeTransition layout;
  BitmapFont font;
  String label;
  GridLoader icons[];
  GridLoader icon;
  int valueOne, valueTwo, valueThree;
  int width;
  int screenHeight;
  int pad;
  int labelX;
  int labelY;
  int ts;
  int gap;
  
  short upArrow[] = {
    -4096, -4096, -4096, -4096, -4096,
    0, -4096, -4096, -4096,
    0, 0, 0, -4096,
    0, 0
  };
  short downArrow[] = {
    0, 0, -4096, 0, 0,
    0, -4096, -4096, -4096,
    0, -4096, -4096, -4096, -4096, -4096
  };
  
  /**
   * width and height size the transition; screenHeight is kept to centre the label vertically.
   */
  StatsPanel(BitmapFont font, GridLoader[] icons, GridLoader icon, int valueOne, int valueTwo, int valueThree, int width, int height, int screenWidth, int screenHeight) {
    this.icons = icons;
    this.icon = icon;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.width = width;
    this.font = font;
    layout = new WipeTransition(width, height, screenWidth, screenHeight);
    this.label = "Rekord";
    this.screenHeight = screenHeight;
    this.labelX = layout.offsetX + 3;
    // The label is centred vertically in the panel body. With screenHeight 30 and a body 20 high,
    // it sits at 5 + 5 = 10.
    this.labelY = (screenHeight - layout.heightPx) / 2 + 5;   
  }

  void paint(DirectGraphics g) {
    layout.draw(g);
    // Content is added only while the transition's state is 1, which neither activate nor
    // deactivate sets directly.
    if (
        layout.state == 1) {
      font.drawString(g, label, labelX, labelY);
      // Each value gets the frame icon at labelY + font.height + 2, its own icon one pixel right
      // and down from it, and its number 9 pixels right of the frame; the three columns start at x
      // 14, 37 and 60.
      g.drawPixels(
          icon.cells, true, 0, icon.width, 14, labelY + font.height + 2, icon.width, icon.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
      g.drawPixels(
        icons[0].cells, true, 0, icons[0].width, 15, labelY + font.height + 3, icons[0].width, icons[0].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
      // The number's top sits two pixels above the frame icon's top.
      font.drawString(g, Integer.toString(valueOne), 23, labelY + font.height);
      
      g.drawPixels(
          icon.cells, true, 0, icon.width, 37, labelY + font.height + 2, icon.width, icon.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
      g.drawPixels(
        icons[1].cells, true, 0, icons[1].width, 38, labelY + font.height + 3, icons[1].width, icons[1].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
      font.drawString(g, Integer.toString(valueTwo), 46, labelY + font.height);
      
      g.drawPixels(
          icon.cells, true, 0, icon.width, 60, labelY + font.height + 2, icon.width, icon.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
      g.drawPixels(
        icons[2].cells, true, 0, icons[2].width, 61, labelY + font.height + 3, icons[2].width, icons[2].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
      font.drawString(g, Integer.toString(valueThree), 69, labelY + font.height);
    }
  }

  void activate() {
    layout.setState(2);
  }

  void deactivate() {
    layout.setState(0);
  }
}
