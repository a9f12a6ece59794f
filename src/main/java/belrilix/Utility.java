package belrilix;

import static belrilix.BelriLix.*;

import java.util.ArrayList;
import java.util.List;

public class Utility {
    
    int dx=0,dy=0,dz=0;
    int maxX=0,maxY=0,maxZ=0;
    int[][][] box3D;
    ArrayList<PuzzleRot> pl= new ArrayList<>();
    public Integer[] rm = new Integer[0];
    
    
    // in the box check for inner whole
    private List<Integer> boxChkWhole(){
        List<Integer> boxHasSingleWholeList=new ArrayList<>();
        
        if(puzzleType==Dimension.is2D){
            // Border cells are skipped so every neighbour index stays inside the box; only 2D
            // boxes are searched, so 3D yields an empty list.
            for (int x=1; x<boxX-1; x++){
                for (int y=1; y<boxY-1; y++){ 
                    int z=0;
                    int idx=getKey(x,y,z);
                    // A -2 cell whose four neighbours are all free (-1).
                    if(box[idx]==IsWhole
                            && box[getKey(x+1,y,z)]==IsFree 
                            && box[getKey(x-1,y,z)]==IsFree 
                            && box[getKey(x,y+1,z)]==IsFree 
                            && box[getKey(x,y-1,z)]==IsFree
                            ) {
                        outln("box has inner whole @ ["+x+","+y+"]");
                        boxHasSingleWholeList.add(idx);
                    }
                }
            }
        }
        return boxHasSingleWholeList;
    }
    
    //--------------------------------------------------
    
    //handle the inner whole - if found inner whole
    public boolean handle_innerWholes(){
        List<Integer> innerWholes = pDefChkWhole();
        if(innerWholes.size()>0 ){
            List<Integer> boxWholes = boxChkWhole();
            // The j-th puzzle with a hole takes the j-th box hole, so there must be at least as
            // many box holes as such puzzles.
            if(boxWholes.size()>=innerWholes.size()){ //ok if build box is possible
                outln("Start to set puzzles with wholes first");
                setupRotWholePuzzles(innerWholes);
                int max=innerWholes.size(); 
                // Depth-first backtracking: the j-th puzzle with a hole goes into the j-th box
                // hole, and each level undoes its placement before trying the next rotation.
                if(setNext(0, max, boxWholes)){
                    outln("all puzzles with wholes are set");
                    if(verbose) System.out.println(dispBox(box));  //display the current box    
                }
            }
            // Returns true whenever some puzzle has a hole, even when the box has too few holes or
            // no placement was found.
            return true;
        } else { //no wholes detected in puzzle 
            return false;
        }
    }
    
    private boolean find(int p) {
         for (int x=1; x<maxX+2 ; x++){
             for (int y=1; y<maxY+2 ; y++){
                 for (int z=1; z<maxZ+2 ; z++){
                     //check its six neibhours for having voxels  
                   if(box3D[x][y][z] == 0 && 
                           box3D[x+1][y][z]==1 &&
                           box3D[x-1][y][z]==1 &&
                           box3D[x][y+1][z]==1 &&
                           box3D[x][y-1][z]==1 &&
                           (puzzleType==Dimension.is2D || (
                           box3D[x][y][z+1]==1 && box3D[x][y][z-1]==1
                           ))
                           ) {           
                       outln("puzzle "+p+" "+pd.get(p)+" has inner whole @ " +(x-1) + " "+(y-1)+" "+(z-1));
                       // Hole position in the puzzle's own coordinates, e.g. box3D[2][1][1] gives
                       // dx=1, dy=0, dz=0.
                       dx=x-1;
                       dy=y-1;
                       dz=z-1; //delta to start puzzle inner whole @ x=0,y=0,z=0
                       return true;
                   }
                 }
             }
         }
         return false;
     }
    //--------------------------------------------------
    //load this puzzle into the box 
    private void setup3DBox(String[] xyz) {
        
        box3D = new int[16][16][16];
        for (int i=0; i<n; i++){
            int x=Integer.valueOf(xyz[i].split(",")[0]); //[0,1,2] --> 0,1,2
            int y=Integer.valueOf(xyz[i].split(",")[1]);
            int z=0;
            if(puzzleType==Dimension.is3D && xyz[i].split(",").length==3) {
                z=Integer.valueOf(xyz[i].split(",")[2]);
            }
            
            if(x>maxX) maxX=x;
            if(y>maxY) maxY=y;
            if(z>maxZ) maxZ=z;
            // Shifting by one leaves index 0 empty, so neighbour checks at x-1, y-1 or z-1 never
            // go below the array; with 16 cells per axis, coordinates up to 13 fit the scan.
            box3D[x+1][y+1][z+1]=1; //our puzzle starts at [x=1,y=1,z=1] sice [0][0][0] is considered as "hole".
        }
    }
    //pd  puzzle definitions
    private List<Integer> pDefChkWhole() { //searches all puzzles and return list of puzzle IDs/pnbr which have internal whole 
        List<Integer> boxHasSingleWholeList=new ArrayList<>();
        
        for(int p=0;p<(pd.size());p++) {
            // E.g. "[0,0][2,0]" becomes "0,0]2,0]" and then {"0,0","2,0"}.
            String[] xyz = pd.get(p).replace("[","").split("]"); //puzzle definitions: [0,0][2,0][1,2]...eg. puz 3 has only 3 blocks per puzzle 
            n=xyz.length;
            // Smaller puzzles are never checked for holes.
            if(n>=7){ //must be at least 7 blocks in the puzzle to have internal whole
                setup3DBox(xyz);
                if(find(p)){
                    boxHasSingleWholeList.add(p);
                }
            }
        }
        return boxHasSingleWholeList;
    }
    
