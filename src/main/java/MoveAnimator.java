/**
 * Moves a point linearly between two cells of a grid whose odd rows are shifted right. moveTo
 * turns both cells into pixels and sets per-frame deltas, then calls advance; each later advance
 * saves the old position in prevX/prevY and computes the next, stopping at totalFrames.
 */
class MoveAnimator {
  short buffer[] = new short[7 * 7];
  int steps;
  int style;
  int frame = 0;
  int totalFrames = 0;
  int startX = 0;
  int targetX = 0;
  int startY = 0;
  int targetY = 0;
  int stepX;
  int stepY;
  int curX = 0;
  int curY = 0;
  int prevX = 0;
  int prevY = 0;

void moveTo(int fromCol, int fromRow, int toCol, int toRow, int steps, int totalFrames) {
    frame = 0;
    this.totalFrames = totalFrames;
    this.steps = steps;
    if (style == 128) {
      if (fromRow % 2 == 0) startX = fromCol * (7 + 1) + 3;
      else startX = fromCol * (7 + 1) + 7;
      if (toRow % 2 == 0) targetX = toCol * (7 + 1) + 3;
      else targetX = toCol * (7 + 1) + 7;
      startY = fromRow * 6 + 2 + 20;
      targetY = toRow * 6 + 2 + 20;
    } else {
      if (fromRow % 2 == 0) startX = fromCol * (5 + 1) + 2;
      else startX = fromCol * (5 + 1) + 5;
      if (toRow % 2 == 0) targetX = toCol * (5 + 1) + 2;
      else targetX = toCol * (5 + 1) + 5;
      startY = fromRow * 5 + 2;
      targetY = toRow * 5 + 2;
    }
    // Deltas are kept in thousandths of a pixel; a totalFrames of zero throws ArithmeticException.
    stepX = (targetX - startX) * 1000 / totalFrames;
    stepY = (targetY - startY) * 1000 / totalFrames;

    advance();
  }

  void advance() {
    prevX = curX;
    prevY = curY;
    curX = startX + stepX * frame / 1000;
    curY = startY + stepY * frame / 1000;
    // Frame stops at totalFrames, so curX then stays at targetX.
    if (frame < totalFrames) {
      frame++;
    }
  }

  MoveAnimator(int style) {
    this.style = style;
  }

}
