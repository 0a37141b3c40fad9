/**
 * Holds a column and row and derives pixels: x = column*6, plus 3 on odd rows; y = row*5 + 4.
 */
class Cell
{
  int column;
  int row;
  int pixelX = 0;
  int pixelY = 0;
  void computePixels()
  {
    if (row % 2 == 0)
      pixelX = column * 6 + 3 - 4 + 1;
    else
      pixelX = column * 6 + 3 + 3 - 4 + 1;

    pixelY = row * 5 + 3 + 1;
  }
  Cell(int i, int j)
  {
    column = i;
    row = j;
    computePixels();
  }
}
