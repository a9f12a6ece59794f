package belrilix;

public class PuzzleNext {
  
  int puzzleNbr;
  int dx, dy, dz;
  
  /**
   * PuzzlePlay reads only puzzleNbr, as a box index of a neighbouring cell.
   */
  public PuzzleNext (int p, int dx, int dy, int dz) {
    puzzleNbr = p;
    this.dx = dx;
    this.dy = dy;
    this.dz = dz;
  }
}
