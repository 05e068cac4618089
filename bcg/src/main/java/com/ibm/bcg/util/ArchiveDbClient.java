/*
 * Runs an interactive shell on standard input that browses and edits archive media records through
 * an ArchiveDb instance. run reads one line at a time, splits it with MyTokenizer and dispatches
 * on the first word. A Stack of directory names holds the current position; buildContext turns it
 * into the prompt path that ls, rm and cd compare with "/" and "/Media/". Listing rows are laid
 * out in fixed columns by formatStrings and addSpaces.
 */
package com.ibm.bcg.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;

/**
 * <p>Title: ArchiveDbClient</p>
 * <p>Description: client program for the ArchiveDb class</p>
 */

public class ArchiveDbClient {
	
	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69. " 
		+ " (C) Copyright Acme Inc. 2001,2004 - All Rights Reserved. " 
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

    private static String PROMPT = "ArchiveDb";
    private static String USAGE =
	"\nUsage:\n\nhelp | ?               : show this message\n" +
	"ls                     : list current directory \n" +
	"rm                     : remove a entry in the current directory\n" +
	"set media uri <media id> <uri> : set the uri for the specified media\n" +
	"set media current <media id> : designate a media as \"current\"\n" +
	"cd                             : change directories\n" +
	"connect <host/ip> <dbname> <username> <pwd> : connect to the specified database\n";

    public static void main(String[] args) throws Exception {
	new ArchiveDbClient().run(args);
    }

