package belrilix;

/**
 * A cell of the box by its coordinates; -opt orders the free cells by their distance from it.
 */
public class Pos {

  public final int x;
  public final int y;
  public final int z;

  public Pos(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
