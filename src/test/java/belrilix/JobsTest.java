/*
 * Runs the program end to end through Solver, which starts a fresh JVM for each call, and checks
 * exit codes, printed messages and the solution lines that Solver.solutions and distinct pick out
 * of the output. Box sizes are chosen so the piece cells add up to the free cells, or leave a
 * piece over. Config files are written into a JUnit temporary directory that becomes the child's
 * working directory, so -conf and -pinc names resolve inside it.
 */
package belrilix;

import static belrilix.Solver.PENT;
import static belrilix.Solver.SOMA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The command-line jobs, each run as a user runs the program. */
class JobsTest {

  /**
   * A straight three-cell piece with a leading space, so it can be appended to an argument string
   * that Solver splits at single spaces.
   */
  static final String BAR = " -pdef [0,0][1,0][2,0]";

  @Test
  void solvesA2DBox() throws Exception {
    // PENT's twelve pieces have five cells each, 60 in all, exactly the 20 x 3 box.
    Solver r = Solver.run("-box 20 3 1 -2D " + PENT);
    assertEquals(0, r.exit, r.out);
    assertEquals(8, r.solutions().size());
    assertEquals(8, r.distinct());
  }

  @Test
  void solvesA3DBox() throws Exception {
    // SOMA has one three-cell and six four-cell pieces, 27 cells, exactly the 3 x 3 x 3 box.
    Solver r = Solver.run("-box 3 3 3 -3D " + SOMA);
    assertEquals(11520, r.solutions().size());
    assertEquals(11520, r.distinct());
  }

  @Test
  void solves1DPiecesAndRefuses1DInA3DBox() throws Exception {
    String domino = " -pdef [0,0][1,0]";
    Solver r = Solver.run("-box 4 2 1 -1D" + domino + domino + domino + domino);
    assertEquals(120, r.distinct());
    // -1D with a box three cells deep is rejected before any search, with exit code 1.
    Solver bad = Solver.run("-box 3 3 3 -1D" + domino);
    assertTrue(bad.out.contains("illegal options selected"), bad.out);
    assertEquals(1, bad.exit);
  }

  @Test
  void usageExampleUsesOnePieceManyTimes() throws Exception {
    Solver r = Solver.run("-box 3 2 1 -2D -single -pdef [0,0][0,1][0,2][1,0] -pdef [0,0][0,1]");
    assertEquals(List.of("1\t 0 0 1   1 1 1     "), r.solutions());
  }

  @Test
  void stopsAfterNSolutions() throws Exception {
    Solver r = Solver.run("-box 10 6 1 -2D -stop 3 " + PENT);
    assertTrue(r.out.contains("try now to stop all threads due to reading stop count=3"), r.out);
    assertEquals(0, r.exit);
  }

  @Test
  void stopWithoutCountStopsAtTheFirst() throws Exception {
    // -stop is followed by a piece option rather than a number, so the expected count is 1.
    Solver r = Solver.run("-box 20 3 1 -2D -stop " + PENT);
    assertTrue(r.out.contains("stop count=1"), r.out);
  }

  @Test
  void killsAfterTheTimeLimit() throws Exception {
    Solver r = Solver.run("-box 10 6 1 -2D -kill 2 " + PENT);
    assertTrue(r.out.contains("time expired, start to kill\nkill done"), r.out);
    assertEquals(1, r.exit);
    // The lower bound is the two-second limit; the upper bound leaves room for JVM start-up and
    // the kill.
    assertTrue(r.millis >= 2000 && r.millis < 30000, "ran " + r.millis + " ms");
  }

