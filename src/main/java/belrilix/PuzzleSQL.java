/*
 * Records one solver run as a row in the solutions table over JDBC. The constructor opens the
 * connection, and insert fills each placeholder from its arguments and from the shared BelriLix
 * settings, using private helpers for the piece sizes, the option summary and the dimension names.
 * insert closes the connection after its single update, so each PuzzleSQL instance can store only
 * one row. Any driver, connection or SQL failure ends the program through BelriLix.exit rather
 * than being returned to the caller.
 */
package belrilix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PuzzleSQL {

    Connection con = null;

    /**
     * Any driver or connection failure ends the program through BelriLix.exit.
     */
    public PuzzleSQL() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            // The URL, user and password come from the puzzledb.url, puzzledb.user and
            // puzzledb.password system properties, and the built-in defaults are used only when a
            // property is unset.
            con = DriverManager.getConnection(System.getProperty("puzzledb.url", "jdbc:mysql://203.0.113.10:3306/puzzledb?characterEncoding=utf-8"), System.getProperty("puzzledb.user", "DB_USER"), System.getProperty("puzzledb.password", "DB_PASSWORD"));
        } catch (Exception e) {
            BelriLix.exit(e.toString());
        }
    }

    public void close() {
        try {
            // Only needed if insert was never called, because insert already closes this
            // connection.
            con.close();
        } catch (Exception e) {
            BelriLix.exit(e.toString());
        }
    }

    /**
     * Builds a sorted, comma-separated list of the distinct part counts across all piece
     * definitions, skipping empty definitions. Each piece is counted by splitting its text on
     * "][". For example, "[0,0][1,0][2,0]" gives 3 parts, and counts {4, 3, 4} become "3,4".
     */
    private String getPuzzleSize() {
        String puzzleSize = "";
        HashSet<Integer> cnt = new HashSet<>();
        for (int i = 0; i < BelriLix.pd.size(); i++) {
            if (BelriLix.pd.get(i).length() > 0) {
                cnt.add(BelriLix.pd.get(i).split("\\]\\[").length);
            } //get no of parts of a puzzle
        }

        List<Integer> sortedCnt = new ArrayList<>(cnt);
        Collections.sort(sortedCnt);

        for (int i = 0; i < sortedCnt.size(); i++) {
            puzzleSize += sortedCnt.get(i) + ",";
        }
        // Removes the trailing comma that the loop above adds after every count.
        int n = puzzleSize.length();
        return puzzleSize.substring(0, n - 1);
    }

    /**
     * Summarises the run's command-line settings as one text column. The -pdef, -keyGen, -thread
     * and -stop entries are always written, while each flag appears only when it is set; the
     * -dispThread entry also adds a line break.
     */
    private String getOpt() {
        String s = "";
        s += "-pdef " + BelriLix.pd.size() + " defnitions ";

        s += "-keyGen " + BelriLix.keyGenOpt + " ";
        s += "-thread " + BelriLix.threadMax + " ";
        s += "-stop " + BelriLix.stopCnt + " ";

        if (BelriLix.dispThread == true) {
            s += "-dispThread \n";
        }

        if (BelriLix.opt == true) {
            s += "-opt ";
        }
        if (BelriLix.single == true) {
            s += "-single ";
        }
        if (BelriLix.verbose == true) {
            s += "-verbose ";
        }
        if (BelriLix.sortDesc == true) {
            s += "-sortDesc ";
        }
        if (BelriLix.sortAsc == true) {
            s += "-sortAsc ";
        }
        if (BelriLix.wholeChk == true) {
            s += "-wholeChk ";
        }
        if (BelriLix.twinWholeChk == true) {
            s += "-twinWholeChk ";
        }

        return s;
    }

    /**
     * Maps the enum to its constant name and returns an empty string when puzzleType matches none
     * of the three values; getboxType does the same for boxType.
     */
    private String getpuzzleType() {

        if (BelriLix.puzzleType == BelriLix.Dimension.is3D) {
            return "is3D";
        }
        if (BelriLix.puzzleType == BelriLix.Dimension.is2D) {
            return "is2D";
        }
        if (BelriLix.puzzleType == BelriLix.Dimension.is1D) {
            return "is1D";
        }

        return "";
    }

    private String getboxType() {

        if (BelriLix.boxType == BelriLix.Dimension.is3D) {
            return "is3D";
        }
        if (BelriLix.boxType == BelriLix.Dimension.is2D) {
            return "is2D";
        }
        if (BelriLix.boxType == BelriLix.Dimension.is1D) {
            return "is1D";
        }

        return "";
    }

    /**
     * The date column uses the yyyy-MM-dd format of today's local date, and the time column holds
     * the elapsed run time from BelriLix rather than a clock time.
     */
    public void insert(int x, int y, int z, long solNbr, String sol, String noSol, String title) {

        try {

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            String date = LocalDate.now().format(formatter);

            String time = BelriLix.getElapsedTime();

            String sql;

            // This sets the shared BelriLix.groupBy itself, not just the stored value, so later
            // readers also see "undefined".
            if (BelriLix.groupBy.isEmpty()) {
                BelriLix.groupBy = "undefined";
            }

            // The first column is given a literal 0, and the 16 placeholders fill the remaining
            // columns in the order set below.
            sql = "insert into solutions values (0,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setInt(1, x);
            stmt.setInt(2, y);
            stmt.setInt(3, z);
            stmt.setString(4, date);
            stmt.setString(5, time);
            stmt.setString(6, title);
            stmt.setString(7, BelriLix.groupBy);
            stmt.setString(8, getpuzzleType());
            stmt.setString(9, getboxType());
            stmt.setInt(10, BelriLix.pMax);
            stmt.setString(11, getPuzzleSize());
            stmt.setLong(12, solNbr);
            stmt.setString(13, sol);
            stmt.setString(14, noSol);
            stmt.setString(15, getOpt());
            stmt.setString(16, String.valueOf(BelriLix.desc));
            stmt.executeUpdate();

            // The connection is closed here, so any later call on this object works on a closed
            // connection.
            con.close();

        } catch (Exception e) {
            BelriLix.exit(e.toString());
        }

    }

}
