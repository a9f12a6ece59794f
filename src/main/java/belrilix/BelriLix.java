/*
 * Drives a multithreaded solver that fits puzzle pieces, given as lists of [x,y,z] or [x,y] cell
 * vectors, into a box of boxX by boxY by boxZ cells, some of them marked as wholes. main reads
 * options from the command line and from config files through readArgs and readIni, picks a cell
 * numbering with setupKeyGen, and builds the shared box array with setupBox. It then lets
 * PuzzleList and PuzzleShift prepare the pieces and starts one PuzzlePlay thread per start piece
 * and rotation, at most threadMax at a time. All state is static and shared by those threads; out
 * serialises printing and also enforces the -kill limit.
 */
package belrilix;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class BelriLix 
{
	/**
	 * Incremented by main for each PuzzlePlay it starts; main reads it with addAndGet(0), both to
	 * hold back new threads while threadMax are counted and to wait for the end.
	 */
	public static AtomicInteger threadCnt 	= new AtomicInteger(0);	// running threads on the fly
	public static AtomicLong solNbr     	= new AtomicLong(0);	// number of solutions found
    public static AtomicLong tryCnt     	= new AtomicLong(0);	// number of solutions totally tried
	public static ConcurrentHashMap<String,Integer>  certificationCosts = new ConcurrentHashMap<String,Integer>();
	public static Set<String>   notUsedSet  	                            = ConcurrentHashMap.newKeySet();	
	public static HashSet<String> hashmap                                   = new HashSet<String>();	
	/**
	 * Set by main once its launch loop is done.
	 */
	public static boolean allThreadsStarted = false;		// normal end of main
	/**
	 * Set inside out when the -kill limit has passed; main checks it before each thread start and
	 * then stops launching.
	 */
	public static boolean stopLimitReached  = false;		// controlled end of main
	public static int n     = 0;
  	/**
  	 * -1 means no numbering was chosen; main replaces it with setupKeyGen before setupBox runs,
  	 * because getKey exits on any value outside 0..23.
  	 */
  	public static int keyGenOpt				= -1;
	/**
	 * Written as a side effect of every getKey call, so it names the axis order only after getKey
	 * has run at least once.
	 */
	private static String keyGenStr			= "not set";
	public static boolean dispThread 		= false;        /*  display threads         */
	public static boolean doSQL     		= false;        /*  save solution in database */
	public static boolean doKill    		= false;        /*  stop after killSec seconds */
	public static int killSec      			= 0;            /*  seconds until kill      */
	public static boolean unique    		= false;        /*  filter out equal puzzles*/
	/**
	 * Reset by statusReport, so elapsed times and the -kill limit count from the start of solving,
	 * not from program start.
	 */
	public static long tStart				= System.currentTimeMillis();
	public static int MAXPUZZLE     		= 370;
	public static boolean opt				= false;
	public static boolean sortAsc           = false;
	public static boolean sortDesc          = false;
    public static boolean verbose   		= false;
    public static String dash;
           /**
            * boxX, boxY and boxZ are set by -box, and boxLen is their product, the length of box.
            */
           public static int MAXBOX 		= 128;
           public static int boxX   		= 0;
           public static int boxY   		= 0;
           public static int boxZ   		= 0;
           /**
            * Total number of cells over all pieces in pd, capped at boxLen by readArgs.
            */
           public static int boxSeqLen 		= 0;
           public static String puzzleSize 	= "";
           public static int boxLen 		= 0;
           public static int[] boxSeq   	= null;
	       public static boolean extraPuzzles   = false;
	       static Dimension puzzleType          ;
	       static Dimension boxType             ;
	       /**
	        * Marker values stored in box; dispBox shows other values below -10 as ':' and all
	        * remaining values as 'x'.
	        */
	       final static int IsWhole    		= -2;
           final static int IsFree     		= -1;
           public static int[] box          = null;
           public static int boxFreeCnt 	= 0;
           /**
            * One string per -pdef argument; -not and main blank entries to "" instead of removing
            * them, so the indexes given on the command line stay valid.
            */
           public static List<String> pd 	= new ArrayList<String>();
           public static List<String> pi 	= new ArrayList<String>();
           public static String fnConf		= "";		//read args from file
           public static String fnInc		= "";		//read inc puzzle definitions
           /**
            * Concatenated grid lines from config files, one char per cell in getWholeKey order;
            * null means the box has no wholes.
            */
           public static StringBuffer boxWholes	= null;
           public static boolean disp		= false;
           public static boolean single		= false;	// use only a single puzzle many times
           public static int threadMax		= 8;		// normal value is 8
		   public static boolean wholeChk	= false;
		   public static boolean twinWholeChk	= false;
           public static boolean stop		= false;	// stop solver if stopCnt solutions are found
           public static int  stopCnt		= 1;		// stop solver if stopCnt solutions are found
		   public static String  title		= "";		// what problem is it ?
		   public static String  groupBy	= "";		// common name for a group of puzzles
		   /**
		    * Set to 1 by -single; main launches threads only for the first pMax entries of
		    * ps.pSeq.
		    */
		   public static int pMax			= 0;		// maximal number of puzzles to be used
		   /**
		    * For each cell key, the list of its in-bounds face neighbours, filled by
		    * setupChkKeyForWhole only when -wholeChk or -twinWholeChk is given.
		    */
		   static ArrayList<PuzzleNext>[] chkKeyForWhole 	= null;
		   public static String  desc		= "";		// description of the problem

	enum Dimension
	  {
	  	is1D,
	  	is2D,
	  	is3D
	  }
	
    public static String getElapsedTime()
	 {
	 	// The cast applies to the millisecond difference before dividing by 100, giving tenths of
	 	// a second; for 3,725,400 ms this yields 37254 tenths, then tenth 4, sec 5, min 2, hour 1,
	 	// i.e. "01:02:05,4".
	 	int tsec    = (int)(System.currentTimeMillis() - tStart) / 100;
        int tenthsec= tsec % 10;
        tsec    /= 10;
        int sec     = tsec % 60;
        tsec    /= 60;
        int min     = tsec % 60;
        tsec    /= 60;
        int hour    = tsec;
        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec) + "," + tenthsec;      
	 }

      public static String getTime()
         {
         	// With -disp each output line is prefixed with elapsed time and thread name; otherwise
         	// no prefix is added.
         	if (disp == false)
         		return "";
            String tid = Thread.currentThread().getName();
            return getElapsedTime() +"\t"+ tid + "\t";
         }

      public static synchronized void out(String s)
         {
            // split drops trailing empty strings, so out("x") and out("x\n") both print one line
            // "x".
            String[] sline = s.split("\n");
            for (int i=0; i < sline.length; i++)
                System.out.print(getTime() + sline[i] + "\n");
			// The time limit is checked only here, so it takes effect the next time any thread
			// prints something after killSec seconds.
			if ((doKill) && ((killSec * 1000L) < (System.currentTimeMillis() - tStart)))
				{
					// out is synchronized, so the first thread past the limit sets stopLimitReached,
					// inserts and exits while the others wait: the message and the insert happen once.
					if (!stopLimitReached)
						{
							System.out.println(getTime() + "time expired, start to kill");
							stopLimitReached = true;
							if (doSQL)
								{
									PuzzleSQL sql = new PuzzleSQL();
									sql.insert(boxX, boxY, boxZ, solNbr.get(), setupSol(), "", title);
								}
						}
					exit("kill done");					
				}	
         }
      
      /**
       * Writes the box layer by layer, z then y then x ascending, as " _" for each whole and " ."
       * for every other cell, with two spaces after each row and two more after each layer; this
       * string goes to the database on a kill.
       */
      public static String setupSol()
      	{
      		StringBuffer sb = new StringBuffer();
            for (int z=0; z < boxZ; z++)
                {
                   for (int y=0; y < boxY; y++)
                   	{
                   	  for (int x=0; x < boxX; x++)
                      {
                        int i = getKey(x, y, z);
                        if (box[i]  == IsWhole)
                            sb.append(" _");
						else
							sb.append(" .");
                      }
					sb.append("  ");
                   	}
					sb.append("  ");
                }
			return sb.toString();
      	}

      public static void outln(String s)
         {
            // Used by the help and status code; since out splits on newlines the extra "\n" does
            // not add a blank line.
            out(s + "\n");
         }

	  public static void exitOK()
	  	{
			System.exit(0); 	/* 0=OK */
	  	}

      public static void exit(String s)
         {
 			// With -kill active, exit is reached from out after the limit has passed, so calling
 			// out again here would re-enter the kill check and call exit again; printing directly
 			// avoids that loop.
 			if (doKill == true)
				System.out.println(s);
			else
				out(s); 
			// Every path through exit, including usage, ends the JVM with status 1; only exitOK
			// returns 0.
			System.exit(1);
         }

      public static String getHWInfo()
         {
            try
               {
                  // The host lookup result is not used; if it throws, the stack trace is printed
                  // and the report is an empty string.
                  InetAddress.getLocalHost();
                  return "running at:" + "\t" + System.getProperty("os.name")
                         + "\t\t" + Runtime.getRuntime().availableProcessors() + " cores" + "\n" ;
               } 
              catch (Exception e)
               {
                  e.printStackTrace();
				  return "";
               }     
         }

      public static void usage()
         { 
			// Prints the option list and then terminates through exit, so callers never continue
			// after usage.
			outln("mandatory arguments, either by file or cmd line:");
			outln("\t\t-box X Y Z      \tput puzzles into a box with X,Y,Z size");
			outln("\t\t-pdef [0,0,0].. \tpuzzle definition as multipe vector[x][y][z] or vector[x][y]");
			outln("optional arguments:");
			outln("\t\t-conf filename  \tread args from filename");
			outln("\t\t-title a title  \ta short title for this puzzle");
			outln("\t\t-desc more txt  \ta description for this puzzle");
  			outln("\t\t-stop           \tstop after first solution");
  			outln("\t\t-stop n         \tstop after n solutions, where n>1");
  			outln("\t\t-kill n         \tstop after n seconds");
			outln("\t\t-thread <num>   \tdefine max <num> running threads");
			outln("\t\t-pinc <fileName>\tinclude file with -pdef puzzle Definitions");
			outln("special optional arguments:");
			outln("\t\t-disp           \treport exeTime & thread");
			outln("\t\t-sql            \tinsert solution in MySQL database");
			outln("\t\t-unique         \treport unique puzzles only");
			outln("\t\t-groupBy        \tcommon name for same group of puzzles");
			outln("\t\t-verbose        \tmore output for debugging");
			
			outln("\t\t-dispThread     \tshow start/finish of running threads");
			outln("\t\t-sortAsc        \tsort puzzle sequence based on number of sets asc");
			outln("\t\t-sortDesc       \tsort puzzle sequence based on number of sets desc");
			outln("\t\t-single         \tuse only a single puzzle many times");
			outln("\t\t-3D             \tpuzzle is in 3D");
			outln("\t\t-2D             \tpuzzle is in 2D");
			outln("\t\t-1D             \tpuzzle is in 1D");
			outln("\t\t-keyGen <num>   \tdefine x,y,z sequence, where 0..<num>..5");
			outln("\t\t-opt            \tuse optimized fill up sequence");
			outln("\t\t-wholeChk       \tchk for isolated wholes");
			outln("\t\t-twinWholeChk   \tchk for isolated twin wholes");
			outln("example:");
			outln("\t\tjava -jar BelriLix.jar -box 3 2 1 -2D -single -pdef [0,0][0,1][0,2][1,0] -pdef [0,0][0,1]");
  			exit("...terminating");
         }



	
	/**
	 * Reads a config file: lines starting with '-' are joined with spaces into one argument list
	 * for readArgs, other non-comment lines are appended to boxWholes as grid rows.
	 */
	private static boolean readIni(String fn)
		{
			 StringBuffer sb = new StringBuffer();
			 File f = new File(fn);
			 if (! f.isFile())
				{
					outln("failed to read " + fn);
					outln(f.getAbsolutePath());
					return false;
				}
					 
			 Charset charset = Charset.forName("UTF-8");
			 // The buffer is created once and kept, so grid lines from a -conf file and from -pinc
			 // files accumulate in the same buffer.
			 if (boxWholes == null)
			 	boxWholes  = new StringBuffer();
			
			 try
			 	{
			 		List<String> line = Files.readAllLines(f.toPath(), charset);
					
			 		for (String l : line)
			 			{
			 				// Lines are trimmed first, so indented options and comments are still
			 				// recognised.
			 				l = l.trim();
			 				if ((l.trim().length() > 0) && (l.charAt(0) != '#'))
			 					{
			 						if (l.trim().charAt(0) == '-')
			 							{
			 								sb.append(l);
											sb.append(" ");
										}
									else
										{
			 								boxWholes.append(l);
										}
			 					}
			 			}			
				 	// The joined options are split on single spaces and parsed by a nested
				 	// readArgs call, so options in a file act as if they had been typed at that
				 	// point on the command line.
				 	String[] args = sb.toString().split(" ");
			 		readArgs(args);
			 		// An empty grid is turned back into null, which setupBox treats as a box with
			 		// no wholes.
			 		if ((boxWholes != null) && (boxWholes.length() < 1))
			 			boxWholes = null;
					if (verbose == true)
						out("boxWhole --->" + boxWholes + "\n");			
			 		return true;			
			 	}
			 catch (IOException e)
			 	{
					outln(e+"");
			 		return false;
			 	}
		}
  
  	/**
  	 * Collects the words after args[i] up to the next one starting with '-', returning
  	 * "lastIndex:words"; for [-title, My, Box, -2D] and i=0 it returns "2:My Box", and at the end
  	 * of args the index is args.length.
  	 */
  	private static String readTillNext(String[] args, int i)
  		{
  			String s = "";
			int j = i+1;
			for (j = i+1; j < args.length; j++)
				{
					if (args[j].startsWith("-") == true)
						return (j-1) + ":" + s.trim();
					else
					s += args[j] + " ";
				}
			return j + ":" + s.trim();
  		}

      private static void readArgs(String[] args)
   {
	    if (verbose)
			outln("*** read args " + args[0] + ".." + args[args.length-1]);
   	String s = "";
    // An empty argument array prints usage, which exits.
    if (args.length == 0)
		usage();
    // Options are tested in this order and some by contains, so a word holding one of those option
    // names as a substring is taken by the first branch that matches it.
    for (int i=0; i < args.length; i++)
          {
                if (verbose)	
					outln("- chk arg   " + args[i]);
				if (args[i].equals("-box"))
					{
                   		boxX = Integer.valueOf(args[++i]);
                   		boxY = Integer.valueOf(args[++i]);
                   		boxZ = Integer.valueOf(args[++i]);
						boxLen = boxX * boxY * boxZ;
						// The box counts as 3D only when all three sizes exceed 1; a box with one
						// size of 1 is treated as 2D, and -box never yields 1D.
						if ((boxX > 1) && (boxY > 1) && (boxZ > 1))
							boxType= Dimension.is3D;
						else
							boxType= Dimension.is2D;
					}
				else
                if (args[i].equals("-verbose"))
					{
                   		verbose = true;
					}
               else
               if (args[i].equals("-keyGen"))
               		{
                   		keyGenOpt = Integer.valueOf(args[++i]);
					}
               else
               if (args[i].contains("-thread"))
               		{
                   		threadMax = Integer.valueOf(args[++i]);
					}
					else
               if (args[i].contains("-dispThread"))
               		{
                   		dispThread = true;
					}
	           else
               if (args[i].equals("-kill"))
					{
						doKill= true;
                   		killSec = Integer.valueOf(args[++i]);
					}
				 else 
               if (args[i].contains("-not"))
                    {
						// The words up to the next option are puzzle indexes into pd; i is moved
						// to the last of them so the loop resumes at the next option.
						String tmp = readTillNext(args, i).split(":")[1];
						// This option must follow the -pdef options it refers to, since pd.set
						// needs each index to exist already.
						i		   = Integer.valueOf(readTillNext(args, i).split(":")[0]);
						String tmpA[]= tmp.split(" ");
						Integer[] rm = new Integer[tmpA.length];
						for (int j=0; j < tmpA.length; j++)
							rm[j] = Integer.valueOf(tmpA[j]);
						desc = "remove " + tmpA.length + " puzzles: " + tmp;
						// The listed entries are blanked to "" rather than removed, so pd keeps
						// its size; e.g. "-not 3 1" blanks entries 3 and 1 and sets desc to
						// "remove 2 puzzles: 3 1".
						Arrays.sort(rm, Collections.reverseOrder());
						for (int j=0; j < tmpA.length; j++)
                    		pd.set(rm[j], "");						
                    }				 
				else 
               if (args[i].contains("-sql"))
                    {
                   		doSQL = true;
                    }
				else 
               if (args[i].contains("-unique"))
                    {
                   		unique = true;
                    }
               else
               if (args[i].equals("-conf"))
                    {
                   		fnConf = args[++i];
					   	if (readIni(fnConf) == false)
							{
								usage();
								exit("...terminating readIni");
							}
                    }
               else
               if (args[i].equals("-disp"))
                    {
                   		disp = true;
                    }
               else
               if (args[i].equals("-opt"))
                    {
                   		opt = true;
                    }
               else
               if (args[i].equals("-sortAsc"))
                    {
                   		sortAsc = true;
                    }				 
               else
               if (args[i].equals("-sortDesc"))
                    {
                   		sortDesc = true;
                    }				 
               else
               if (args[i].equals("-3D"))
                    {
                   		puzzleType= Dimension.is3D;
                    }
               else
               if (args[i].equals("-2D"))
                    {
                   		puzzleType= Dimension.is2D;
                    }
               else
               if (args[i].equals("-1D"))
                    {
                   		puzzleType= Dimension.is1D;
                    }
               else
               if (args[i].equals("-wholeChk"))
                    {
                   		wholeChk = true;
                    }
               else
               if (args[i].equals("-twinWholeChk"))
                    {
                   		twinWholeChk = true;
                   		wholeChk = true;
                    }
				else
				if (args[i].contains("-single"))
                    {
                   		single	= true;
						pMax	= 1;
                    }
               else 
               if (args[i].contains("-stop"))
                    {
						// The count is optional: "-stop 5" sets stopCnt to 5, while "-stop -2D"
						// leaves stopCnt at 1 and -2D is parsed next.
						if ((args.length > i+1) && (args[i+1].charAt(0) != '-'))
                   			stopCnt = Integer.valueOf(args[++i]);
                   		stop = true;
                    }
			   else 
               if (args[i].contains("-title"))
                    {
						// The limit of 2 keeps any colons inside the title text; the index is
						// taken from the part before the first colon.
						title = readTillNext(args, i).split(":", 2)[1];
						i	  = Integer.valueOf(readTillNext(args, i).split(":")[0]);
                    }
				   else 
               if (args[i].contains("-desc"))
                    {
						desc = readTillNext(args, i).split(":", 2)[1];
						i	  = Integer.valueOf(readTillNext(args, i).split(":")[0]);
                    }
			   else 
               if (args[i].contains("-groupBy"))
                    {
						groupBy = args[++i];
                    }
               else 
               if (args[i].contains("-pdef"))
               		{
                   		// Each -pdef adds one piece as a single token, so its vectors must not
                   		// contain spaces.
                   		pd.add(args[++i]);
					}
               else 
			   if (args[i].contains("-pinc"))
			   		{
                   		fnInc = args[++i];
					   	if (readIni(fnInc) == false)
							{
								usage();
								exit("...terminating readIni");
							}
					}
                else exit("unknown argument:-->" + args[i] + "<--\n");
                 }
    	    	// Runs at the end of every readArgs call, including nested ones from config files,
    	    	// so the final count comes from the outermost call after all pieces are read.
    	    	boxSeqLen = 0;
    			for (int i = 0; i < pd.size(); i++)
    					 {
    						// Each '[' opens one cell vector: "[0,0][0,1][0,2]" splits into four
    						// parts, giving 3, and a blanked "" entry gives 0.
    						boxSeqLen += (pd.get(i).split("\\[").length)-1;
    					 }	
				if (boxSeqLen > boxLen)
						boxSeqLen = boxLen;
			    if (verbose)
					outln("*** read args done");
		}


	private static void setupBox()
	{
       // Needs keyGenOpt set, since every cell is stored at its getKey index while the wholes grid
       // is read in getWholeKey order.
       box = new int[boxLen];
       for (int z=0; z < boxZ; z++)
           for (int y=0; y < boxY; y++)
              for (int x=0; x < boxX; x++)
              {
                   int i = getKey(x, y, z);
               	   int j = getWholeKey(x, y, z);
                   // Any character other than '.' in the grid makes the matching cell a whole;
                   // boxWholes must hold at least boxLen characters.
                   if ((boxWholes != null) && (boxWholes.charAt(j) != '.'))
                      	box[i] = IsWhole;
                   else
                      {
                       	box[i] = IsFree;
                    	boxFreeCnt++;
                      }   
              }
    	// When the pieces hold more cells than the box has free cells, extraPuzzles records that
    	// not all of them can be placed.
    	if (boxFreeCnt < boxSeqLen)
			extraPuzzles = true;
		if (opt == true)
			setupBoxSeq(boxX, boxY, boxZ);
		if (wholeChk == true)
			setupChkKeyForWhole();
	}


	private static void setupBoxSeq(int boxX, int boxY, int boxZ)
	{
    	// Lists free cells in order of Manhattan distance from the first free cell, scanning z up,
    	// y down and x up within each distance; the distance range exceeds the largest possible
    	// distance, so each free cell is listed exactly once.
    	boxSeq = new int[boxLen];
    	int idx = 0;
    	Pos p = findStartPos();
    	for (int dist=0; dist < (boxX + boxY + boxZ); dist++)
    		for (int z=0; z < boxZ; z++)
    			for (int y=boxY-1; y >= 0; y--)
    				for (int x=0; x < boxX; x++)
    					{
    						int i = getKey(x, y, z);
    						if (box[i] != IsFree)
								continue;
							if ((Math.abs(x - p.x) + Math.abs(y - p.y) + Math.abs(z - p.z)) == dist)
								{
									if (box[i] == IsFree)
										{
    										boxSeq[idx++] = i;
											if (verbose == true)
												outln("\t\t[" + x +"," + y +"," + z +"]");
										}
								}
    					}
	}

	private static void setupChkKeyForWhole()
		{
			// Each neighbour is stored with its cell key and the unit step that reaches it; in a
			// 3x2x1 box cell (0,0,0) gets two entries, (1,0,0) and (0,1,0).
			chkKeyForWhole = new ArrayList[boxLen];
			for (int i=0; i < boxLen; i++)
				chkKeyForWhole[i] = new ArrayList<PuzzleNext>();
			for(int x=0; x < boxX; x++)
			for(int y=0; y < boxY; y++)
			for(int z=0; z < boxZ; z++)
				{
					int p = getKey(x,y,z);
					if ((x+1) < boxX)
						{
							int k = getKey(x+1,y,z);
							chkKeyForWhole[p].add(new PuzzleNext(k, 1,0,0));
						}
					if ((x-1) >=0)
						{
							int k = getKey(x-1,y,z);
							chkKeyForWhole[p].add(new PuzzleNext(k, -1,0,0));
						}
					if ((y+1) < boxY)
						{
							int k	= getKey(x,y+1,z);
							chkKeyForWhole[p].add(new PuzzleNext(k, 0,1,0));
						}
					if ((y-1) >=0)
						{
							int k = getKey(x,y-1,z);
							chkKeyForWhole[p].add(new PuzzleNext(k, 0,-1,0));
						}
					if ((z+1) < boxZ)
						{
							int k = getKey(x,y,z+1);
							chkKeyForWhole[p].add(new PuzzleNext(k, 0, 0,1));
						}
					if ((z-1) >=0)
						{
							int k = getKey(x,y,z-1);
							chkKeyForWhole[p].add(new PuzzleNext(k, 0, 0,-1));
						}
				}
			
		}

  
	private static int getWholeKey(int x, int y, int z)
   {
      // Numbers the grid text row by row with y reversed, so the first row in the file is the top
      // row y=boxY-1; in a 3x2x1 box (0,1,0) maps to 0 and (0,0,0) to 3.
      return x + ((boxY-1-y) * boxX) + (z * boxX * boxY);
   }

   private static int setupKeyGen(int x, int y, int z)
    {
        // Chooses one of the six axis orders from which size is smallest and how the other two
        // compare; for a 3x2x1 box z is smallest and x<y fails, so it returns 5, the "z,y,x"
        // numbering.
        if ((x <= y) && (x <= z))
        	{
            if (y < z)
                return 0;
            else
                return 1;
        	}
        else
        if ((y <= x) && (y <= z))
        	{
            if (x < z)
                return 2;
            else
                return 3;
        	}
        else
        if ((z < x) && (z < y))
	        {
            if (x < y)
                return 4;
            else
                return 5;
	        }
        return -1;
    }

	public static int getKeyChk(int x, int y, int z)
		{
			// Returns -1 for any coordinate outside the box, so callers can probe neighbours
			// without a bounds check of their own.
			if (	(x < boxX) && (y < boxY) && (z < boxZ) 
				 && (x >= 0) && (y >= 0) && (z >= 0)  )
				return getKey(x,y,z);
			return -1;
		}
   public static int getKey(int x, int y, int z)
    {
		// Selects one of 24 ways to number cells, six axis orders each with one axis optionally
		// reversed; with option 0 in a 3x2x1 box, (2,1,0) maps to 2 + 1*3 = 5.
		switch (keyGenOpt)
			{
				case  0 : 	keyGenStr = "x,y,z";
                			return x + (y * boxX) + (z * boxX * boxY);
                case  1 : 	keyGenStr = "x,z,y";
                			return x + (z * boxX) + (y * boxX * boxZ);
				case  2 :	keyGenStr = "y,x,z";
				
                			return y + (x * boxY) + (z * boxX * boxY);
                case  3 : 	keyGenStr = "y,z,x";
                			return y + (z * boxY) + (x * boxY * boxZ);
                case  4 : 	keyGenStr = "z,x,y";
                			return z + (x * boxZ) + (y * boxX * boxZ);
                case  5 :	keyGenStr = "z,y,x";
                			return z + (y * boxZ) + (x * boxY * boxZ);
                case  6 : 	keyGenStr = "-x,y,z";
                			return (boxX-1-x) + (y * boxX) + (z * boxX * boxY);
                case  7 : 	keyGenStr = "-x,z,y";
                			return (boxX-1-x) + (z * boxX) + (y * boxX * boxZ);
                case  8 :	keyGenStr = "y,-x,z";
				
                			return y + ((boxX-1-x) * boxY) + (z * boxX * boxY);
                case  9 : 	keyGenStr = "y,z,-x";
                			return y + (z * boxY) + ((boxX-1-x) * boxY * boxZ);
                case 10 : 	keyGenStr = "z,-x,y";
                			return z + ((boxX-1-x) * boxZ) + (y * boxX * boxZ);
                case 11 :	keyGenStr = "z,y,-x";
                			return z + (y * boxZ) + ((boxX-1-x) * boxY * boxZ);
                case 12 : 	keyGenStr = "x,-y,z";
                			return x + ((boxY-1-y) * boxX) + (z * boxX * boxY);
                case 13 : 	keyGenStr = "x,z,-y";
                			return x + (z * boxX) + ((boxY-1-y) * boxX * boxZ);
				case 14 :	keyGenStr = "-y,x,z";
				
                			return (boxY-1-y) + (x * boxY) + (z * boxX * boxY);
                case 15 : 	keyGenStr = "-y,z,x";
                			return (boxY-1-y) + (z * boxY) + (x * boxY * boxZ);
                case 16 : 	keyGenStr = "z,x,-y";
                			return z + (x * boxZ) + ((boxY-1-y) * boxX * boxZ);
                case 17 :	keyGenStr = "z,-y,x";
                			return z + ((boxY-1-y) * boxZ) + (x * boxY * boxZ);
                case 18 : 	keyGenStr = "x,y,-z";
                			return x + (y * boxX) + ((boxZ-1-z) * boxX * boxY);
                case 19 : 	keyGenStr = "x,-z,y";
                			return x + ((boxZ-1-z) * boxX) + (y * boxX * boxZ);
				case 20 :	keyGenStr = "y,x,-z";
				
                			return y + (x * boxY) + ((boxZ-1-z) * boxX * boxY);
                case 21 : 	keyGenStr = "y,-z,x";
                			return y + ((boxZ-1-z) * boxY) + (x * boxY * boxZ);
                case 22 : 	keyGenStr = "-z,x,y";
                			return (boxZ-1-z) + (x * boxZ) + (y * boxX * boxZ);
                case 23 :	keyGenStr = "-z,y,x";
                			return (boxZ-1-z) + (y * boxZ) + (x * boxY * boxZ);
				default : exit("...terminating getKey");
						  return 0;
			}
    }
	
	private static Pos findStartPos()
		{
			// Scans z, y and x ascending and returns the first free cell, or null when every cell
			// is a whole.
			for (int z=0; z < boxZ; z++)
            	for (int y=0; y < boxY; y++)
               		for (int x=0; x < boxX; x++)
                  		{
                     		int i = getKey(x, y, z);
                     		if (box[i] == IsFree)
                        		return new Pos(x, y, z);
           		  		}
        return null;
   		}


      public static String nice(int n)
         {
    		// Pads to width 4 for 0..999, so columns line up; -1 becomes "  -1" and values from
    		// 1000 up are not padded.
    		if (n < 0)
    			return "  " + n;
    		else
            if (n < 10)
               return "   " + n;
            else
            if (n < 100)
               return "  " + n;
            else
            if (n < 1000)
               return " " + n;
            return "" + n;
         }

      private static void putList(PuzzleList pl)
         {
			// Only a 3D box gives 3 here; 1D and 2D boxes are both reported as 2D.
			int dim = 2;
			if (boxType == Dimension.is3D)
				dim = 3;

            String comment = "Rotations in " + dim + "D world" + "\n";
            comment += "" + pl.getDisp();
            outln(comment);
         }

      private static void statusReport()
         {
            out("all puzzles for the box are prepared" + "\n");
			// Timing for elapsed output and -kill restarts here, after all pieces are prepared.
			tStart = System.currentTimeMillis();
			String dim = "";
            if (puzzleType == Dimension.is3D)
				dim = "is 3D";
			if (puzzleType == Dimension.is2D)
				dim = "is 2D";
			if (puzzleType == Dimension.is1D)
				dim = "is 1D";
            // The box type is checked after the puzzle type, so when both are set the box type
            // decides the reported dimension.
            if (boxType == Dimension.is3D)
				dim = "is 3D";
			if (boxType == Dimension.is2D)
				dim = "is 2D";
			if (boxType == Dimension.is1D)
				dim = "is 1D";
            if (verbose == true)
	            {
    	        outln(dash);
        	    out("start to solve" + "\n");
            	out("\t\tfnConf:       \t" + fnConf + "\n");
            	out("\t\t# puzzle:     \t" + pMax + "\n");
            	out("\t\t# threads:    \t" + threadMax + "\n");
            	out("\t\ttitle:        \t" + title + "\n");
            	out("\t\tkeyGen:       \t" + keyGenOpt + " (fillup seq " + keyGenStr + ")\n");
            	out("\t\toptimize Seq: \t" + opt + "\n");
            	out("\t\tbox dimension:\t" + "[" + boxX + "," + boxY + "," + boxZ + "]" + "\n");
            	out("\t\twholeChk:     \t" + wholeChk + "\n");
            	outln("\t\tbox:          \t" + dim );
				}	
            outln(dash);
            outln("Solutions");
            outln(dash);
         }

      public static String dispBox(int[] box, int setpos)
         {
            StringBuffer sb = new StringBuffer("");
            for (int z=0; z < boxZ; z++)
            {
               // Rows are printed from y=boxY-1 down to 0, so the top row appears first.
               for (int y=boxY-1; y >= 0; y--)
               {
                    sb.append(nice(y) + "   |");
                    for (int x=0; x < boxX; x++)
                    {
                        int i = getKey(x, y, z);
						// The cell at setpos is marked '*' whatever it holds.
						if (i == setpos)
							sb.append("*");
						else
                        if (box[i] == IsWhole) 
                            sb.append(".");
						else
                        if (box[i] == IsFree) 
                            sb.append("_");
						else
						if (box[i] < -10)
							sb.append(":");
                        else
                            sb.append("x");
                   }
                   sb.append("\n");
               }
               sb.append("\n");
            }
         return sb.toString();
         }

		  public static String dispBox(int[] box)
		   {
		   	 // Fixed at 0, so cell values are shown; the key display branch is never taken.
		   	 int displayOpt = 0;
            StringBuffer sb = new StringBuffer("");
			sb.append("\n" + "Box Index (keyGen="+keyGenOpt+"):" + "\n" + "\t");
            for (int z=0; z < boxZ; z++)
            	{
            		sb.append("z="+nice(z) + " \\x=");
            		for (int x=0; x < boxX; x++)	sb.append(nice(x) + " ");
            		sb.append("\n" + "\t   y   \\");
            		for (int x=0; x < boxX; x++) sb.append("-----");
            		sb.append("\n" + "\t ");
            		for (int y=boxY-1; y >= 0; y--)
            			{
                    		sb.append(nice(y) + "   |");
                    		for (int x=0; x < boxX; x++)
                    			{
                        			int i = getKey(x, y, z);
                        			if (box[i] == IsWhole) 
                            			sb.append("    _");
                        			else
										{
											if (displayOpt == 0)
                            					sb.append(" " + nice(box[i]));
											else
                            					sb.append(" " + nice(i)); // for key checks
										}
                   				}
                   				sb.append("\n" + "\t ");
               			}
               		sb.append("\n" + "\t");
            	}
         		return sb.toString();
         		}

	public static String report(String[] sol)
		{
			// Reads a nine-line solution text for a 3x3x3 box and lists, for every cell, the
			// number mapped from its column group through pNbr.
			int[] pNbr = {0,6,5,4,2,1,3};
			int[][][] box = new int[3][3][3];			// box[x][y][z]
			for (int i=1; i < 10; i++)
				{
					String[] tmp = sol[i].split("  ");
					for (int p=0; p < tmp.length; p++)
						for (int x=0; x < 3; x++)				
							if (tmp[p].charAt(x) == '1')
								{
									int y  = (i  -1) % 3;
									int z  = (i -1) / 3;
									box[x][y][z] = pNbr[p];
								}
				}
			String s = "";	
			for (int z=0; z < 3; z++)				
				{
					for (int y=0; y < 3; y++)				
						{
							for (int x=0; x < 3; x++)	
								{
									s += box[x][y][z] + " ";
								}
							s += "  ";	
						}		
					s+= "  ";	
				}
			return s.trim(); 
		}
	
      public static void main(String[] args) throws IOException, InterruptedException
         {       	
			dash = "---------------------------------------------------------------------------------";
            outln(dash);
            outln("Welcome to my puzzle solver");
            outln(dash);
         	outln("reading args:");
         	// Options must be read first, since the box size, key option and pieces all come from
         	// them.
         	readArgs(args);    	    	
			// The numbering must be fixed before setupBox, because getKey exits while keyGenOpt is
			// -1.
			if (keyGenOpt < 0)
				keyGenOpt = setupKeyGen(boxX, boxY, boxZ);
	      	setupBox();
			Utility u = new Utility();
 		   	// When inner wholes are handled, the indexes in u.rm are blanked in pd, largest first,
 		   	// just as -not does.
 		   	if (u.handle_innerWholes() == true)
				{
					Arrays.sort(u.rm, Collections.reverseOrder());						
		            for (int j=0; j < u.rm.length; j++)
						{
                    			pd.set(u.rm[j], "");
						}
                }					 
			// A 1D puzzle in a 3D box is rejected here, before any pieces are built.
			if ((puzzleType == Dimension.is1D) && (boxType == Dimension.is3D))
				exit("illegal options selected: puzzleType="  + puzzleType + " boxType=" + boxType);
			out(getHWInfo());
            // The piece list is sized from pd, including blanked entries, so piece indexes stay
            // aligned with pd.
            PuzzleList pl = new PuzzleList(pd.size());
            if (verbose)
				putList(pl);
         	outln("start to shift all puzzles in Object");
         	PuzzleShift ps = new PuzzleShift();
         	ps.shiftAll(pl);
            statusReport();        
	        if (verbose == true)
				System.out.println(dispBox(box));
			// Each chosen start piece is tried in all 24 rotations, one PuzzlePlay thread per
			// rotation that setStartPuzzle accepts.
			for (int p=0; p < pMax ; p++)
				{
					int pNbr = ps.pSeq[p];
					for (int rot = 0; rot < 24; rot++) 
						{ 
							PuzzlePlay pp = new PuzzlePlay(ps, pNbr);
							if (pp.setStartPuzzle(pNbr, rot) == false)
								continue;
							else
								{
									// Once the kill limit is reached, setting p to pMax and
									// breaking ends both loops, so no further threads start.
									if (stopLimitReached == true)
										{
											rot = 25;
											p = pMax;
											break;
										}
									pp.start();					/* run thread */
	        						threadCnt.addAndGet(1);
									if (dispThread == true)
										outln("\tthread " + ps.pSeq[p] + "_" + rot + "\tstarted\tactiveThread=" + threadCnt.addAndGet(0));
                                    int cnt = 0;
									// Throttles launches: main polls every 250 ms until the count
									// falls below threadMax, printing a notice after every 240
									// polls, i.e. once a minute.
									while (threadCnt.addAndGet(0) >= threadMax)
               							{
               								Thread.sleep(250);
											cnt++;
											if ((cnt % 240) == 0)
												outln("waiting to finish or kill timeout ");
										}
								}
						}
        		}
			// After the last launch main only waits, polling the thread count every 10 seconds
			// until it reaches zero.
			allThreadsStarted = true;
			if (dispThread == true)
				outln("all threads are started");
			while (threadCnt.addAndGet(0) > 0)
				{
               		Thread.sleep(10000);
					outln("waiting for terminating thread jobs");
				}
        	outln("Main Thread normal end");
         }
   }
