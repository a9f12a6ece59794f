/*
 * Calls the program's classes inside the test JVM rather than in a child process: drawing a
 * solution, writing a solution file, the compact 3 x 3 x 3 report and the key generators. The
 * tests set BelriLix statics directly, and those values stay set for any later test in the same
 * JVM.
 */
package belrilix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parts a caller uses directly: drawing, solution files, the 3x3x3 report, the cell order. */
class OutputTest {

  @Test
  void drawsTheOutlinesOfA2DSolution() {
    // The input lists row y = 0 first while the drawing puts the top row first; the wall _ is
    // drawn as *, and lines separate only cells of different pieces.
    String ascii = new PuzzleShow(5, 3, " 0 0 0 1 2   0 _ 0 1 2   0 0 0 1 2 ").GetASCII();
    assertEquals("\t+-----------+---+---+\n"
        + "2\t| 0   0   0 | 1 | 2 |\n"
        + "\t|   +---+   |   |   |\n"
        + "1\t| 0 | * | 0 | 1 | 2 |\n"
        + "\t|   +---+   |   |   |\n"
        + "0\t| 0   0   0 | 1 | 2 |\n"
        + "\t+-----------+---+---+\n", ascii);
  }

  @Test
  void writesASolutionFileWithAMarkedHeader(@TempDir File dir) throws Exception {
    // The header and the key lines take these statics, as the assertions below expect.
    BelriLix.dash = "----";
    BelriLix.title = "file title";
    File f = new File(dir, "sol.txt");
    PuzzleSolution ps = new PuzzleSolution(f.getPath());
    ps.addPuzzle("1\t 0 0 1");
    ps.addComment("two\nlines");
    ps.add("a ");
    ps.add("b\n");
    ps.addKey("key");
    ps.close();

    List<String> lines = Files.readAllLines(f.toPath());
    String text = String.join("\n", lines);
    assertTrue(text.contains("#\ttitle:\t\tfile title"), text);
    assertTrue(text.contains("#\tcreated at:\t" + new SimpleDateFormat("yyyy/MM/dd").format(new Date())), text);
    assertTrue(text.contains("#\trunning at:"), text);
    int first = lines.indexOf("1\t 0 0 1");
    assertTrue(lines.subList(0, first).stream().allMatch(l -> l.startsWith("#")), text);
    // Each comment line gets a "#\t" prefix, add joins text until a newline, and addKey frames its
    // text with the dash, with a dash-only line after close.
    assertEquals(List.of("1\t 0 0 1", "#\ttwo", "#\tlines", "a b", "#----#\tkey", "#----"),
        lines.subList(first, lines.size()));
  }

  @Test
  void compactsA3x3x3Result() {
    String[] sol = new String[10];
    Arrays.fill(sol, 1, 10, "000  100  010  001  000  000");
    assertEquals("6 5 4   6 5 4   6 5 4     6 5 4   6 5 4   6 5 4     6 5 4   6 5 4   6 5 4",
        BelriLix.report(sol));
  }

  @Test
  void everyKeyGenMapsTheBoxOntoItsIndices() {
    // A 4 x 3 x 2 box has 24 cells; for each of the 24 key generators every cell must map to a
    // different index in 0..23.
    BelriLix.boxX = 4;
    BelriLix.boxY = 3;
    BelriLix.boxZ = 2;
    for (int k = 0; k < 24; k++) {
      BelriLix.keyGenOpt = k;
      boolean[] seen = new boolean[24];
      for (int z = 0; z < 2; z++)
        for (int y = 0; y < 3; y++)
          for (int x = 0; x < 4; x++) {
            int i = BelriLix.getKey(x, y, z);
            assertTrue(i >= 0 && i < 24 && !seen[i], "keyGen " + k + " at " + x + "," + y + "," + z);
            seen[i] = true;
          }
    }
  }
}
