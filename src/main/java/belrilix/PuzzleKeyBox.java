package belrilix;

import java.util.Arrays;

/**
 * The cells as box indices from BelriLix.getKey, sorted; placing a piece writes exactly these
 * indices.
 */
public class PuzzleKeyBox {  // object for unique placed puzzle and id
  
  public int[] seq = null; 
    
  public PuzzleKeyBox(PuzzleKey pk) {

    int n = pk.key.length;
    seq = new int[n];
        
    for (int i=0; i<n; i++) {
      
      int x = pk.getX(i);
      int y = pk.getY(i);
      int z = pk.getZ(i);
      
      seq[i] = BelriLix.getKey(x, y, z);
    }
      
    Arrays.sort(seq);
  }
  
  public void disp(int setPos) {
    
    String s = "PuzzleKeyBox\tset at " + setPos + ":\t\t";
    
    for (int i=0; i<seq.length; i++) s += seq[i] + " ";    
    System.out.println(s);    
  }  
}
