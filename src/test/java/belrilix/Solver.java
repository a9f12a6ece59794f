/*
 * Starts belrilix.BelriLix in a new JVM with the test JVM's java binary and class path, waits for
 * it, and keeps its exit code, combined stdout and stderr, and wall time. Tests then read that
 * output: solutions keeps the lines that start with a solution number, and distinct counts them by
 * their cells alone. A separate process per run keeps the program's statics and System.exit away
 * from the test JVM.
 */
package belrilix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs BelriLix.main in a child JVM, as a user runs the jar: the program ends with System.exit and
 * keeps its state in statics.
 */
final class Solver {

  static final String SOMA = "-pdef [0,0,0][1,0,0][0,1,0] -pdef [0,0,0][1,0,0][2,0,0][0,1,0]"
      + " -pdef [0,0,0][1,0,0][2,0,0][1,1,0] -pdef [0,0,0][1,0,0][1,1,0][2,1,0]"
      + " -pdef [0,0,0][1,0,0][0,1,0][0,0,1] -pdef [0,0,0][1,0,0][0,1,0][1,0,1]"
      + " -pdef [0,0,0][1,0,0][0,1,0][0,1,1]";
  static final String PENT = "-pdef [1,0][2,0][0,1][1,1][1,2] -pdef [0,0][1,0][2,0][3,0][4,0]"
      + " -pdef [0,0][1,0][2,0][3,0][0,1] -pdef [0,0][1,0][2,0][2,1][3,1] -pdef [0,0][1,0][2,0][0,1][1,1]"
      + " -pdef [0,0][1,0][2,0][1,1][1,2] -pdef [0,0][2,0][0,1][1,1][2,1] -pdef [0,0][1,0][2,0][0,1][0,2]"
      + " -pdef [0,0][1,0][1,1][2,1][2,2] -pdef [1,0][0,1][1,1][2,1][1,2] -pdef [0,0][1,0][2,0][3,0][1,1]"
      + " -pdef [0,0][1,0][1,1][1,2][2,2]";

  final int exit;
  final String out;
  final long millis;

  private Solver(int exit, String out, long millis) {
    this.exit = exit;
    this.out = out;
    this.millis = millis;
  }

  /** args is split at spaces. */
  static Solver run(String args) throws Exception {
    return run(new File("."), List.of(), args);
  }

  static Solver run(File dir, List<String> jvmArgs, String args) throws Exception {
    List<String> cmd = new ArrayList<>();
    cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
    cmd.addAll(jvmArgs);
    cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "belrilix.BelriLix"));
    // Skipped when empty because splitting "" at spaces yields one empty string, which would reach
    // the program as an argument.
    if (!args.isEmpty()) cmd.addAll(Arrays.asList(args.split(" ")));
    long start = System.currentTimeMillis();
    File log = File.createTempFile("solver", ".out");
    log.deleteOnExit();
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
    // After 120 s the child is killed, and waiting again lets exitValue below return instead of
    // throwing for a running process.
    if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
    long millis = System.currentTimeMillis() - start;
    return new Solver(p.exitValue(), Files.readString(log.toPath(), StandardCharsets.UTF_8), millis);
  }

  /** The solution lines "N<TAB> cells…", without the -disp prefix. */
  List<String> solutions() {
    // For example "12:03:45,6\t0_12\t1\t 0 0" becomes "1\t 0 0"; lines without a leading number
    // and tab, such as messages, are dropped.
    return out.lines().map(l -> l.replaceFirst("^\\d\\d:\\d\\d:\\d\\d,\\d\t[^\t]*\t", ""))
        .filter(l -> l.matches("\\d+\t.*")).collect(Collectors.toList());
  }

  /** Distinct solutions, by their cells. */
  long distinct() {
    // Cutting at the first tab drops the solution number, so equal layouts with different numbers
    // count once.
    return solutions().stream().map(l -> l.substring(l.indexOf('\t'))).distinct().count();
  }
}