    public void run(String args[]) throws Exception {
	String cmd = null;
	String arg = null;
	MyTokenizer tokens = null;
	ArchiveDb db = null;
	BufferedReader input = null;
	// Directory names from the root down; empty means the root, and cd pushes or pops one name at
	// a time.
	Stack context = new Stack();
	String ctxstr = "/";

	input = new BufferedReader(new InputStreamReader(System.in));
	/* connect to the database */
	try {
	    // A failed connection is reported but does not stop the shell: db stays null and the loop
	    // still starts.
	    db = new ArchiveDb();
	}
	catch (Exception e) {
	    System.out.println("Database connection failed, message=" + e.getMessage());
	}

	/* loop and process commands */
	while (true) {
	    // Rebuilt on every pass so the prompt and every ctxstr comparison below reflect the latest
	    // cd.
	    ctxstr = buildContext(context);
	    System.out.print(PROMPT + "[" + ctxstr + "]:");
	    System.out.flush();
	    cmd = input.readLine();
	    if (cmd == null) break;  // end of input
	    if (cmd != null && cmd.trim().length() == 0) continue;  // blank line
	    // Blank lines were skipped above, so the tokenizer always sees a non-whitespace character
	    // and yields a first token.
	    tokens = new MyTokenizer(cmd);
	    cmd = tokens.nextToken().tok;
	    if (cmd.equals("quit"))  {
		System.exit(0);
	    }
	    else if (cmd.toLowerCase().equals("help") || cmd.equals("?")) {
		System.out.println(USAGE);
	    }
	    else if (cmd.toLowerCase().startsWith("help")) {
		continue;
	    }
	    else if (cmd.equals("ls"))  {
		if (ctxstr.equals("/"))  {
		    System.out.println("Media");
		}
		if (ctxstr.equals("/Media/")) {
		    try  {
			
			int[] ids = db.getCurrentMediaIDs();
			
			LinkedList li = db.getAllMediaInfo();
			ListIterator it = li.listIterator();
			HashMap h = null;
			String stype = null;
			
			while (it.hasNext()) {
			    h = (HashMap)(it.next());
			    // A leading * marks media whose id equals either of the first two current IDs; a
			    // space keeps the columns aligned.
			    if ((ids[0] == Integer.parseInt((String)h.get("mediaid"))) ||
				(ids[1] == Integer.parseInt((String)h.get("mediaid")))) {
				System.out.print("*");
			    }
			    else {
				System.out.print(" ");
			    }
			    stype = "raw";
			    // Only contenttype "2" shows as viewable, matching create, which stores 2 for
			    // viewable and 1 for raw.
			    if (h.get("contenttype").equals("2")) stype = "viewable";
			    // The id is right-aligned to end at column 3; uri, content and date start at
			    // columns 5, 60 and 78.
			    System.out.println(formatStrings(new String[] {(String)h.get("mediaid"),
						(String)h.get("uri"),
						"Content=" + stype,
						h.get("createdate").toString()},
						new int[] {3, 5, 60, 78},
						new String[] {"right", "left", "left", "left"}));
			}
		    }
		    catch (Exception e)  {
			System.out.println("Command failed, message=" + e.getMessage());
		    }
		}
		else if (ctxstr.startsWith("/Media/")) {
		    System.out.println("****** NOT IMPLEMENTED *******");
		}
	    }
	    else if (cmd.equals("connect"))  {
		try {
		    // A handle is built only when none exists; the words after connect are never read.
		    if (db == null) {
			db = new ArchiveDb();
		    }
		}
		catch (Exception e)  {
		    System.out.println("Connection failed, message = " + e.getMessage());
		    continue;
		}
		System.out.println("Connection successful");
	    }
	    else if (cmd.equals("create"))  {
		try {
		    cmd = tokens.nextToken().tok;
		    if (cmd.equals("media")) {
			String uri = tokens.nextToken().tok;
			String mtype = tokens.nextToken().tok;
			boolean mcurrent = false;
			// Five tokens means create media <uri> <type> plus a fifth word, taken as current
			// whatever its text.
			if (tokens.getTokenCount() == 5) {
			    mcurrent = true;
			}
			// raw maps to 1; any other type word maps to 2.
			int mid = db.createMedia(uri, (mtype.equals("raw")) ? 1 : 2);
			if (mcurrent) {
			    db.setCurrentMediaID(mid, (mtype.equals("raw")) ? 1 : 2);
			}
			// One commit covers the insert and the current-media change, so a failure in either
			// reaches the rollback instead.
			db.commit();
		    }
		}
		catch (Exception e)  {
		    // A missing argument makes nextToken return null, so the .tok access throws and the
		    // syntax is printed here.
		    if (db != null) db.rollback();
		    System.out.println("usage: create [media <uri> raw|viewable [current]]");
		}
	    }
	    else if (cmd.equals("set"))  {
		try {
		    cmd = tokens.nextToken().tok;
		    if (cmd.equals("media")) {
			String cmd2 = tokens.nextToken().tok;
			if (cmd2.equals("current")) {
			    int mid = Integer.parseInt(tokens.nextToken().tok);
			    // Setting the current media needs its type, so the type is read from the stored
			    // record.
			    int mtype = db.getMediaTypeFromID(mid);
			    db.setCurrentMediaID(mid, mtype);
			}
			else if (cmd2.equals("uri")) {
			    try {
				// The id comes first, then the new uri; failures are reported here and do not
				// reach the outer usage message.
				db.updateMedia(Integer.parseInt(tokens.nextToken().tok), -1, tokens.nextToken().tok, null, null, null);
			    }
			    catch (Exception e)  {
				System.out.println("Update failed, message= " + e.getMessage());
			    }
			}
		    }
		}
		catch (Exception e)  {
		    if (db != null) db.rollback();
		    System.out.println("usage: set media current <id>  |\n       set media uri <uri>");
		}
	    }
	    else if (cmd.equals("rm"))  {
		if (tokens.getTokenCount() < 2) continue;  // no id passed
		arg = tokens.nextToken().tok;
		if (ctxstr.equals("/Media/") && db == null)  {
		    System.out.println("No database connection");
		    continue;
		}
		// Deletion only happens in /Media/; elsewhere rm prints nothing.
		if (ctxstr.equals("/Media/"))  {
		    LinkedList li = db.getAllMediaInfo();
		    ListIterator it = li.listIterator();
		    HashMap h = null;
		    boolean success = false;

		    while (it.hasNext())  {
			h = (HashMap)(it.next());
			// Ids are compared as strings, so 07 does not match media 7.
			if (((String)h.get("mediaid")).equals(arg)) {
			    int[] ids = db.getCurrentMediaIDs();

			    boolean inuse = false;
			    for (int i = 0; i < ids.length; i++)  {
				if (ids[i] == Integer.parseInt((String)h.get("mediaid"))) {
				    System.out.println("Forbidden: media " + ids[i]+ " is currently in use");
				    inuse = true;
				    // The refusal also counts as success, so "not found" appears only when no
				    // media id matched.
				    success = true;
				    break;
				}
			    }
			    if (!inuse) {
				try {
				    success = true;
				    db.deleteMedia(Integer.parseInt((String)h.get("mediaid")));
				    System.out.println("Media \"" + h.get("mediaid") + "\" deleted");
				}
				catch (Exception e)  {
				    System.out.println("Delete failed, message=" + e.getMessage());
				}
			    }
			}
		    }
		    if (!success) {
			System.out.println("ID \"" + arg + "\" not found");
		    }
		}
	    }
	    else if (cmd.equals("cd"))  {
		if (tokens.getTokenCount() < 2) continue;
		String todir = tokens.nextToken().tok;
		if ((todir.equals("Media")) && ctxstr.equals("/")) {
		    context.push("Media");
		}
		else if (todir.equals("..")) {
		    if (ctxstr.equals("/")) {
			continue;  // already at the root
		    }
		    // Pops one level, e.g. /Media/7/ back to /Media/.
		    context.pop();
		}
		else if (todir.equals(".")) {
		    /* do nothing */
		}
		else if (ctxstr.equals("/Media/")) {
		    if (db == null) {
			System.out.println("No database connection");
			continue;
		    }
		    // Each id is printed while scanning until the match is pushed, giving /Media/<id>/.
		    LinkedList li = db.getAllMediaInfo();
		    ListIterator it = li.listIterator();
		    HashMap h = null;
		    boolean found = false;
		    while (it.hasNext())  {
			h = (HashMap)(it.next());
			System.out.println("mediaid=" + h.get("mediaid"));
			if (((String)h.get("mediaid")).equals(todir)) {
			    context.push(todir);
			    found = true;
			    break;
			}
		    }
		    if (!found) {
			System.out.println("Directory \"" + todir + "\" doesn't exist");
		    }
		}
		else {
		    System.out.println("Directory \"" + todir + "\" doesn't exist");
		}
	    }
	    else {
		System.out.println("say what?");
	    }
	}
    }

