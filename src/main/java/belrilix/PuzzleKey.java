/*
 * Gives the canonical form of a cell set: each cell is packed into one int and the array is
 * sorted, so pieces covering the same cells in any order get equal keys under equals, which
 * compares entry by entry. rotNbr stays -1 until the code that builds the key sets it.
 */
package belrilix;

import java.util.Arrays;

public class PuzzleKey { // object for unique placed puzzle

  public int[] key = null;
  private int hash;
  
  public int rotNbr = -1;
  
  public PuzzleKey(Puzzle puzzle) {
    int n = puzzle.x.length;
    key = new int[n];  
    updKey(puzzle);
  }

  public int getX(int i) {
    return key[i] % BelriLix.MAXBOX;
  }

  public int getY(int i) {
    return (key[i] >> 7) % BelriLix.MAXBOX;
  }

  public int getZ(int i) {
    return key[i] >> 14;
  }
  
  public Puzzle getPuzzle() {
    int n = key.length;
    Puzzle puzzle = new Puzzle(n);
    
    for (int i=0; i<n; i++) {
      puzzle.x[i] = getX(i);
      puzzle.y[i] = getY(i);
      puzzle.z[i] = getZ(i);
    }        
    return puzzle;
  }
  
  // x + y*128 + z*128*128
  public int key(int x, int y, int z) {
    // Each coordinate must lie in 0..127 for the fields not to overlap; (1, 2, 3) packs to 1 + 256
    // + 49152 = 49409.
    return x + (y << 7) + (z << 14);
  }
  
  private void updKey(Puzzle puzzle) {
    int n = key.length;
    for (int i=0; i<n; i++) {
      key[i] = key(puzzle.x[i], puzzle.y[i], puzzle.z[i]);      
    }
    Arrays.sort(key); 
  }

  @Override
  public int hashCode() {
    return hash;
  }
  
  @Override
  public boolean equals(Object o) {
    PuzzleKey pk = (PuzzleKey) o;
    for (int t=0; t<key.length; t++) {
      if (pk.key[t] != key[t]) return false;
    }
    return true;
  } 
}
