/*
 * Runs one depth-first search thread on its own copy of the board BelriLix.box: at each depth it
 * places an unused piece over the fill position setPos, using placements that PuzzleShift lists in
 * setPosPuzzle[setPos][p] as indices into puzzleSet[p]. setStartPuzzle places the thread's first
 * piece, then run calls solveIt, which recurses through tryToSetPuzzle. set and unset keep box,
 * setPos and lvl in step, and pInUse marks the pieces on the board. After each placement
 * checkAfterSet drops branches where an unused piece can no longer fit or a free cell is walled
 * in. When set finds no free cell left, solution prints and counts the board.
 */
package belrilix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PuzzlePlay extends Thread {
  
  private PuzzleShift ps;

  // -2 = outside of box, -1 = free, otherwise the number of the placed puzzle
  private int[] box = null;
  int n;
  private int setPos = 0;
  private int setRank = 0;  // with -opt: the place of setPos in BelriLix.boxSeq

  private boolean[] pInUse = null;
  
  private int pNbr = 0;
  private int rot = 0;
  
  Set<Integer> rememberChk = new HashSet<Integer>();  
    
  public PuzzlePlay(PuzzleShift ps, int pNbr) {

    this.ps = ps;
    
    // Each thread searches on its own copy of the starting board.
    box = new int[BelriLix.boxLen];  
    this.pNbr = pNbr;

    System.arraycopy( BelriLix.box, 0, box, 0, BelriLix.boxLen );
    // The first piece goes where the search starts: boxSeq[0] with -opt, the lowest index otherwise.
    if (BelriLix.opt) updateSetPos(); else updSetPos(0);
    
    // n is the cell count of the first piece that has placements.
    for (int i=0; i<BelriLix.pMax; i++ ) {
      if (ps.puzzleSet[i].size() > 0 ) {
        n = ps.puzzleSet[i].get(0).seq.length;
        break;
      }  
    }
        
    pInUse = new boolean[BelriLix.pMax];        
    for (int i=0; i<BelriLix.pMax; i++ ) {       
      // Pieces with no placements count as used from the start, so the search never tries them and
      // the fit check ignores them.
      pInUse[i] = ps.puzzleSet[i].isEmpty();
    } 
  }
  
  private boolean checkAfterSet() {  
    if (! allRemainingPuzzleCanBeSet()) return false;
    // With wholeChk off, the search always continues here; with it on, any enclosed free cell ends
    // the branch.
    if ( (BelriLix.wholeChk == false) || (! isWholeFnd()) ) return true; 
    return false; 
  }
  
  private boolean check(PuzzleKeyBox pkb) {
    int n = pkb.seq.length;
    if (n < 1) return false;    
    for (int e=0; e < n; e++) {
      if (box[pkb.seq[e]] != BelriLix.IsFree) return false;
    }      
    return true;
  }  
  
  /**
   * Verbose output starts only past depth 26 and prints each new deepest level once.
   */
  int lastLvl = 26;
  
  private boolean set(PuzzleKeyBox pkb, int pNbr) { 
    
    int nn = pkb.seq.length;      
    for (int e=0; e<nn; e++) {
      
      int i = pkb.seq[e];
      box[i] = pNbr;
    }    
   
    if (BelriLix.verbose) {      
      if (lvl > lastLvl) {
        lastLvl = lvl;
        BelriLix.outln(BelriLix.nice(lvl));
      }
    }
    
    boolean ret;
    
    // set returns the result of the position update: false means no free cell is left, which
    // callers treat as a full box.
    if ( BelriLix.opt ) {
      ret = updateSetPos();
    } else {
      ret = updSetPos(setPos);
    }
    
    BelriLix.tryCnt.getAndIncrement();
    return ret;
  }  
    
  private boolean allRemainingPuzzleCanBeSet() {
    
    if (BelriLix.extraPuzzles) return true;
    
    for (int pNbr=0; pNbr<BelriLix.pMax; pNbr++) {
      // puzzleMaxSetPos[p] below the fill position means every placement of p covers a filled
      // cell; with -opt positions count in boxSeq order.
      if ((! pInUse[pNbr]) && (ps.puzzleMaxSetPos[pNbr] < (BelriLix.opt ? setRank : setPos))) return false;
    }    
    return true;
  }

  private int cntWhole(int p1) {

    int cnt = 0;
    for (int k=0; k < BelriLix.chkKeyForWhole[p1].size(); k++) {        
      int p2 = BelriLix.chkKeyForWhole[p1].get(k).key;
          
      if (box[p2] == BelriLix.IsFree) cnt++;
    }
    
    return cnt;
  }
  
  /**
   * A free cell with no free neighbour is a hole. With twinWholeChk, a cell with one free
   * neighbour is also a hole when exactly one of its free neighbours has one free neighbour
   * itself. For example, two adjacent free cells A and B walled in give cntWhole(A) = 1 and
   * cntWhole(B) = 1, so the result is true.
   */
  private boolean isThisAWhole(int p1) { 
    
    if (cntWhole(p1) == 0) return true;
    if (! BelriLix.twinWholeChk) return false;
    
    if (cntWhole(p1) > 1 ) return false;
    
    int cntNextWhole = 0;
    for (int k=0; k < BelriLix.chkKeyForWhole[p1].size(); k++) {        
      int p2 = BelriLix.chkKeyForWhole[p1].get(k).key;
          
      if (box[p2] == BelriLix.IsFree) {
        if (cntWhole(p2) == 1) cntNextWhole ++;
        if (cntNextWhole > 1) return false;
      }
    }
    
    return (cntNextWhole > 0);
  }

  private boolean isWholeFnd() {  
    
    for (int p=0; p<BelriLix.boxLen; p++) {
      if (box[p] == BelriLix.IsFree) {           
        if (isThisAWhole(p)) return true;
      }
    }    
    return false;
  }
  
  private boolean updateSetPos() {
    // Scans boxSeq from rank lvl and keeps setRank in step with setPos; returns false when no
    // later cell in that order is free.
    for (int i=lvl; i<BelriLix.boxFreeCnt; i++) {
      setPos = BelriLix.boxSeq[i];
      setRank = i;
      if (box[setPos] == BelriLix.IsFree) return true;
    }

    return false;
  }
  
  public boolean updSetPos(int setPosStart) {
    // Scans box indices upward; when no cell is free, setPos ends at boxLen.
    for (setPos=setPosStart; setPos<BelriLix.boxLen; setPos++) {
      if (box[setPos] == BelriLix.IsFree) return true;
    }
    return false;
  }
  
  private void unset(PuzzleKeyBox pkb) {
    
    for (int e=0; e<pkb.seq.length; e++) {
      int i = pkb.seq[e];
      box[i] = BelriLix.IsFree;
      
      if (! BelriLix.opt) {
        // setPos moves back to a freed cell below it, so the next scan can reach the cells just
        // released.
        if (i < setPos) setPos = i; 
      }
    } 
    if (BelriLix.opt) updateSetPos();      
  }
  
  int lvl = 0;
  
  @Override
  public void run() {
				
    solveIt();
    
    if (BelriLix.dispThread) BelriLix.outln("\tthread " + pNbr+"_"+rot + "\tfinished\t"); 
    
    // The decrement and the read are one step, so exactly one thread sees the count reach 0; if
    // all were started by then, it prints the totals and exits.
    if (BelriLix.threadCnt.decrementAndGet() == 0) {  
      if (BelriLix.allThreadsStarted) {
        if (BelriLix.dispThread) BelriLix.outln("\tall thread job done");      
        
        String finalReport = "\ttotal solutions: " + BelriLix.solNbr + "\ttotal tries:     " + BelriLix.tryCnt.get();
        BelriLix.outln(finalReport);
        BelriLix.exitOK();
      }
    }
  }
  
  private void solution() {
    
    if (BelriLix.stopLimitReached) return;

    long locSolNbr = BelriLix.solNbr.getAndIncrement();
    // locSolNbr becomes the 1-based number of this solution.
    locSolNbr = locSolNbr + 1;

    if (BelriLix.stop) {
      if (BelriLix.stopCnt == locSolNbr) { 
        BelriLix.stopLimitReached = true;
      }
    }

    if (BelriLix.verbose) BelriLix.dispBox(box);    

    String sol = getSolStr() + " ";
    
    List<Integer> notUsed = new ArrayList<Integer>();
    for (int i=0; i<BelriLix.pMax; i++) { 
      // sol has a space on each side of every number, so " i " matches piece i only, not a number
      // such as 12 that contains it.
      if (!sol.contains(" " + i + " " )) notUsed.add(i);
    }
    
    StringBuffer noSol = new StringBuffer(""); 
    StringBuffer noSolPNbr = new StringBuffer(""); 
        
    if (notUsed.size() > 0) {  
      for (int n=0; n < notUsed.size(); n++) {
        int p = notUsed.get(n);
        if (ps.puzzleSet[p].size() > 0) {
          noSol.append(" -no " + PuzzleList.getPuzzleParts(p));
          noSolPNbr.append(p + " ");
        }
      }
    }
    
    // The solution is printed when every piece was used, or when this set of unused pieces is seen
    // for the first time, since add returns false for a repeat.
    if ( (noSolPNbr.length() == 0) || ( BelriLix.notUsedSet.add(noSolPNbr.toString())) ) {  
      
      if (noSolPNbr.length() > 0) {
        BelriLix.outln(locSolNbr + "\t" + sol + "\t-no " + noSolPNbr );    
      } else {
        BelriLix.outln(locSolNbr + "\t" + sol);        
      }
    
      if (BelriLix.doSQL) {
        PuzzleSQL s  = new PuzzleSQL();
        // The title is trimmed and its spaces become underscores before it is stored.
        s.insert(BelriLix.boxX, BelriLix.boxY, BelriLix.boxZ, locSolNbr, sol, noSol.toString(), BelriLix.title.trim().replace(" ", "_"));
      }
    }
        
    if (BelriLix.stop) {
      if (BelriLix.stopCnt == locSolNbr) { 
        BelriLix.stopLimitReached = true;
        BelriLix.outln("\ttry now to stop all threads due to reading stop count=" + BelriLix.stopCnt);
        BelriLix.exitOK();
      }
    }
  }

  /**
   * First move of a thread: places rotation rot of pNbr at setPos; false if rot is out of range, if
   * the placement fails, or if it fills the box, which is then printed as a solution.
   */
  public boolean setStartPuzzle(int pNbr, int rot) {
    
    // A rotation index past the placements listed for this cell ends the thread's start.
    if (rot >= ps.setPosPuzzle[setPos][pNbr].size()) return false;
    setName(pNbr+"_"+rot);
    this.rot = rot;
   
    int idx = ps.setPosPuzzle[setPos][pNbr].get(rot);
    PuzzleKeyBox pkb = ps.puzzleSet[pNbr].get(idx);

    if (check(pkb)) {        
      int setPNbr = pNbr; 
      // With single, cells are labelled by depth, since only piece 0 is placed.
      if (BelriLix.single) setPNbr = lvl; 
  
      // Marked before set so that checkAfterSet treats the start piece as placed.
      pInUse[pNbr] = true;
      if ( set(pkb, setPNbr) ) {
        if ( checkAfterSet() ) {
          lvl++;
          return true;
        }
      } else {
        solution(); // the start piece filled the box
      }
    } 
    return false;
  }
   
  private void tryToSetPuzzle(int pNbr) { 
      
    // Marked before the loop so deeper levels skip this piece; cleared after its last placement.
    pInUse[pNbr] = true;
    
    for (int i=0; i<ps.setPosPuzzle[setPos][pNbr].size(); i++) {
      
      int idx = ps.setPosPuzzle[setPos][pNbr].get(i);
      PuzzleKeyBox pkb = ps.puzzleSet[pNbr].get(idx);
      
      if (check(pkb)) {        
        int setPNbr = pNbr; 
        if (BelriLix.single) setPNbr = lvl; 
        
        if ( set(pkb, setPNbr) ) {
          if ( checkAfterSet() ) {
            
            lvl++;
            solveIt();
            lvl--;
          }
        } else {                  
          solution();  
        }         
        // Every placement is undone after its subtree or its solution, leaving box as it was for
        // the next placement.
        unset(pkb);          
      }
    }
    pInUse[pNbr] = false;
  }
    
  public void solveIt() {
    
    if (BelriLix.single) {   
      // In single mode piece 0 is tried at every depth.
      tryToSetPuzzle(0);      
    } else {      
      for (int i=0; i<BelriLix.pMax; i++ ) {        
        // pSeq sets the order in which free pieces are tried.
        int pNbr = ps.pSeq[i];
        if (! pInUse[pNbr]) tryToSetPuzzle(pNbr);
      }      
    }
  } 
  
  private String getSolStr() {    
    
    StringBuffer sb = new StringBuffer();
     
    for (int z=0; z<BelriLix.boxZ; z++) {
      for (int y=0; y<BelriLix.boxY; y++) {
        for (int x=0; x<BelriLix.boxX; x++) {

          int i = BelriLix.getKey(x, y, z);          
          // "_" marks an IsWhole cell, "+" a free one, and other cells show their piece number;
          // rows and layers end in two spaces.
          if (box[i] == BelriLix.IsWhole) {
              sb.append(" _" );  
          } else if (box[i] == BelriLix.IsFree) {
            sb.append(" +" );  
          } else { 
            sb.append(" " + box[i]);
          }
        }
        sb.append("  ");      
      }
      sb.append("  ");      
    }
    
    return sb.toString();
  }   
}