    /**
     * Pads with spaces up to each column: a left field starts at offsets[i], a right field ends
     * just before it. Id "7" at right offset 3 gets two spaces, "  7". When the text already
     * reaches a column, no space is added and the next field follows directly.
     */
    private String formatStrings(String[] strings, int[] offsets, String[] directions) {
	int offset = 0;
	String output = "";
	for (int i = 0; i < strings.length; i++) {
	    if (directions[i].equals("left")) {
		output = addSpaces(output, offsets[i] - output.length());
		output += strings[i];
	    }
	    if (directions[i].equals("right")) {
		output = addSpaces(output, offsets[i] - output.length() - strings[i].length());
		output += strings[i];
	    }
	}
	return output;
    }

    /**
     * Zero or negative num returns the input unchanged.
     */
    private String addSpaces(String input, int num) {
	String output = input;
	if (num <= 0) return input;
	for (int i = 0; i < num ; i++) {
	    output += " ";
	}
	return output;
    }

    /**
     * Joins entries bottom to top, each followed by a slash: [Media, 7] gives "/Media/7/".
     */
    private String buildContext(Stack st) {
	String outstr = "/";
	if (st == null) return outstr;
	for (int i = 0; i < st.size(); i++) {
	    outstr += st.get(i) + "/";
	}
	return outstr;
    }

    private class MyTokenizer {
	private MyToken[] tokens = null;
	private String subj = null;
	/**
	 * Index of the last token returned; -1 before the first nextToken call.
	 */
	private int curToken = -1;
	public MyTokenizer(String subject) {
	    this.subj = subject;
	    this.tokenize();
	}

	public void setSubject(String subject) throws Exception {
	    if (subject == null) {
		throw new Exception("null subject string");
	    }
	    this.subj = subject;
	    this.tokenize();
	}

	/**
	 * Counts every token, command word included, however many nextToken has returned.
	 */
	public int getTokenCount() {
	    if (this.tokens == null) return 0;

	    return tokens.length;
        }

	public MyToken nextToken() {
	    if (this.subj == null) return null;
	    if (this.curToken >= tokens.length - 1) return null;
	    curToken += 1;
	    return tokens[curToken];
	}

	/**
	 * One pass tracks whether it is inside whitespace: a token ends at whitespace after text and
	 * begins at text after whitespace, so "cd  Media" gives cd at 0 and Media at 4. The first
	 * character sets the start state, so the subject must be non-empty.
	 */
	private void tokenize() {
	    LinkedList toks = new LinkedList();
	    MyToken t = null;
	    this.tokens = null;
	    int tokstart = 0;
	    boolean inwhite = false;
	    if (Character.isWhitespace(subj.charAt(0))) {
		inwhite = true;
	    }
	    for (int i = 0; i < subj.length(); i++) {
		if (Character.isWhitespace(subj.charAt(i)) && !inwhite) {
		    // end of current token reached
		    t = new MyToken(subj.substring(tokstart, i), tokstart, i);
		    toks.add(t);
		    inwhite = true;
		}
		else if (!Character.isWhitespace(subj.charAt(i)) && inwhite) {
		    // begin new token
		    tokstart = i;
		    inwhite = false;
		}
	    }
	    // Closes a token still open at the end; trailing whitespace leaves none open.
	    if (!inwhite) {
		t = new MyToken(subj.substring(tokstart), tokstart, subj.length() - 1);
		toks.add(t);
	    }
	    /* convert to array */
	    this.tokens = new MyToken[toks.size()];
	    for (int i = 0; i < toks.size(); i++) {
		tokens[i] = (MyToken)(toks.get(i));
	    }
	}
    }

    private class MyToken {
	public String tok = null;
	public int beginsat = 0;
	public int endsat = 0;
	private MyToken() {
	}
	public MyToken(String token, int start, int end) {
	    this.tok = token;
	    this.beginsat = start;
	    this.endsat = end;
	}
    }
}
