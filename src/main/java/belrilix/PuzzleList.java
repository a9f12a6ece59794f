/*
 * Turns each piece string in BelriLix.pd into the set of its distinct rotations, stored as
 * PuzzleKeys in puzzleSet under the piece number, and formats them as a table. setup parses the
 * pieces, and addRot enumerates rotations through PuzzleRot. When the unique option is on, it
 * keeps a reduced subset for at most one piece.
 */
package belrilix;

import java.util.HashSet;
import java.util.Iterator;

public class PuzzleList {

  public Puzzle tmp = null;
  
  public int pmax = 0;
  HashSet<PuzzleKey>[] puzzleSet = null;
  
  public PuzzleList(int n){
    tmp = new Puzzle(n);
    // Slots for empty definitions stay null, and getDisp skips them.
    puzzleSet = new HashSet[BelriLix.MAXPUZZLE];
    setup();        
  }

  private void setup() {
    BelriLix.Dimension origPuzzleType = BelriLix.puzzleType;
    // With a 3D box the puzzle type is forced to 3D so that the Puzzle constructor reads z; the
    // original type is restored afterwards.
    if (BelriLix.boxType == BelriLix.Dimension.is3D) {
      BelriLix.puzzleType = BelriLix.Dimension.is3D;
    }
    BelriLix.pMax = BelriLix.pd.size();
    boolean uniqueFnd = false;
    for (int i=0; i<BelriLix.pMax; i++) {
      String xyz = BelriLix.pd.get(i);
      
      if ((xyz.length() > 0) ) {
        // uniqueFnd becomes true the first time addRot keeps a reduced set, so every later piece
        // keeps all its rotations.
        if (! addRot(new Puzzle(xyz), pmax, uniqueFnd ) ) uniqueFnd = true;
      }
      // Incremented for empty strings too, so piece numbers match the indices in pd.
      pmax++;
    }
    if (BelriLix.boxType == BelriLix.Dimension.is3D) {
      BelriLix.puzzleType = origPuzzleType;
    }
  }
  
  /**
   * A 3D box keeps rotation 0 only, a 2D box keeps rotations 0 and 1, and any other box type keeps
   * all.
   */
  private boolean useThisRot(int rot) {
    if (BelriLix.boxType == BelriLix.Dimension.is3D) return rot == 0;
    if (BelriLix.boxType == BelriLix.Dimension.is2D) return rot < 2;   
    return true;
  }
  
  private boolean addRot(Puzzle tmp, int p, boolean uniqueFnd ) {
    
    boolean addAllRot = true;
    
    PuzzleRot pr = new PuzzleRot(tmp);
    pr.rotAll();

    // The reduction applies only when PuzzleRot reports 24 rotations for a 3D box, or 8 for any
    // other box.
    if ( BelriLix.unique && (! uniqueFnd) && (
        ((BelriLix.boxType == BelriLix.Dimension.is3D ) && (pr.getMaxRot() == 24)) 
        ||
        ((BelriLix.boxType != BelriLix.Dimension.is3D ) && (pr.getMaxRot() == 8)) ) 
    ) {
      addAllRot = false;
    }
    
    puzzleSet[p] = new HashSet<PuzzleKey>();
    // Keys that are equal under equals collapse into one entry in the HashSet.
    for (PuzzleKey pkUpd : pr.rotate) {
      int rot = pkUpd.rotNbr;
     
      if (! addAllRot) {
        if (useThisRot(rot)) {
          puzzleSet[p].add(pkUpd);
          BelriLix.outln("\tpuzzle " + p + " use limited rotations");
        }
      } else { 
        puzzleSet[p].add(pkUpd);
      }      
    }
    
    return addAllRot;
  }

