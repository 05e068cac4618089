package com.ibm.bcg.util;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Stack;

/**
 * MimeValidation - validate a MIME structure.  The structure is assumed
 * to be in CRLF separated text format; nested boundaries are followed
 * recursively.
 */
public class MimeValidation
{
	static public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/* inbound valid and no trailing data */
	public static final int MIME_VAL_GOOD   = 0;

	/* inbound has valid structure but there is data at the end */
	public static final int MIME_VAL_WARN_TRAILING = 1;

	/* inbound has an invalid structure */
	public static final int MIME_VAL_ERROR = 2;

	/* processing error */
	public static final int MIME_VAL_PROCESS_ERROR = 3;

	/**
	 * Matched against lower-cased text, because validate lower-cases the whole input, so
	 * "Boundary=" and "BOUNDARY=" are found too.
	 */
	private static final String BOUNDARY_STR="boundary=";
	/**
	 * These fields hold per-call state. One instance must not run validate on two threads at once.
	 * errorDes is only assigned on error and never cleared, so read getError only after
	 * MIME_VAL_ERROR.
	 */
	private Stack bndStack=null;
	private String errorDes=null;

	/**
	 * Side output of extractBoundary and findMimeSection: the position where scanning resumes
	 * after the boundary just read. The recursive call reads it right after it is set, before any
	 * deeper call overwrites it.
	 */
	private int bndEndPos;

	private static final String sourceClass = MimeValidation.class.getName();
	private static BCGLogger m_logger= LoggerFactory.getLoggerInstance(sourceClass);

    /**
	 * Constructor
	 */
	public MimeValidation() {
        // The instance is discarded and any exception is ignored, so construction never fails
        // here.
        try {
            RouterProperty vp=RouterProperty.getInstance();
            vp=null;
        }catch(Exception e){
        }
	}

	/**
	 * getError(): get the error description
	 * @return String of the error message
	 */
	public String getError()
	{
		return errorDes;
	}

	/**
	 * extractBoundary(): find the ending position of a boundary string
	 */
	private String extractBoundary(String text, int fromPos)
	{
		String sourceMethod = "extractBoundary";

m_logger.debug(sourceClass, sourceMethod, "extractBoundary(fromPos="+fromPos+")");

		// Example: "boundary=" starting at 10 gives pos 19, the first character of the value.
		int pos=fromPos+BOUNDARY_STR.length();
		String bnd;
		if (text.charAt(pos)=='"')
		{
			//delimited by double quotes
			bndEndPos = text.indexOf('\"', pos+1);
			if (bndEndPos==-1)
			{
				return null;
			}

m_logger.debug(sourceClass,sourceMethod,"boundary separated by double quotes");

			// Example: the text "\"ab\"" with its opening quote at pos 19 gives bnd "ab" and a
			// closing quote at 22. The increment below leaves bndEndPos at 23, just past that
			// quote.
			bnd = text.substring(pos+1, bndEndPos);
			bndEndPos++;
		}
		else
		{
			int eolPos = text.indexOf("\r\n", pos);
			if (eolPos==-1)
			{
				return null;
			}
			String temp = text.substring(pos, eolPos);
			int spacePos = temp.indexOf(' ');
			int semicolonPos = temp.indexOf(';');

m_logger.debug(sourceClass,sourceMethod,"eolPos="+eolPos+", spacePos="+spacePos+", semicolonPos="+semicolonPos);

			//boundary ends with space, semicolon or end of header (CRLF)
			if (spacePos ==-1 && semicolonPos==-1)
			{

m_logger.debug(sourceClass,sourceMethod,"boundary terminated by CRLF");

				bnd = text.substring(pos, eolPos);
				// Skips the CRLF, so scanning resumes on the next line.
				bndEndPos = eolPos+2;
			}
			else if (spacePos !=-1 && (semicolonPos==-1 || semicolonPos>=spacePos))
			{
				//space before semicolon (if any)

m_logger.debug(sourceClass,sourceMethod,"boundary terminated by space");

				// For the space and semicolon cases bndEndPos stays on the terminator itself, not
				// past it.
				bnd = text.substring(pos,pos+spacePos);
				bndEndPos=pos+spacePos;
			}
			else
			{
				//semicolon before space

m_logger.debug(sourceClass,sourceMethod,"boundary terminated by semicolon");

				bnd = text.substring(pos,pos+semicolonPos);
				bndEndPos = pos+semicolonPos;
			}
		}
		return bnd;
	}

