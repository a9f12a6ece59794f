/*
 * Draws a 2D solution as ASCII art, with piece numbers inside cells and walls only between cells
 * of different pieces. The constructor parses the whitespace-separated solution string into src,
 * which has a one-cell border so neighbour reads past the edge give -1. GetASCII then works on a
 * (2*maxX+1) by (2*maxY+1) character grid: cell (x,y) sits at (2x+1, 2y+1), even-even positions
 * are corners and mixed positions are wall segments. It draws boxes, removes walls between equal
 * values, tidies corners and prints rows from top to bottom.
 */
package belrilix;

public class PuzzleShow {

    int maxAX, maxAY;
    int maxX, maxY;
    String[][] array;
    Integer[][] src;

    public PuzzleShow(int maxX, int maxY, String sol) {
        this.maxX = maxX;
        this.maxY = maxY;

        maxAX = maxX * 2 + 1;
        maxAY = maxY * 2 + 1;

        array = new String[maxAX][maxAY];
        src = new Integer[maxX + 2][maxY + 2];

        // An underscore marks an empty cell and becomes -1. Values are read row by row, so with
        // maxX=3 the token at index 4 is cell x=1, y=1.
        sol = sol.trim().replaceAll("_", "-1");
        String solA[] = sol.split("\\s+");

        for (int x = 0; x < maxX; x++) {
            for (int y = 0; y < maxY; y++) {
                String ch = solA[x + y * maxX];
                src[x + 1][y + 1] = Integer.valueOf(ch);
            }
        }

        for (int x = 0; x < maxAX; x++) {
            for (int y = 0; y < maxAY; y++) {
                array[x][y] = " ";
            }
        }

    }

    /**
     * Shifts the coordinates into the padded src array; border entries stay null and report -1,
     * like empty cells.
     */
    private int getValue(int x, int y) {
        x++;
        y++;
        if (src[x][y] == null) {
            return -1;
        }
        return src[x][y];
    }

    public String GetASCII() {

        StringBuffer sb = new StringBuffer();

        for (int x = 0; x < maxX; x++) {
            for (int y = 0; y < maxY; y++) {
                int v = getValue(x, y);
                int yy = (y + y + 1);
                int xx = x + x + 1;
                // Each filled cell gets its number, "-" above and below, "|" on both sides and "+"
                // on all four corners; neighbouring cells overwrite shared edges with the same
                // marks.
                if (v >= 0) {
                    array[xx][yy] = "" + v;

                    array[xx][yy + 1] = "-";
                    array[xx][yy - 1] = "-";

                    array[xx - 1][yy] = "|";
                    array[xx + 1][yy] = "|";
                    array[xx + 1][yy + 1] = "+";
                    array[xx - 1][yy - 1] = "+";
                    array[xx + 1][yy - 1] = "+";
                    array[xx - 1][yy + 1] = "+";
                } else {
                    // Empty cells show "*" in the centre and get no walls.
                    array[xx][yy] = "*"; //dbg
                }
            }
        }

        for (int x = 0; x < maxX; x++) {
            for (int y = 0; y < maxY; y++) {
                int v = getValue(x, y);
                int vhori = getValue(x + 1, y); //read next value
                int vvert = getValue(x, y + 1); //read next value

                // When the right or upper neighbour has the same value, the shared wall is
                // blanked. For a 2x1 solution "0 0", array[2][1] becomes " ", so both cells form
                // one piece.
                if (v == vhori) {
                    int yy = (y + y + 1);
                    int xx = x + x + 1;
                    array[xx + 1][yy] = " ";
                }

                if (v == vvert) {
                    int yy = (y + y + 1);
                    int xx = x + x + 1;
                    array[xx][yy + 1] = " ";
                }
            }
        }

        // Visits only the corner positions and simplifies each "+": it becomes blank if all four
        // neighbours are blank, "-" or "|" if it only continues a straight line, and outer border
        // corners get the reduced checks below.
        for (int x = 0; x < maxAX; x += 2) { // +,- or |
            for (int y = 0; y < maxAY; y += 2) {
                if (array[x][y].equals("+")) {
                    if (x > 1 && y > 1 && x < maxAX - 1 && y < maxAY - 1) {
                        if (array[x - 1][y].equals(" ") && array[x + 1][y].equals(" ") && array[x][y - 1].equals(" ") && array[x][y + 1].equals(" ")) {
                            array[x][y] = " ";
                        }

                        if (array[x - 1][y].equals("-") && array[x + 1][y].equals("-") && array[x][y - 1].equals(" ") && array[x][y + 1].equals(" ")) {
                            array[x][y] = "-";
                        }

                        if (array[x - 1][y].equals(" ") && array[x + 1][y].equals(" ") && array[x][y - 1].equals("|") && array[x][y + 1].equals("|")) {
                            array[x][y] = "|";
                        }

                    } else if (x > 1 && y > 1 && x < maxAX - 1) {//lower edge
                        if (array[x - 1][y].equals("-") && array[x + 1][y].equals("-") && array[x][y - 1].equals(" ")) {
                            array[x][y] = "-";
                        }
                    } else if (x > 1 && x < maxAX - 1 && y < maxAY - 1) {//upper edge
                        if (array[x - 1][y].equals("-") && array[x + 1][y].equals("-") && array[x][y + 1].equals(" ")) {
                            array[x][y] = "-";
                        }
                    } else if (x == maxAX - 1 && y < maxAY - 1 && y > 0) {
                        if (array[x - 1][y].equals(" ") && array[x][y - 1].equals("|") && array[x][y + 1].equals("|")) {
                            array[x][y] = "|";
                        }

                    } else if (x == 0 && y < maxAY - 1 && y > 0) {
                        if (array[x + 1][y].equals(" ") && array[x][y - 1].equals("|") && array[x][y + 1].equals("|")) {
                            array[x][y] = "|";
                        }
                    }
                }
            }

        }
        // Prints from the highest y down so row 0 is at the bottom. Cell rows start with their row
        // index y/2, and wall rows start with just a tab.
        for (int y = maxAY - 1; y >= 0; y--) {
            if (y % 2 == 1) {
                sb.append((y / 2) + "\t");
            } else {
                sb.append("\t");
            }
            for (int x = 0; x < maxAX; x++) {
                String p = array[x][y];

                // Odd columns are widened to three characters: a cell value is padded (" 5 " or "
                // 12"), and a wall mark is tripled ("---"). Corner columns stay one character
                // wide.
                if (x % 2 == 1) {

                    if (y % 2 == 1) {

                        if (p.length() == 2) {
                            p = " " + p;
                        } else if (p.length() == 1) {
                            p = " " + p + " ";
                        }
                    } else {
                        p = p + p + p;
                    }
                }

                sb.append(p);
            }
            sb.append("\n");
        }

        return sb.toString();
    }

}
