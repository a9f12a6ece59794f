package belrilix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 * class for rotating a puzzle ( n rotations of a given puzzle)
 * add rotSeq into puzzle. Erases the original coordinates!
 */
public class PuzzleRot {

    //putting puzzles into set eliminates duplicates

    private Puzzle tmp = null;
    private int refCode = -1;
    public int pnbr = -1;

    /**
     * One key per distinct orientation; the set's equality rule collapses orientations that look
     * the same.
     */
    public Set<PuzzleKey> rotate;

    public PuzzleRot(Puzzle tmp) {
        rotate = new HashSet<>();
        this.tmp = tmp;
    }

    /**
     * This is the number of distinct orientations, not the highest rotNbr. A symmetric piece gives
     * fewer than 24 (3D) or 8 (2D).
     */
    public int getMaxRot() {
        return rotate.size();
    }

    private void addPuzzle(int r) {
        PuzzleKey pk = new PuzzleKey(tmp);
        // rotNbr is set only on the first insertion, so each orientation keeps the number of the
        // first rotation that produced it.
        if (rotate.add(pk) == true) // no duplicates, eliminates same puzzles
                pk.rotNbr = r;
    }

    private boolean isNew() {
        PuzzleKey pk = new PuzzleKey(tmp);
        if (rotate.contains(pk) == true)//is already in set
            return false;
        return true;
    }

    private void rot4Y(int r) {
        addPuzzle(r + 0);
        tmp.rotY(); //rot 90
        addPuzzle(r + 1);

        tmp.rotY(); //rot 180
        addPuzzle(r + 2);

        tmp.rotY(); //rot 270
        addPuzzle(r + 3);

        // The fourth turn brings tmp back to where it started, so the next face change in rotAll
        // starts from a known orientation.
        tmp.rotY(); //rot 360
    }

    private void rot4Z(int r) {
        addPuzzle(r + 0);
        tmp.rotZ(); //rot 90
        addPuzzle(r + 1);

        tmp.rotZ(); //rot 180
        addPuzzle(r + 2);

        tmp.rotZ(); //rot 270
        addPuzzle(r + 3);

        tmp.rotZ(); //rot 360
    }

    /**
     * In 3D, the X/Z turns bring each of the six faces up in turn, and each face is turned four
     * times about Y, giving 24 orientations. A face is skipped when its first orientation is
     * already known, because its four Y turns are then known too.
     */
    public void rotAll() {
        if (BelriLix.puzzleType == BelriLix.Dimension.is3D) {
            //1
            if (isNew()) {
                rot4Y(0); //4 rotations
            }

            //2   
            tmp.rotX(); //90° rotation up
            if (isNew()) {
                rot4Y(4); //8 rotations
            }

            //3
            tmp.rotZ(); //90° rotation up
            if (isNew()) {
                rot4Y(8); //12 rotations
            }

            //4
            tmp.rotX(); //90° rotation up 
            if (isNew()) {
                rot4Y(12); //16 rotations
            }

            //5
            tmp.rotZ();
            if (isNew()) {
                rot4Y(16); //20 rotations
            }

            //6
            tmp.rotX();
            if (isNew()) {
                rot4Y(20); //24 rotations
            }
        } else {
            // 1D gets only the four Z turns. 2D also flips the piece (two Y turns) and adds the
            // four turns of the mirror image.
            rot4Z(0); //4 rotations
            if (BelriLix.puzzleType == BelriLix.Dimension.is2D) {
                tmp.rotY();//puzzle lying on the floor
                tmp.rotY();//turn upside down
                if (isNew()) {
                    rot4Z(4);//8 rotations
                }
            }

        }
    }

    /**
     * Same sequence as rotAll but with no skipping in 3D, and the branch is chosen by in3D instead
     * of the puzzle type.
     */
    public void rotAllBox(boolean in3D) {

        int n = tmp.x.length;
        Puzzle ref = new Puzzle(n);
        ref.clone(tmp);

        // Only the hash of the starting orientation is kept; the copy itself is dropped.
        refCode = new PuzzleKey(ref).hashCode();

        if (in3D) {
            rot4Y(0); //4 rotations

            tmp.rotX(); //90° rotation up
            rot4Y(4); //8 rotations

            tmp.rotZ(); //90° rotation up
            rot4Y(8); //12 rotations

            tmp.rotX(); //90° rotation up 
            rot4Y(12); //16 rotations

            tmp.rotZ();
            rot4Y(16); //20 rotations

            tmp.rotX();
            rot4Y(20); //24 rotations
        } else {
            rot4Z(0); //4 rotations
            if (BelriLix.puzzleType == BelriLix.Dimension.is2D) {
                tmp.rotY();//puzzle lying on floor
                tmp.rotY();//puzzle turned upside down
                if (isNew()) {
                    rot4Z(4);//8 rotations
                }
            }

        }

    }

    private void dispPart(PuzzleKey pk) {
        int maxX, maxY, maxZ;
        int x, y, z;

        StringBuffer keycode = new StringBuffer();

        int n = pk.key.length;
        maxX = maxY = maxZ = 0;
        for (int i = 0; i < n; i++) {
            x = pk.getX(i);
            y = pk.getY(i);
            z = pk.getZ(i);

            if (x > maxX) {
                maxX = x;
            }
            if (y > maxY) {
                maxY = y;
            }
            if (z > maxZ) {
                maxZ = z;
            }
        }
        // Prints extents as max coordinate + 1, e.g. cells up to x=2 print 3. Negative coordinates
        // count as 0 because the maxima start at 0.
        BelriLix.out((maxX + 1) + " " + (maxY + 1) + " " + (maxZ + 1));

        BelriLix.out("\t");
        for (int i = 0; i < n; i++) {
            x = pk.getX(i);
            y = pk.getY(i);
            z = pk.getZ(i);

            if (BelriLix.puzzleType == BelriLix.Dimension.is3D) {
                BelriLix.out("[" + x + "," + y + "," + z + "]");
            } else {
                BelriLix.out("[" + x + "," + y + "]");
            }
        }
        BelriLix.out("\n");
    }

    public void disp() {//works only if set contains PuzzleKeys

        // HashSet order is unspecified, so the output order can change between runs.
        Iterator<PuzzleKey> it = rotate.iterator();
        PuzzleKey pk = null;

        while (it.hasNext()) {
            pk = it.next();
            dispPart(pk);
        }
    }

}
