/*
 * Holds one piece as parallel arrays x, y, z with one entry per cell, parsed from bracketed "x,y"
 * or "x,y,z" groups. Each rotate method turns every cell a quarter turn about one axis and then
 * calls norm, so the smallest coordinate on each axis is 0 again and getMaxX/Y/Z give the extent.
 * shift moves the cells and fitInBox tests each of them against the shared BelriLix.box.
 */
package belrilix;

public class Puzzle { 
  
  public final int[] x; 
  public final int[] y; 
  public final int[] z; 

  public Puzzle(int n) {    
    x = new int[n];
    y = new int[n];
    z = new int[n];    
  }  

  public Puzzle(String pd) { 
          
    // Removing every "[" and splitting on "]" leaves one group per cell, e.g. "[0,0][1,0]" gives
    // "0,0" and "1,0"; split drops the empty piece after the last "]".
    String[] xyz = pd.replace("[","").split("]");

    int n = xyz.length;
    x = new int[n];
    y = new int[n];
    z = new int[n];
    
    for (int k = 0; k < n; k++)  {
      x[k] = Integer.valueOf(xyz[k].split(",")[0]);
      y[k] = Integer.valueOf(xyz[k].split(",")[1]);
      // A third number is read only when the puzzle type is 3D; otherwise the cell lies at z = 0.
      if ( (BelriLix.puzzleType == BelriLix.Dimension.is3D) && (xyz[k].split(",").length == 3) ) { 
        z[k] = Integer.valueOf(xyz[k].split(",")[2]);
      } else {
        z[k] = 0;
      }
    }
  }
  
  public void shift(int dx, int dy, int dz) {  
        
    int n = x.length;

    for (int i=0; i<n; i++) {
      x[i] += dx;
      y[i] += dy;      
      // dz is applied only for a 3D box, so pieces in 1D and 2D boxes stay in plane z = 0.
      if (BelriLix.boxType == BelriLix.Dimension.is3D) {
        z[i] += dz;
      }
    }    
  }   
     
  public boolean fitInBox() {
    int n = x.length;
    for (int i=0; i<n; i++) {
      // The first cell whose box entry is not IsFree rejects the whole placement.
      if ( BelriLix.box[BelriLix.getKey(x[i], y[i], z[i])] != BelriLix.IsFree) {
        return false;
      }
    }            
    return true;    
  }
   
  public void clone(Puzzle p) {
    // The length comes from this piece, so p needs at least as many cells.
    int n = x.length;
    for (int i=0; i<n; i++) {
      x[i] = p.x[i];
      y[i] = p.y[i];
      z[i] = p.z[i];
    }    
  }
  
  private int getKey(int i) {
    PuzzleKey pk = new PuzzleKey(this);
    return pk.key[i];
  }
  
  // get dimnsion for puzzle
  
  public int getMaxX() {
    int n = x.length;    
    // The extent is the largest coordinate plus one, e.g. x values 0, 2, 1 give 3; the piece needs
    // at least one cell.
    int maxX = x[0];
    for (int i=1; i<n; i++) {
      if (x[i] > maxX) maxX = x[i];
    }
    return maxX + 1;
  }

  public int getMaxY() {
    int n = x.length;    
    int maxY = y[0];
    for (int i=1; i<n; i++) {
      if (y[i] > maxY) maxY = y[i];
    }
    return maxY + 1;
  }

  public int getMaxZ() {
    int n = x.length;    
    int maxZ = z[0];
    for (int i=1; i<n; i++) {
      if (z[i] > maxZ) maxZ = z[i];
    }
    return maxZ + 1;
  }

  // to normalize the puzzle: Move to [0,0] or [0,0,0] position
  
  private void norm() {
    int minX = x[0];
    int minY = y[0];
    int minZ = z[0];
    int n = x.length;    

    for (int i=1; i<n; i++) {
      if (x[i] < minX ) minX = x[i];
      if (y[i] < minY ) minY = y[i];
      if (z[i] < minZ ) minZ = z[i];
    }      
    
    // The subtraction runs only after all minima are known, e.g. x values -1, 0 become 0, 1.
    for (int i=0; i<n; i++) {
      x[i] -= minX;
      y[i] -= minY;
      z[i] -= minZ;
    }    
  }
  
  public String getDisp() {
    String s = "";
    for (int i=0; i<x.length; i++) {
      s += "[" + x[i] + "," + y[i]  + "," +  z[i] +"]";
    }    
    return s;
  }  
  
  // 3D roation around Z axes
  
  public void rotZ() { 
    
    int n = x.length;
    int tmp;
    
    for (int i=0; i<n; i++) {      
      tmp = x[i];
      // (x, y) becomes (-y, x), e.g. (0, 1) goes to (-1, 0), which norm moves back to x = 0.
      x[i] = -y[i];
      y[i] =  tmp;
    }    
    
    norm();
  }  

  // 3D roation around X axes
  
  public void rotX() { 
    
    int n = x.length;
    int tmp;
    
    for (int i=0; i<n; i++) {      
      tmp  = y[i];
      y[i] = -z[i];
      z[i] =  tmp;
    }    
    
    norm();
  }  

  // 3D roation around Y axes
  
  public void rotY() {  
    
    int n = x.length;
    int tmp;

    for (int i=0; i<n; i++) {      
      tmp  = x[i];
      x[i] =  z[i];
      z[i] = -tmp;
    }    
    
    norm();
  }  
}