  @Test
  void readsArgumentsWallsAndIncludesFromAFile(@TempDir File dir) throws Exception {
    // The 5 x 3 box has 15 cells; the layout's one X leaves 14, filled by the eight-cell ring and
    // the two bars that -pinc reads from inc.txt.
    Files.writeString(new File(dir, "ring.conf").toPath(), "-box 5 3 1 -2D\n-title ring test\n"
        + "-pdef [0,0][1,0][2,0][0,1][2,1][0,2][1,2][2,2]\n-pinc inc.txt\n.....\n.X...\n.....\n");
    Files.writeString(new File(dir, "inc.txt").toPath(), BAR + "\n" + BAR + "\n");
    Solver r = Solver.run(dir, List.of(), "-conf ring.conf");
    assertTrue(r.out.contains("all puzzles with wholes are set"), r.out);
    assertEquals(2, r.distinct());
    r.solutions().forEach(s -> assertTrue(s.contains(" 0 _ 0 "), s));

    Solver missing = Solver.run(dir, List.of(), "-conf none.conf");
    assertTrue(missing.out.contains("failed to read none.conf"), missing.out);
    assertTrue(missing.out.contains("mandatory arguments"), missing.out);
    assertEquals(1, missing.exit);
  }

  @Test
  void wallLayoutRowsRunFromTheTopWithXFastest(@TempDir File dir) throws Exception {
    Files.writeString(new File(dir, "w.conf").toPath(),
        "# a wall in the top left corner\n-box 3 2 1 -2D\n" + BAR + "\n-pdef [0,0][1,0]\nX..\n...\n");
    // Solution rows run from y = 0 up, so the bottom-row bar prints first and the wall row second;
    // 6 - 1 = 5 cells take the bar and the two-cell piece.
    Solver r = Solver.run(dir, List.of(), "-conf w.conf");
    // The bar fits only in the bottom row, where it is the start piece of its thread.
    assertEquals(List.of("1\t 0 0 0   _ 1 1     "), r.solutions());
  }

  @Test
  void pieceWithAnInnerHoleAndNoWallEndsNormally() throws Exception {
    // 8 + 3 + 3 = 14 cells cannot fill 15 free cells, so the run must end normally with no
    // solution.
    Solver r = Solver.run("-box 5 3 1 -2D -pdef [0,0][1,0][2,0][0,1][2,1][0,2][1,2][2,2]" + BAR + BAR);
    assertFalse(r.out.contains("Exception"), r.out);
    // The last search thread prints the totals only when it ends after all threads were started.
    assertTrue(r.out.matches("(?s).*\n(Main Thread normal end|\ttotal solutions: 0\t.*)\n"), r.out);
    assertEquals(0, r.exit);
    assertEquals(0, r.solutions().size());
  }

  @Test
  void piecesWithInnerHolesAreTurnedAndShiftedOntoTheirWalls(@TempDir File dir) throws Exception {
    String ring = "-pdef [0,0][1,0][2,0][0,1][2,1][0,2][1,2][2,2]\n";
    String tail = "-pdef [0,0][1,0][2,0][3,0][0,1][2,1][0,2][1,2][2,2]\n";
    String wide = "-pdef [0,0][1,0][2,0][3,0][0,1][1,1][3,1][0,2][1,2][2,2][3,2]\n";
    String column = "-pdef [0,0][0,1][0,2]\n";
    // Only the mirror image of the tailed ring fits around this wall.
    Files.writeString(new File(dir, "tail.conf").toPath(),
        "-box 5 3 1 -2D\n" + tail + "-pdef [0,0][0,1]\n" + column + ".....\n...X.\n.....\n");
    assertEquals(List.of("1\t 2 1 0 0 0   2 1 0 _ 0   2 0 0 0 0     "),
        Solver.run(dir, List.of(), "-conf tail.conf").solutions());
    // Two pieces whose holes lie at different places in them, also in a mirrored fill order.
    Files.writeString(new File(dir, "two.conf").toPath(),
        "-box 9 3 1 -2D\n" + ring + wide + column + column + ".........\n.X...X...\n.........\n");
    for (String keyGen : List.of("", " -keyGen 7")) {
      Solver r = Solver.run(dir, List.of(), "-conf two.conf" + keyGen);
      assertEquals(2, r.distinct(), r.out);
      // In the middle row the ring's hole is at x = 1 and the wide piece's hole at x = 5, each
      // lying on one of the walls.
      r.solutions().forEach(s -> assertTrue(s.contains(" 0 _ 0 1 1 _ 1 "), s));
    }
  }

