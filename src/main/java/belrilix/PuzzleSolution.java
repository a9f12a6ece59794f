/*
 * Writes a solution text file. The constructor truncates the file and writes a header with the
 * title, creation time and hardware info, and the add methods append lines as results come in.
 * Header, key and comment lines start with character code 35 so they can be told apart from the
 * plain puzzle lines written by addPuzzle and add. Every write is flushed at once, so the file
 * stays current even if close is never reached.
 */
package belrilix;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PuzzleSolution {

    public PrintWriter out = null;

    /**
     * Passing false to FileWriter replaces any existing file. An IOException is logged and
     * rethrown unchecked, so the caller never gets an object whose writer is null.
     */
    public PuzzleSolution(String fn) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        try {
            FileWriter fw = new FileWriter(fn, false);
            BufferedWriter bw = new BufferedWriter(fw);
            out = new PrintWriter(bw);

            out.print((char) 35 + BelriLix.dash);
            out.println((char) 35 + "\ttitle:\t\t" + BelriLix.title);
            out.print((char) 35 + BelriLix.dash);

            out.println((char) 35 + "\tcreated at:\t" + dateFormat.format(date));
            // Each line of the multi-line hardware info gets its own leading marker character.
            out.println((char) 35 + "\t" + BelriLix.getHWInfo().replace("\n", "\n" + (char) 35));
            out.flush();

        } catch (IOException ex) {
            Logger.getLogger(PuzzleSolution.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }

    public void close() {
        out.close();
    }

    public void addKey(String sol) {
        out.print((char) 35 + BelriLix.dash);
        out.println((char) 35 + "\t" + sol);
        out.print((char) 35 + BelriLix.dash);
        out.flush();
    }

    public void addPuzzle(String sol) {
        out.println(sol);
        out.flush();
    }

    /**
     * Inner line breaks are marked again so that each line of a multi-line comment stays a comment
     * line.
     */
    public void addComment(String sol) {
        out.println((char) 35 + "\t" + sol.replaceAll("\n", "\n" + (char) 35 + "\t"));
        out.flush();
    }

    public void add(String sol) {
        out.print(sol);
        out.flush();
    }

}