  private String dispPart (int pNbr, PuzzleKey pk) {  
  
    StringBuffer sb = new StringBuffer();
    sb.append("  ");
        
    boolean[][][] box = new boolean[BelriLix.MAXBOX][BelriLix.MAXBOX][BelriLix.MAXBOX];
    int zmax=0, ymax=0, xmax=0;
    
    int nn = pk.key.length;
    int rot = pk.rotNbr;

    for (int i=0; i<nn; i++) {      
      int x = pk.getX(i);
      int y = pk.getY(i);
      int z = pk.getZ(i);
      
      box[x][y][z] = true;
      
      if (x > xmax) xmax = x;      
      if (y > ymax) ymax = y;      
      if (z > zmax) zmax = z;  
      if (BelriLix.puzzleType == BelriLix.Dimension.is3D) {
        sb.append("["+x+","+y+","+z+"]");
      } else {
        sb.append("["+x+","+y+"]");      
      }
    }

    // Turns each largest coordinate into an extent, as in Puzzle.getMaxX.
    zmax++;
    ymax++;
    xmax++;
    
    String dim = "2D";
    
    // The piece is 3D if every extent exceeds 1. Product equals sum minus 2 exactly when at least
    // two extents are 1: e.g. 4,1,1 gives 4 = 4 (1D), but 2,2,1 gives 4 against 3 (2D).
    if ((xmax > 1) && (ymax > 1) && (zmax > 1) ) {
      dim = "3D";
    } else if (xmax*ymax*zmax == xmax + ymax + zmax -2) {
      dim = "1D";
    }
    
    String xx = String.format("%3d %3s ", pNbr, dim);
    xx += String.format("%3d %3d %3d ", rot, xmax, ymax);
    
    if (BelriLix.puzzleType == BelriLix.Dimension.is3D) {
      return xx + String.format("%3d %s\n", zmax, sb);      
    } else {
      return xx + String.format("    %s\n", sb);      
    }
  }

  public void dispSeq(int box[]) {
        
    // Nothing is printed when the box X size is 0.
    if (BelriLix.boxX == 0) return;

    System.out.print(BelriLix.dash);
    System.out.println("\t\tSequence: X->    X(Z=1)->  X(Z=2)-> ..." );
    System.out.println(BelriLix.dash);
    
    StringBuffer sb = new StringBuffer("\t\t");
    for (int z = 0; z < BelriLix.boxZ; z++) {      
      for (int y = 0; y < BelriLix.boxY; y++) {
        for (int x = 0; x < BelriLix.boxX; x++) {
          int i = BelriLix.getKey(x, y, z);
          // Every cell that is not IsWhole shows its box index and holes show "_", with one row
          // per y and a blank line between z layers.
          if ( box[i] != BelriLix.IsWhole ) {
            sb.append( i + "\t");
          } else {
            sb.append( "_\t");
          }
        }
        sb.append( "\n\t\t");
      }
      sb.append( "\n\t\t");
    }
    System.out.println(sb + "\n");
  }
  
  public static String getPuzzleParts(int p) {
    return BelriLix.pd.get(p);
  }
  
  public String getDisp() {

    StringBuffer sb = new StringBuffer();

    if (BelriLix.puzzleType == BelriLix.Dimension.is3D) {
      sb.append("\t" + pmax + " puzzle defined for 3D puzzles\n");
      sb.append("\tpNbr dim rot  X   Y   Z  vector\n");
    }    
    if (BelriLix.puzzleType == BelriLix.Dimension.is1D) {
      sb.append("\t" + pmax + " puzzle defined for 1D puzzles\n");
      sb.append("\tpNbr dim rot  X   Y     vector\n");
    }    
    
    if (BelriLix.puzzleType == BelriLix.Dimension.is2D) {
      sb.append("\t" + pmax + " puzzle defined for 2D puzzles\n");
      sb.append("\tpNbr dim rot  X   Y       vector\n");
    }    
    // Pieces with no parsed definition have no set and print no rows.
    for (int p=0; p<pmax; p++) {
      if (puzzleSet[p] != null) {
        for (Iterator<PuzzleKey> it = puzzleSet[p].iterator(); it.hasNext(); ) {
          PuzzleKey pk = it.next();
          sb.append("\t" + dispPart(p, pk));
        }  
      }      
    }
    return sb.toString();
  }
}