  @Test
  void aStartPieceThatFillsTheBoxIsASolution() throws Exception {
    assertEquals(List.of("1\t 0 0     "), Solver.run("-box 2 1 1 -2D -pdef [0,0][1,0]").solutions());
  }

  @Test
  void removesPieces() throws Exception {
    // Pieces count from 0, so -not 2 drops the two-cell piece and the two bars alone fill the 3 x
    // 2 box.
    Solver r = Solver.run("-box 3 2 1 -2D" + BAR + BAR + " -pdef [0,0][1,0] -not 2");
    assertEquals(2, r.distinct());
    r.solutions().forEach(s -> assertFalse(s.contains(" 2"), s));
  }

  @Test
  void solutionLeavingAPieceOutPrintsOncePerSetOfUnusedPieces() throws Exception {
    // The two bars fill the box and the two-cell piece is left out, which the single line records
    // as -no 2.
    Solver r = Solver.run("-box 3 2 1 -2D" + BAR + BAR + " -pdef [0,0][1,0]");
    assertEquals(1, r.solutions().size(), r.out);
    assertTrue(r.solutions().get(0).endsWith("\t-no 2 "), r.out);
  }

  @Test
  void uniqueDropsRotatedSolutions() throws Exception {
    // -unique keeps one in 24 of the 3D solutions, 11520 to 480, and one in 4 of the 20 x 3 ones,
    // 8 to 2.
    assertEquals(480, Solver.run("-box 3 3 3 -3D -unique " + SOMA).distinct());
    assertEquals(2, Solver.run("-box 20 3 1 -2D -unique " + PENT).distinct());
  }

  @ParameterizedTest
  @ValueSource(strings = {"-keyGen 0", "-keyGen 13", "-opt", "-sortAsc", "-sortDesc", "-opt -keyGen 4",
      "-wholeChk", "-twinWholeChk"})
  void fillOrderAndPruningKeepAllUniqueSolutions(String option) throws Exception {
    Solver r = Solver.run("-box 3 3 3 -3D -unique " + option + " " + SOMA);
    assertEquals(480, r.solutions().size());
    assertEquals(480, r.distinct());
  }

  @Test
  void optFillOrderFindsEverySolutionOnce() throws Exception {
    Solver r = Solver.run("-box 3 3 3 -3D -opt -keyGen 7 " + SOMA);
    assertEquals(11520, r.solutions().size());
    assertEquals(11520, r.distinct());
  }

  @Test
  void showsRotationsStatusTimesAndThreads() throws Exception {
    Solver r = Solver.run("-box 3 3 3 -3D -unique -verbose -disp -dispThread -thread 1 -title my title " + SOMA);
    assertTrue(r.out.contains("Rotations in 3D world"), r.out);
    assertTrue(r.out.matches("(?s).*\ttitle: +\tmy title\n.*"), r.out);
    // With -disp a solution line carries a time with tenths and a second field before its number;
    // Solver.solutions strips that prefix.
    assertTrue(r.out.matches("(?s).*\n\\d\\d:\\d\\d:\\d\\d,\\d\t\\d_\\d+\t1\t .*"), r.out);
    assertTrue(r.out.contains("started\tactiveThread=1"), r.out);
    assertFalse(r.out.contains("activeThread=2"), r.out);
    assertEquals(480, r.distinct());
  }

  @Test
  void refusesMissingAndUnknownArguments() throws Exception {
    Solver none = Solver.run("");
    assertTrue(none.out.contains("mandatory arguments") && none.out.contains("example:"), none.out);
    assertEquals(1, none.exit);
    Solver foo = Solver.run("-box 2 2 1 -foo");
    assertTrue(foo.out.contains("unknown argument:-->-foo<--"), foo.out);
    assertEquals(1, foo.exit);
  }
}
