package belrilix;

public class PuzzleNext {
  
  int key;
  int dx, dy, dz;
  
  /**
   * PuzzlePlay reads only key, the box index of a neighbouring cell.
   */
  public PuzzleNext (int p, int dx, int dy, int dz) {
    key = p;
    this.dx = dx;
    this.dy = dy;
    this.dz = dz;
  }
}
