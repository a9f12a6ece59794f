/*
 * Runs the program with -sql in a child JVM that receives the database URL and user as system
 * properties, then reads the saved rows back over JDBC by title. Each title carries
 * System.nanoTime to set it apart from rows of earlier runs. The checks cover the row fields, that
 * the saved solutions equal the printed ones, the single state row written at a time limit, and
 * the error when no server answers.
 */
package belrilix;

import static belrilix.Solver.PENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** -sql against the local MariaDB, into the schema of src/main/sql/puzzledb.sql. */
class SqlTest {

  static final String URL = "jdbc:mysql://127.0.0.1:3306/puzzledb";
  static final List<String> DB = List.of("-Dpuzzledb.url=" + URL, "-Dpuzzledb.user=root", "-Dpuzzledb.password=");

  /** title, groupBy, puzzleType, boxType, pMax, puzzleSize, date, sol, noSol, description of the rows. */
  static List<List<String>> rows(String title) throws Exception {
    // Columns are read by position 1 to 10 as strings, in select-list order, with rows in solNbr
    // order.
    try (Connection con = DriverManager.getConnection(URL, "root", "");
         PreparedStatement st = con.prepareStatement("select title, groupBy, puzzleType, boxType, pMax,"
             + " puzzleSize, date, sol, noSol, description from solutions where title = ? order by solNbr")) {
      st.setString(1, title);
      List<List<String>> rows = new ArrayList<>();
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          List<String> row = new ArrayList<>();
          for (int c = 1; c <= 10; c++) row.add(rs.getString(c));
          rows.add(row);
        }
      }
      return rows;
    }
  }

  @Test
  void savesEveryPrintedSolution() throws Exception {
    String title = "my box " + System.nanoTime();
    Solver r = Solver.run(new File("."), DB, "-box 3 2 1 -2D -sql -title " + title
        + " -groupBy grp -desc two bars -pdef [0,0][1,0][2,0] -pdef [0,0][1,0][2,0]");
    assertEquals(0, r.exit, r.out);
    // The program stores the title with its spaces replaced by underscores.
    List<List<String>> rows = rows(title.replace(" ", "_"));
    List<String> sols = new ArrayList<>();
    for (List<String> row : rows) {
      // The first seven columns are the same in every row; date is compared with the test
      // machine's current local date.
      assertEquals(List.of(title.replace(" ", "_"), "grp", "is2D", "is2D", "2", "3", LocalDate.now().toString()),
          row.subList(0, 7));
      assertEquals(List.of("", "two bars"), row.subList(8, 10));
      sols.add(row.get(7));
    }
    List<String> printed = new ArrayList<>();
    // Printed lines are sorted and cut after their number's tab, then compared with the sol column
    // in solNbr order.
    r.solutions().stream().sorted().forEach(s -> printed.add(s.substring(s.indexOf('\t') + 1)));
    assertEquals(2, printed.size());
    assertEquals(printed, sols);
  }

  @Test
  void savesTheStateOnceAtTheTimeLimit() throws Exception {
    String title = "kill" + System.nanoTime();
    Solver r = Solver.run(new File("."), DB, "-box 10 6 1 -2D -sql -kill 2 -title " + title + " " + PENT);
    assertTrue(r.out.contains("kill done"), r.out);
    // A sol starting with " . . " is the search state saved at the kill; exactly one such row,
    // with an empty noSol, is expected.
    long state = rows(title).stream().filter(row -> row.get(7).startsWith(" . . ")).peek(row ->
        assertEquals("", row.get(8))).count();
    assertEquals(1, state);
  }

  @Test
  void unreachableServerEndsWithTheDriversError() throws Exception {
    // Nothing listens on port 1, so the connection fails; the driver's exception appears in the
    // output and the exit code is 1.
    Solver r = Solver.run(new File("."), List.of("-Dpuzzledb.url=jdbc:mysql://127.0.0.1:1/puzzledb"),
        "-box 3 2 1 -2D -sql -pdef [0,0][1,0][2,0] -pdef [0,0][1,0][2,0]");
    assertTrue(r.out.contains("CommunicationsException"), r.out);
    assertEquals(1, r.exit);
  }
}
