package belrilix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class PuzzleShift {

    // used for shifting , for set with single startPos, shiftInPos, usePuzzle
    //usePuzzle generated 1 time for each set//always 1 puzzle per set, 
    //all subsets will be generated from this
    ArrayList<PuzzleKeyBox>[] puzzleSet = null;

    //first number is all possible puzzle, array can have empty sets, 
    // setPos is array of sets with startPos
    ArrayList<Integer>[][] setPosPuzzle = null;
    // for each set contains puzzle, 1 puzzle for subsets, to reduce memory, 
    //will use usePuzzles from setPos
    
    int[] puzzleMaxSetPos = new int[BelriLix.pMax];
    
    
    int[] pSeq = new int[BelriLix.pMax]; //for sorting

    public PuzzleShift() {
        puzzleSet = new ArrayList[BelriLix.pMax];
        setPosPuzzle = new ArrayList[BelriLix.boxLen][BelriLix.MAXPUZZLE];

        for (int i = 0; i < BelriLix.pMax; i++) {
            puzzleSet[i] = new ArrayList<>();
        }
        for (int i = 0; i < BelriLix.boxLen; i++) {
            for (int j = 0; j < BelriLix.pMax; j++) {
                setPosPuzzle[i][j] = new ArrayList<>();
            }
        }

    }

    public void shiftAll(PuzzleList pl) {

        Puzzle puzzle = null;

        // Pieces whose orientation set is null get no placements, so their list stays empty.
        for (int p = 0; p < BelriLix.pMax; p++) {
            if (pl.puzzleSet[p] != null) {
                Iterator<PuzzleKey> it = pl.puzzleSet[p].iterator();
                while (it.hasNext()) {
                    PuzzleKey pk = it.next();

                    puzzle = pk.getPuzzle();
                    shiftAllP(p, puzzle);
                }
            }
        }
        sort();
    }

    private void shiftAllP(int p, Puzzle puzzle) {
        //shifts all coordinates from puzzle into box
        //stores all valid puzzles into puzzleSet[]
        // adds to setPosPuzzleList the position of puzzle

        int maxX = puzzle.getMaxX();
        int maxY = puzzle.getMaxY();
        int maxZ = puzzle.getMaxZ();

        // Tries every offset up to box size minus piece maximum, e.g. boxX=5 and maxX=2 give
        // x=0..3. fitInBox filters out any shift that still leaves the box.
        for (int x = 0; x <= BelriLix.boxX - maxX; x++) {
            for (int y = 0; y <= BelriLix.boxY - maxY; y++) {
                for (int z = 0; z <= BelriLix.boxZ - maxZ; z++) {
                    int n = puzzle.x.length;
                    // Work on a fresh copy because shift changes coordinates in place.
                    Puzzle tmp = new Puzzle(n);
                    tmp.clone(puzzle);

                    tmp.shift(x, y, z);

                    if (tmp.fitInBox() == true) {

                        PuzzleKey pk = new PuzzleKey(tmp);
                        PuzzleKeyBox pkb = new PuzzleKeyBox(pk);
                        puzzleSet[p].add(pkb); // puzzleSet
                        // ArrayList appends, so indexOf returns the entry just added unless an
                        // equal entry was added earlier. In that case the earlier index is used.
                        int idx = puzzleSet[p].indexOf(pkb); //puzzlePos in puzzleSet

                        if (BelriLix.opt == true) {
                            // With opt, the placement is registered under every cell it covers.
                            // Without opt, only under its first cell. puzzleMaxSetPos tracks the
                            // highest first cell of a placement; with opt that is its place in the
                            // fill order boxSeq.
                            int minRank = BelriLix.boxFreeCnt;
                            for (int k = 0; k < tmp.x.length; k++) {
                                int kk = pkb.seq[k]; // enter position, all seq number are startPos                                
                                setPosPuzzle[kk][p].add(idx); //puzzle can be in subsets at all positions
                                for (int r = 0; r < minRank; r++) {
                                    if (BelriLix.boxSeq[r] == kk) {
                                        minRank = r;
                                    }
                                }
                            }
                            if (minRank > puzzleMaxSetPos[p]) {
                                puzzleMaxSetPos[p] = minRank; //needed for stopCnt
                            }
                        } else { // for opt = false
                            int minSeq = pkb.seq[0]; //puzzle = startPos,startPos+1..
                            setPosPuzzle[minSeq][p].add(idx); //set of puzzles, used in backtrack
                            if (minSeq > puzzleMaxSetPos[p]) {
                                puzzleMaxSetPos[p] = minSeq; //needed for stopCnt
                            }
                        }
                    }
                }
            }
        }
    }

    private void sort() {
        //sorted by puzzle set size
        //puzzle with the most startPositions at position 0
        // with -opt puzzle with the most startpositions at minimum position

        StringBuffer sb = new StringBuffer("\t\tplay puzzle sequence ");

        if (BelriLix.sortAsc == true) {
            sb.append("(sorted startPos asc): ");
        }
        if (BelriLix.sortDesc == true) {
            sb.append("(sorted startPos desc): ");
        }

        if (BelriLix.sortAsc == false && BelriLix.sortDesc == false) {
            sb.append("(as defined in ini): ");

            for (int p = 0; p < BelriLix.pMax; p++) {
                pSeq[p] = p;
            }
        } else {

            if (BelriLix.verbose == true) {
                BelriLix.outln(sb.toString());
            }

            sb = new StringBuffer("\t\t");
            int arr[][] = new int[BelriLix.pMax][2];

            for (int p = 0; p < BelriLix.pMax; p++) {
                arr[p][0] = puzzleSet[p].size();
                arr[p][1] = p;
            }

            // sort by puzzle set size
            Arrays.sort(arr, Comparator.comparingInt(myarr -> myarr[0]));

            for (int p = 0; p < BelriLix.pMax; p++) {           //sort by set size
                // If both sort flags are set, descending wins.
                if (BelriLix.sortDesc == true) {
                    pSeq[p] = arr[BelriLix.pMax - 1 - p][1];
                   
                } else {
                    pSeq[p] = arr[p][1];
                }
            }

        }

        for (int p = 0; p < BelriLix.pMax; p++) {
            sb.append(pSeq[p] + " ");
        }

        if (BelriLix.verbose == true) {
            BelriLix.outln(sb.toString());
        }

    }
}
