/*
 * Summarises the fix history of a product installation. main derives the product root from the
 * given bin directory, scans properties/version/nif/backup/NIFHistory.xml line by line, and writes
 * selected attributes of each maintenance record to FixHistory.txt in that bin directory. In
 * Complete mode that text file is the result. In Current mode main hands the file to
 * parseFixHistoryFile, which replays the install and uninstall actions to list the fixes still
 * applied. Attributes are cut out by substring offsets, so each one must sit on a single line in
 * the expected form.
 */
package com.ibm.bcg.updi.install.util.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class HistoryReader {

 public static final String copyright = 
 "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	 /**
	  * Takes two arguments: the bin directory, which must end in bin or bin\, and the history
	  * type, Complete or Current, compared case-insensitively. Any other input prints usage and
	  * returns before any file is touched.
	  */
	 public static void main(String[] args) {
		 if(args.length<2){
			 System.out.println("eg: C:\\Program Files(x86)\\IBM\\bcghub-distrib\\update\\bin> bcgHistory.bat Complete C:\\Progra~2\\IBM\\bcghub-distrib\\update\\bin");
			 return;
		 }
		 String binlocation = args[0];
		 if(!(binlocation.endsWith("bin\\") ||binlocation.endsWith("bin"))){
			 System.out.println("Absolute short file path of bcgHistory.bat is mandatory when the file path of bcgHistory.bat has spaces.");
			 System.out.println("eg: C:\\Program Files(x86)\\IBM\\bcghub-distrib\\update\\bin> bcgHistory.bat Complete C:\\Progra~2\\IBM\\bcghub-distrib\\update\\bin");
			 return;
		 }
		 String TypeofHistory = args[1];
		 if(!(TypeofHistory.equalsIgnoreCase("Complete")||TypeofHistory.equalsIgnoreCase("Current"))){
			 System.out.println("The script needs either of these parameters :");
			 System.out.println("1. Complete : To know the complete history of fixes installed and uninstalled.");
			 System.out.println("2. Current :  To know the list of currently applied fixes.");
			 return;
		 } 
		 
		 int index = binlocation.lastIndexOf("bin");
		 String procductlocation = binlocation.substring(0,index);	 
         File historyfile= new File(procductlocation+File.separator+"properties"+File.separator+"version"+File.separator+"nif"+File.separator+"backup"+File.separator+"NIFHistory.xml");
         File FixHistory= new File(binlocation+File.separator+"FixHistory.txt");
         BufferedReader buff = null;
		 FileReader reader = null;
		 if(!historyfile.exists()){
			 System.out.println("There are no fixes applied under "+procductlocation);
			 return;
		 }
		 
		 try{
		 reader = new  FileReader(historyfile);
		 } catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		 buff = new BufferedReader(reader);
		 String line = "";
		 FileWriter fw = null;
		try {
			// FixHistory.txt is recreated on every run in both modes, replacing its earlier
			// content.
			fw = new FileWriter(FixHistory);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		 PrintWriter pw = new PrintWriter(fw);
		 String linewrite = null;
		 
		 try {
			while((line = buff.readLine())!= null){
				 if(line.contains("<maintenance name")){
					 // For <maintenance name="PK1" order="2">, i is the '=' before the quote and j
					 // is the start of order=. The text written is therefore "PK1" with its quotes
					 // and a trailing space, which the parser later trims.
					 int i = line.indexOf("=\"");
					 int j = line.indexOf("order=");
					 linewrite = line.substring(i+1,j);
					 pw.println("FixName = " + linewrite);
				}
				if(line.contains("<param name=\"packagetype")){
					 // Skipping the six characters of value= turns value="install"/> into
					 // "install" with its quotes. Every param block below uses the same offsets.
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("FixType= "+linewrite);
				 }
				if(line.contains("<param name=\"builddate")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("BuildDate= "+linewrite);
				 }
				if(line.contains("<param name=\"isofficialfix")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("isofficialfix= "+linewrite); 
				 }
				// Unlike the other checks, this one requires a space before the tag.
				if(line.contains(" <param name=\"info")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("Description of fix= "+linewrite); 
				 }
				if(line.contains("<param name=\"status")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("status= "+linewrite); 
				 }
				if(line.contains("<param name=\"action")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("action= "+linewrite); 
				 }
				if(line.contains("<param name=\"timestamp")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("timestamp= "+linewrite); 
				 }
				// The apar line closes a record, so two blank lines follow it; parseFixHistoryFile
				// skips blank lines.
				if(line.contains("<param name=\"apar")){
					 int i = line.indexOf("value=");
					 int j = line.indexOf("/>");
					 linewrite = line.substring(i+6,j);
					 pw.println("aparlist= "+linewrite);
					 pw.println();
					 pw.println();
				 }
				
			}
		    pw.close();
		    // Complete mode ends here once the writer is closed; the finally block still closes
		    // the reader.
		    if(TypeofHistory.equalsIgnoreCase("Complete")){
			    System.out.println("Please find the history of all the fixes installed and uninstalled in the file  FixHistory.txt which is created under  "+binlocation);
			    return;
		    }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				buff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(TypeofHistory.equalsIgnoreCase("Current")){
			Vector fixes = new HistoryReader().parseFixHistoryFile(binlocation+File.separator+"FixHistory.txt");
			if(fixes.size()==0)
			{
				System.out.println("Currently there are no fixes applied  on the System");
				return;
			}
			for (int i=0; i<fixes.size(); i++)
			{
				System.out.println(fixes.get(i));
			}
			System.out.println("\n");
		}
 }/*End of Main Method*/
	
	/**
	 * Returns the fix names that the replayed actions leave installed, in the order they were last
	 * added. A name is added on install only if it is absent and removed on uninstall only if it
	 * is present, so repeated actions have no further effect. Names keep main's surrounding
	 * quotes. Returns null if the file cannot be opened.
	 */
	public Vector parseFixHistoryFile(String filePath){
		Vector listSuccess = new Vector();
		StringTokenizer stok = null;
		String fixName = null;
		boolean already=false;
		String status = null;
		String action = null;
		
		String line = null;
		
		try{
			in = new BufferedReader(new FileReader(filePath));
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return null;
		}
		
		try{
		while((line=next())!=null){
			if(line.trim().length()>0){
				stok = new StringTokenizer(line.trim(), "=");
				if(stok.nextElement().toString().trim().equalsIgnoreCase("FixName")){
					fixName = stok.nextToken().trim();
					if(listSuccess.contains(fixName)){
						already=true;
					}else{
						already=false;
					}
					
					// the status and action lines follow the fix name at fixed offsets
					for(int i=0;i<8;i++){
						line = next();
						if(i==4){
							stok = new StringTokenizer(line.trim(), "=");
							stok.nextToken();
							status = stok.nextToken().trim();
							// Strips the quotes kept by main, so "install" becomes install.
							status =status.substring(1,status.length()-1);
						}
						if(i==5){
							stok = new StringTokenizer(line.trim(), "=");
							stok.nextToken();
							action = stok.nextToken().trim();
							action =action.substring(1,action.length()-1);
						}
					}
					
					if(already==true){
						if(action.equalsIgnoreCase("uninstall")){
							listSuccess.remove(fixName);
						}
					}else{
						if(action.equalsIgnoreCase("install")){
							listSuccess.add(fixName);
						}
					}
				}
			}
		}
		}finally{
			try{
				in.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return listSuccess;
	}
	
	
	/**
	 * Shared reader: parseFixHistoryFile opens and closes it, and next reads from it, so it must
	 * be opened before next is called.
	 */
	BufferedReader in =null;
	
	/**
	 * Returns the next line, or null at end of file or after an IOException; either ends the
	 * caller's loop.
	 */
	public String next(){
		try{
			return (in.readLine());
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}
}