    //----------------------------------------------
    private void setupRotWholePuzzles(List<Integer> innerWholes) {
        
        rm=new Integer[innerWholes.size()];
        for (int i=0; i<innerWholes.size(); i++ ){
            int pnbr=innerWholes.get(i);
            rm[i]=pnbr;
            String xyz=pd.get(pnbr);            
            if(xyz.length()>0) {
                PuzzleRot pr = new PuzzleRot(new Puzzle(xyz));
                pr.rotAll();
                pr.pnbr=pnbr;           
                pl.add(pr);
            }
        }
    }
    
 
    //------------------------------------------------------------    
          
    private String getPDfrom(PuzzleKey pk) {
        int nn=pk.key.length;
        String s="";
        for(int i=0; i<nn; i++){
            int x=pk.getX(i); int y=pk.getY(i); int z=pk.getZ(i);
            s=s+"["+x+","+y+","+z+"]";
        }
        return s;
    }
    
    //------------------------------------------------------------
    
    private void unSet(Puzzle p) { //dx,dy,dz lead from the puzzle cells to the box cells
        int n=p.x.length;
        for(int i=0;i<n;i++) {
            int x=p.x[i]- this.dx;
            int y=p.y[i]- this.dy;
            int z=p.z[i]- this.dz;
            int idx=getKey(x, y, z);
            box[idx]=IsFree; //unset
        }         
    }
    
    //------------------------------------------------------------
    
    private boolean doSet(Puzzle p, int pNbr) { //dx,dy,dz lead from the puzzle cells to the box cells
        int n=p.x.length;
        
        for(int i=0;i<n;i++) {
            // Shifting by dx,dy,dz moves the puzzle's own hole cell onto the box hole.
            int x=p.x[i]- this.dx;
            int y=p.y[i]- this.dy;
            int z=p.z[i]- this.dz;
            int idx=getKeyChk(x, y, z);
            if(idx<0 || box[idx]!=IsFree) return false; //outside the box or already occupied
        }
        for(int i=0;i<n;i++) {
            int x=p.x[i]- this.dx;
            int y=p.y[i]- this.dy;
            int z=p.z[i]- this.dz;
            int idx=getKey(x, y, z);
            if(box[idx]==IsFree) box[idx]=pNbr; // pNbr is here the puzzle number from definition  
        }
        return true;
    }
	 
    
    //------------------System Recursion --------------------------------------------------------------------------    
    
    private boolean setNext(int j, int max, List<Integer> boxChkWhole) {
        if(j==max) return true;
        
        int pNbr=pl.get(j).pnbr;
        
        outln("puzzle "+pNbr+" setNext");
        
        int boxWholeIdx = boxChkWhole.get(j); //j-th box whole is used for the j-th puzzle with whole
        int bx=0, by=0; //position of that box whole
        for (int x=0; x<boxX; x++) for (int y=0; y<boxY; y++) if (getKey(x,y,0)==boxWholeIdx) { bx=x; by=y; }
        // On false, every placement made at this level has been undone.
        for(PuzzleKey pk: pl.get(j).rotate) { //puzzle[j] rotated solutions
            String pd = getPDfrom(pk); //puzzle j definition value
            Puzzle p=new Puzzle(pd);
            String[] xyz = pd.replace("[","").split("]");
            n=xyz.length;
            setup3DBox(xyz);
            find(pNbr); //hole offset dx,dy,dz of this orientation
            dx-=bx; dy-=by; //now the shift from puzzle cells to box cells
            int hx=dx, hy=dy, hz=dz;
            if(doSet(p,pNbr)) {
                if(setNext(j+1,max,boxChkWhole)) return true; //recursion
                dx=hx; dy=hy; dz=hz; //the next level changed the offset
                unSet(p); //recursion failed
            }
        } //recursion failed
        
        return false;
    }
}