	/**
	 * findMimeSection(): recursive function to find the MIME structure
	 * @param text - string of MIME structure
	 * @param fromPos - where to find a new boundary
	 * @return 0 if no boundary was found,
	 *          otherwise the position after the last ending boundary
	 * @throws Exception if a boundary is malformed or not closed
	 */
	private int findMimeSection(String text, int fromPos) throws Exception
	{
		String sourceMethod = "findMimeSection";

m_logger.debug(sourceClass,sourceMethod, "findMimeSection(str.length="+text.length()+", "+fromPos+")");

		int pos=-1;
		String boundary;
		// At top level, text starting with "--" is taken to open with a delimiter line, and the
		// rest of that first line is the boundary. Input shorter than 2 characters, or with no
		// CRLF, throws here, and validate reports that as MIME_VAL_ERROR.
		if (fromPos==0 && text.substring(0,2).compareTo("--")==0)
		{
			//No boundary specified
			//So, find boundary at the beginning

m_logger.debug(sourceClass,sourceMethod,"MIME document enclosed by boundary");

			pos = text.indexOf("\r\n", 2);
			boundary = text.substring(2, pos);
			bndEndPos = pos+2;
		}
		else
		{
			//See if and where the boundary starts
			pos = text.indexOf(BOUNDARY_STR, fromPos);
			if (pos ==-1)
			{
				// 0 means "no section found". A real section can never end at 0, because its
				// closing delimiter is at least 4 characters long.
				return 0;
			}
			boundary = extractBoundary(text, pos);
		}

m_logger.debug(sourceClass,sourceMethod,"boundary="+boundary);

		// Past this check the boundary is pushed on bndStack, so an empty stack in validate means
		// no boundary was ever found.
		if (boundary== null)
		{
			throw new Exception("Malformed boundary");
		}
		//put the boundary value on stack to be validated with
		//closing boundary and that all nested boundaries are closed
		bndStack.push(boundary);
		//find nested boundaries that start before this section's closing delimiter
		int closePos = text.indexOf("--"+boundary+"--", bndEndPos);
		int mimeEnd = 0;
		int nextPos = text.indexOf(BOUNDARY_STR, bndEndPos);
		while (nextPos != -1 && nextPos < closePos)
		{
			mimeEnd = findMimeSection(text, nextPos);
			nextPos = text.indexOf(BOUNDARY_STR, mimeEnd);
		}
		int searchPos;
		//find ending boundary.  If there is no nested boundary
		//start searching at the current boundary, otherwise start
		//searching at the end of the nested boundary
		if (mimeEnd==0)
		{
			searchPos=bndEndPos;
		}
		else
		{
			searchPos = mimeEnd+1;
		}

m_logger.debug(sourceClass,sourceMethod,"Search for boundary end from position " +searchPos);

		// The closing delimiter is "--" + boundary + "--", searched after the nested section so
		// that an inner closing line is not mistaken for it.
		mimeEnd= text.indexOf("--"+boundary+"--",searchPos);
		if (mimeEnd ==-1)  //invalid boundary
		{
			throw new Exception("No ending boundary");
		}

		// Example: boundary "ab" closed by "--ab--" at 100 returns 106, the index just after the
		// delimiter.
		return mimeEnd+4+boundary.length(); //+4 for the 2 "--"
	}

	/**
	 * validate(): public function to find the MIME structure
	 * @param byte data string
	 * @return MIME_VAL_GOOD
	 *         MIME_VAL_WARN_TRAILING
	 *         MIME_VAL_ERROR
	 */
	public int validate(byte[] data)
	{
		String sourceMethod = "validate";

		int status=MIME_VAL_GOOD;
		// Decodes with the platform default charset. Lower-casing makes all boundary matching
		// case-insensitive.
		String text = new String(data).toLowerCase();
		bndStack=new Stack();
		try{
			int mimeEnd = findMimeSection(text, 0);

m_logger.debug(sourceClass, sourceMethod, "data length="+text.length()+"; mimeEnd="+mimeEnd);

			// Up to 2 characters may follow the closing delimiter, which allows a final CRLF.
			// Example: length 108 with mimeEnd 106 stays MIME_VAL_GOOD.
			int diff= text.length()-mimeEnd;
			if (diff >2)
			{
				//there is trailing data not empty line
				status = MIME_VAL_WARN_TRAILING;
			}
		}catch (Exception e){
			//error getting boundary or could not find ending boundary
			errorDes=e.getMessage();
			text=null;
			status = MIME_VAL_ERROR;
		}
		text=null;
		// Overrides any earlier status. A message with no boundary parameter at all returns 0 from
		// findMimeSection and would otherwise be reported only as trailing data.
		if (bndStack.isEmpty()==true)
		{
			errorDes="No boundaries specified";
			status = MIME_VAL_ERROR;
		}
		return status;
	}

	/**
	 * validate(): public function to find the MIME structure
	 * @param InputStream with the MIME data
	 * @return MIME_VAL_GOOD
	 *         MIME_VAL_WARN_TRAILING
	 *         MIME_VAL_ERROR
	 *         MIME_VAL_PROCESS_ERROR
	 */
	public int validate(InputStream is)
	{
		String sourceMethod = "validate";

		//convert input stream to byte array
		try
		{
			// read input stream to byte array
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[] = new byte[32768];
			int length=0, num;

			// Stops on end of stream (-1), or on a read of 0 bytes.
			while ( (num = is.read(buf)) > 0 ){
				baos.write(buf, 0, num);
				length+=num;
			}

			//validate byte array
			int status = validate(baos.toByteArray());
			baos=null;
			return status;
		}catch (Exception e){

m_logger.debug(sourceClass, sourceMethod, "validate() exception: "+e.getMessage());

			// Read failures are kept apart from structural errors, which come back as
			// MIME_VAL_ERROR.
			return MIME_VAL_PROCESS_ERROR;
		}
	}

	/**
	 * main for test
	 */
	public static void main(String args[]) throws Exception
	{
		if (args.length < 1)
		{
			System.out.println("java com.ibm.bcg.util.MimeValidation <MIME file>");
			return;
		}
		MimeValidation mimeVal = new MimeValidation();
		FileInputStream fis = new FileInputStream(args[0]);
		int status;
		try {
			status = mimeVal.validate(fis);
		} finally {
			fis.close();
		}
		switch (status)
		{
		case MIME_VAL_GOOD:
			System.out.println("MIME structure valid");
			break;
		case MIME_VAL_WARN_TRAILING:
			System.out.println("MIME structure valid, but there trailing data");
			break;
		case MIME_VAL_ERROR:
			System.out.println("MIME structure invalid: error="+mimeVal.getError());
			break;
		// MIME_VAL_PROCESS_ERROR ends up here.
		default:
			System.out.println("Unknown MIME validation status");
			break;
		}
	}
}
