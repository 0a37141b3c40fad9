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

void moveTo(int srcTile, int destTile, int srcVar, int destVar, int steps, int totalFrames) {
    frame = 0;
    this.totalFrames = totalFrames;
    this.steps = steps;
    // Style 128 uses an 8-pixel cell pitch; any other style uses 6.
    if (style == 128) {
      if (destTile % 2 == 0) startX = srcTile * (7 + 1) + 3;
      else startX = srcTile * (7 + 1) + 7;
      if (destVar % 2 == 0) startY = srcVar * (7 + 1) + 3;
      else startY = srcVar * (7 + 1) + 7;
      targetX = destTile * 6 + 2 + 20;
      targetY = destVar * 6 + 2 + 20;
    } else {
      if (destTile % 2 == 0) startX = srcTile * (5 + 1) + 2;
      else startX = srcTile * (5 + 1) + 5;
      if (destVar % 2 == 0) startY = srcVar * (5 + 1) + 2;
      else startY = srcVar * (5 + 1) + 5;
      targetX = destTile * 5 + 2;
      targetY = destVar * 5 + 2;
    }
    // Positions are fixed point scaled by 1000, and totalFrames must be nonzero. A 12-pixel span
    // over 4 frames gives a step of 3000, so frame 2 lands 6 pixels in.
    stepX = (startY - startX) * 1000 / totalFrames;
    stepY = (targetY - targetX) * 1000 / totalFrames;

    advance();
  }

  void advance() {
    prevX = curX;
    prevY = curY;
    curX = startX + stepX * frame / 1000;
    curY = targetX + stepY * frame / 1000;
    // frame stops at totalFrames, so later calls hold the final position.
    if (frame < totalFrames) {
      frame++;
    }
  }

  MoveAnimator(int style) {
    this.style = style;
  }

}
