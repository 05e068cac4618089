/*
 * Backs up and then applies the non-EAR files of a fix pak on the local machine. It does nothing
 * when the pak has no such files or when WPGServerType marks a DMGR machine. execute gathers the
 * files with the recursive getFilesinNonearpak walk, which drops files meant for the other
 * platform or database; for a FixPack it does this once per upgrade subfolder. BackupandApplyAll
 * then walks the list twice, first copying the installed file (or the new pak file) into a
 * WPGBackup tree, then copying the pak files into place through Copy. The backup pass must run
 * first, because it sets the common location that the apply pass reads.
 */
package com.ibm.bcg.updi.install.config.nonear;

import com.ibm.bcg.updi.install.config.db.DBManager;
import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.FixPackUpgradeController;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.io.file.exception.FileNotFoundException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements IJC: execute reports success or failure, and the two output getters give nothing
 * back.
 */
public class BackupandUpdateNonear implements IJC {

	private final String S_EMPTY = "";
	public String soapPort = null;	
	private static final Logger LOGGER=LoggerFactory.createLogger(BackupandUpdateNonear.class);
	
	/**
	 * Set again to the backup root for each file in the backup pass; it is static, so all
	 * instances share the last value.
	 */
	public static File backupfile=null;
	public static Vector Errrormessage = new Vector();
	/**
	 * Holds the first row of the common-location query, one entry per column in column order; it
	 * is static, so all instances share it, and it is cleared on each query.
	 */
	private static Vector columnvalues=new Vector();
	
	/**
	 * Both IJC output hooks always return the empty string.
	 */
	public String getErrorOutput(){
		return S_EMPTY;
	}
	public String getOutput(){
		return S_EMPTY;
	
	}

	/**
	 * Singleton settings used throughout: pak type and name, install root, DB type, user and
	 * group.
	 */
	UserInfo userinformation=UserInfo.getInstance();
	/**
	 * Set by the backup pass from the database URI and read by the apply pass. It stays empty if
	 * no common file is backed up first, and it keeps its value across FixPack folders.
	 */
	String commomlocation = "";
	public boolean execute() {
		boolean status =true;
		 if(!WPGPakFileInfo.hasnonearfix){
			 LOGGER.log(Level.FINE,"skipping BackupandUpdateNonear action as no non ear fixes found");
			 return true;
		 }
		 LOGGER.log(Level.FINE,"going to start  BackupandUpdateNonear action.");
		if(WPGServerType.dmgrmachine){
			LOGGER.log(Level.FINE,"skipping BackupandUpdateNonear action as this is DMGR location");
			return true;
		}

		// hasnonearfix is already true here, so this is true only on a node, simple-mode or other
		// location; any other machine type does nothing and returns true.
		if((WPGPakFileInfo.hasnonearfix && WPGServerType.nodemachine)||(WPGPakFileInfo.hasnonearfix && WPGServerType.simplemode)||(WPGPakFileInfo.hasnonearfix && WPGServerType.otherlocation)){

			// This second instance only lists files; backup and apply run on this instance, which
			// holds commomlocation.
			BackupandUpdateNonear ls = new BackupandUpdateNonear();
			Vector Filesinnonearfolder = new Vector ();

			if(!userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")){
				// A non-FixPack pak is walked from the nonear root, so the first segment under
				// nonear is the component.
				ls.getFilesinNonearpak(WPGPakFileInfo.fixnonearfile, Filesinnonearfolder);
				status=BackupandApplyAll(Filesinnonearfolder);
			} else{
				int i=0;
			   for (i = 0; i < FixPackUpgradeController.UpgradeFolders.size(); i++) {      			    	  
			   // Each upgrade folder sits one level under nonear, and BackupandApplyAll strips
			   // that level again for FixPack paks.
			   File FPspecificnonear= new File(WPGPakFileInfo.fixnonearfile + File.separator+ FixPackUpgradeController.UpgradeFolders.get(i));
			   LOGGER.log(Level.FINE,"Folder specific to FP is "+ FPspecificnonear );  
			 	// The vector is emptied for every folder, so each call covers only that folder's
			 	// files.
			 	Filesinnonearfolder.removeAllElements();
			 	ls.getFilesinNonearpak(FPspecificnonear,Filesinnonearfolder);
			 	// A failure in any folder is kept in status.
			 	status=BackupandApplyAll(Filesinnonearfolder) && status;
					}
			
			}
			
		}  

		return status;


	}
	/**
	 * Runs a backup pass, then an apply pass, over the same list. It returns false at the first
	 * failed folder creation, and in the apply pass at the first failed copy; some backup copy
	 * failures are only logged. Getting through both passes returns true.
	 */
	private boolean BackupandApplyAll(Vector Filesinnonearfix) {
		for(int i=0;i<Filesinnonearfix.size();  i++){
			LOGGER.log(Level.FINE,"Applicables file is "+Filesinnonearfix.get(i));

			String filefound=Filesinnonearfix.get(i).toString();
			String relativepath = ""; 
			String Source= "";
			LOGGER.log(Level.FINE,"Going to check if "+filefound+" is applicable for the given location");
			String component="";
			// The offset 7 skips the six letters of nonear plus the separator after them, so
			// .../nonear/common/a/b.txt gives common/a/b.txt.
			String componentstart=filefound.substring(filefound.indexOf("nonear")+7);
			
			if(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")){
				LOGGER.log(Level.FINE,"debug 1 "+componentstart);
				// FixPack paths start with the upgrade folder, so FP1/common/a/b.txt becomes
				// common/a/b.txt.
				componentstart=componentstart.substring(componentstart.indexOf(File.separator)+1,componentstart.length());
			}
			// A file lying directly in the nonear folder has no separator and no component name.
			int indexofseparator=componentstart.indexOf(File.separator);
			component=indexofseparator < 0 ? S_EMPTY : componentstart.substring(0,indexofseparator);
			LOGGER.log(Level.INFO,filefound+" belongs to "+component+" component");
			
			// Common files are backed up only on simple-mode or node machines.
			if(component.equalsIgnoreCase("common")&& (WPGServerType.simplemode || WPGServerType.nodemachine)){

				// The location is queried again for every common file; a failed query ends the
				// method with false.
				boolean result=GetCommonLocation();
				if (!result){
					return false;
				}
				// The query selects only the URI column, so index 0 holds its value.
				String nonreplocation=columnvalues.get(0).toString();
				LOGGER.log(Level.INFO," nonrep location is "+nonreplocation);
				// Drops the first seven characters of the URI and everything from the character
				// before non_rep onward. A URI without non_rep makes indexOf return -1, and
				// substring then throws.
				commomlocation=nonreplocation.substring(7,nonreplocation.indexOf("non_rep")-1);
				LOGGER.log(Level.INFO," common location location is "+commomlocation);			
				if(component.startsWith("NEWIFIX_")){
					component=component.replace("NEWIFIX_", "");
				}
				// Skipping the component name keeps the separator after it. For example,
				// "common/a/b.txt" gives "/a/b.txt".
				relativepath=componentstart.substring(component.length());
				LOGGER.log(Level.INFO," relative path  is "+relativepath);
				String filename=filefound.substring(filefound.lastIndexOf(File.separator)+1,filefound.length());
				LOGGER.log(Level.INFO," file name is "+filename);
				// For a NEWIFIX_ file, the pak file itself is copied into the backup instead of an
				// installed copy.
				if(filename.startsWith("NEWIFIX_")){
					Source=Filesinnonearfix.get(i).toString();
				} else{
					Source=commomlocation+File.separator+relativepath;
				}

				LOGGER.log(Level.INFO,"Going to take backup so source path from where its backing up "+Source);
				// Common backups go under WPGBackup, then the pak name, then nonear/common, all
				// inside the install root.
				backupfile=new File(userinformation.getINSTALL_ROOT()+File.separator+"WPGBackup"+File.separator+userinformation.getPAK_NAME()+File.separator+"nonear"+File.separator+"common");

				LOGGER.log(Level.INFO,"relative path is "+relativepath);

				String Target=backupfile.toString()+File.separator+relativepath;
				LOGGER.log(Level.INFO,"Going to put this back up on Target path "+Target);
				
				 File newfile=new File(Target);
				 // Folders are made only when both the target and its parent are missing. A failed
				 // mkdirs ends the whole method with false and skips the apply pass; the throw and
				 // catch only build the log message.
				 if(!newfile.exists()){
					 File destLocation = newfile.getParentFile();
			 			if (!destLocation.exists()){
							boolean parentCreated = destLocation.mkdirs();
								if (!parentCreated){
								try {
									throw new BcgException("Unable to create destination folders :"+ destLocation.getAbsolutePath());
								} catch (BcgException e) {	
									LOGGER.log(Level.SEVERE,"unable to create destinationdue to " +e.getMessage());
									return false;
								}
							}
			 			}
			 	}
				
				// The boolean result of Copy is ignored here, and a missing source is only logged,
				// so the backup pass goes on.
				try {
					Copy(Source,Target);
				} catch (com.ibm.io.file.exception.FileNotFoundException e) {
					LOGGER.log(Level.SEVERE,"error "+e.getMessage());
				} catch (java.io.FileNotFoundException e) {
					LOGGER.log(Level.SEVERE,"error "+e.getMessage());
				}
			}
			// This chain is separate from the common block above, so a common file is tested here
			// as well and may reach the final else.
			if(component.equalsIgnoreCase("bcgappsdb")){

				if(WPGServerType.bcgappslocation){
					if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2")){
						// The offsets skip the folder name plus one separator:
						// .../DB2/scripts/x.sql gives scripts/x.sql, and 7 does the same for
						// Oracle.
						relativepath=filefound.substring(filefound.indexOf("DB2")+4,filefound.length());
					} else{
						relativepath=filefound.substring(filefound.indexOf("Oracle")+7,filefound.length());
					}

					LOGGER.log(Level.INFO,"relativepath is "+relativepath);
					if(filefound.substring(filefound.lastIndexOf(File.separator)+1).startsWith("NEWIFIX_")){
						Source=Filesinnonearfix.get(i).toString();
					}else{
						// The installed file sits at the same relative path under the install
						// root.
						Source=userinformation.getINSTALL_ROOT()+File.separator+relativepath;
					}
	
					LOGGER.log(Level.INFO,"Going to take backup so source path from where its backing up "+Source);

					backupfile=new File(userinformation.getINSTALL_ROOT()+File.separator+"WPGBackup"+File.separator+userinformation.getPAK_NAME()+File.separator+"nonear");
					String Target=backupfile.toString()+File.separator+relativepath;
					LOGGER.log(Level.INFO,"Going to put this back up on Target path "+Target);
					
					 File newfile=new File(Target);
					 if(!newfile.exists()){
						 File destLocation = newfile.getParentFile();
				 			if (!destLocation.exists()){
								boolean parentCreated = destLocation.mkdirs();
									if (!parentCreated){
									try {
										throw new BcgException("Unable to create destination folders :"+ destLocation.getAbsolutePath());
									} catch (BcgException e) {	
										LOGGER.log(Level.SEVERE,"unable to create destinationdue to " +e.getMessage());
										return false;
									}
								}
				 			}
				 	}
					
					// Unlike the other backup branches, the IBM FileNotFoundException stops the
					// method with false here.
					try {
						Copy(Source,Target);
					} catch (com.ibm.io.file.exception.FileNotFoundException e) {
						LOGGER.log(Level.SEVERE,"error"+e.getMessage());
						return false;
					} catch (java.io.FileNotFoundException e) {
						LOGGER.log(Level.SEVERE,"error"+e.getMessage());
						// Here a missing source is only logged, and the loop moves on to the
						// next file.
					}

				}else {
					LOGGER.log(Level.INFO,"Component named  "+component+"   ,Please run this on machine where "+component+" is installed");
				}
			}
			else if((WPGServerType.comp.contains(component) || component.startsWith("NEWIFIX_")) && !(WPGServerType.bcgappslocation)){
				if(component.startsWith("NEWIFIX_")){
					component=component.replace("NEWIFIX_", "");
				}
				// After the marker is removed, indexOf finds the name inside the original segment:
				// NEWIFIX_bin/x.sh gives bin/x.sh, keeping the component folder in the path.
				relativepath=componentstart.substring(componentstart.indexOf(component));

				String filename=filefound.substring(filefound.lastIndexOf(File.separator)+1,filefound.length());
				LOGGER.log(Level.INFO," file name is "+filename);
				if(filename.startsWith("NEWIFIX_")){
					Source=Filesinnonearfix.get(i).toString();
				} else{
					Source=userinformation.getINSTALL_ROOT()+File.separator+relativepath;
				}

				LOGGER.log(Level.INFO,"Going to take backup so source path from where its backing up "+Source);

				// These backups go directly under WPGBackup, the pak name and nonear, with no
				// common level.
				backupfile=new File(userinformation.getINSTALL_ROOT()+File.separator+"WPGBackup"+File.separator+userinformation.getPAK_NAME()+File.separator+"nonear");

				LOGGER.log(Level.INFO,"relative path is "+relativepath);

				String Target=backupfile.toString()+File.separator+relativepath;
				LOGGER.log(Level.INFO,"Going to put this back up on Target path "+Target);
																					
				File newfile=new File(Target);
				if(!newfile.exists()){
					 File destLocation = newfile.getParentFile();
			 			if (!destLocation.exists()){
							boolean parentCreated = destLocation.mkdirs();
								if (!parentCreated){
								try {
									throw new BcgException("Unable to create destination folders :"+ destLocation.getAbsolutePath());
								} catch (BcgException e) {	
									LOGGER.log(Level.SEVERE,"unable to create destinationdue to " +e.getMessage());
									return false;
								}
							}
			 			}
			 	}
				
				// As in the common branch, copy failures here are only logged.
				try {
					Copy(Source,Target);
				} catch (com.ibm.io.file.exception.FileNotFoundException e) {
					LOGGER.log(Level.SEVERE,"error "+e.getMessage());
				} catch (java.io.FileNotFoundException e) {
					LOGGER.log(Level.SEVERE,"error "+e.getMessage());
				}



			}
			else{
				// Reached when the component is not bcgappsdb and is either not listed or on the
				// bcgapps location; the file is only logged and skipped.
				LOGGER.log(Level.INFO,"Component named  "+component+"   ,Please run this on machine where "+component+" is installed");
			}



		}

	// The apply pass starts only after every file is backed up. Its three blocks are separate ifs,
	// so one file can match more than one, and any copy failure here returns false.
	for(int i=0;i<Filesinnonearfix.size();  i++){
		String filefound=Filesinnonearfix.get(i).toString();
		String relativepath = ""; 
		String Source=""; 
		String Target="";
		
		LOGGER.log(Level.FINE,"Going to apply  "+filefound+" in installed location");
		String component="";
		// Component parsing repeats the backup pass before the marker is removed, so a NEWIFIX_
		// folder still reads as NEWIFIX_ plus its name.
		String componentstart=filefound.substring(filefound.indexOf("nonear")+7);
		if(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")){
			componentstart=componentstart.substring(componentstart.indexOf(File.separator)+1,componentstart.length());
		}
		int indexofseparator=componentstart.indexOf(File.separator);
		component=indexofseparator < 0 ? S_EMPTY : componentstart.substring(0,indexofseparator);

		// Removes every NEWIFIX_ from the path; only the bcgappsdb block reads filefound after
		// this.
		if(filefound.contains("NEWIFIX_")){
			filefound=filefound.replace("NEWIFIX_", "");
			LOGGER.log(Level.FINE,"changed the name  "+filefound);
		}
		LOGGER.log(Level.INFO,filefound+" belongs to "+component+" component");				

		if(component.equalsIgnoreCase("common")&&(WPGServerType.simplemode || WPGServerType.nodemachine)){

			if(component.startsWith("NEWIFIX_")){
				component=component.replace("NEWIFIX_", "");
			}
			// The pak file is always the source when applying, whether the file is new or a
			// replacement.
			Source=Filesinnonearfix.get(i).toString();
			LOGGER.log(Level.INFO,"Going to take file from  location - "+Source);

			// Same as the backup pass, without the NEWIFIX_ marker. The relative path starts with
			// the separator after "common".
			relativepath=componentstart.substring(component.length()).replace("NEWIFIX_", "");
			LOGGER.log(Level.INFO," relative path is -"+relativepath);
			// Depends on the backup pass having set commomlocation on this instance.
			Target=commomlocation+File.separator+relativepath;

			LOGGER.log(Level.INFO,"Going to put this on Target path "+Target);
			
			 File newfile=new File(Target);
			 if(!newfile.exists()){
				 File destLocation = newfile.getParentFile();
		 			if (!destLocation.exists()){
						boolean parentCreated = destLocation.mkdirs();
							if (!parentCreated){
							try {
								throw new BcgException("Unable to create destination folders :"+ destLocation.getAbsolutePath());
							} catch (BcgException e) {	
								LOGGER.log(Level.SEVERE,"unable to create destinationdue to " +e.getMessage());
								return false;
							}
						}
		 			}
		 	}
			
			
			try {
				if(!Copy(Source,Target)){
					LOGGER.log(Level.SEVERE,"error while copying "+Source+" to "+Target);
					return false;
				}
			} catch (com.ibm.io.file.exception.FileNotFoundException e) {
				LOGGER.log(Level.SEVERE,"error"+e.getMessage());
				return false;
			} catch (java.io.FileNotFoundException e) {
				LOGGER.log(Level.SEVERE,"error"+e.getMessage());
				return false;
			}

			// Runs only on non-windows machines off the bcgapps location. A chown or chmod failure
			// is logged and does not fail the apply.
			if(WPGServerType.platform.equalsIgnoreCase("non-windows") && !(WPGServerType.bcgappslocation) ){

				// The string form is only logged; exec gets the arguments as an array, so no shell
				// parses the target path.
				String cmd="chown -R "+userinformation.getWPG_USER()+":"+userinformation.getGroupName()+" "+Target;
				LOGGER.log(Level.FINE,"command to be run is "+cmd);

				Process p=null;
				try {
					p=Runtime.getRuntime().exec(new String[]{"chown","-R",userinformation.getWPG_USER()+":"+userinformation.getGroupName(),Target});
					LOGGER.log(Level.FINE,"Waiting for owner to be set.");
					// Waiting makes chmod start after chown ends; the exit code is not checked.
					p.waitFor();
					LOGGER.log(Level.FINE," owner changed ");
				} catch (IOException e) {

					LOGGER.log(Level.SEVERE," exp while changing owner"+e.getMessage());
				}catch(InterruptedException e){
					LOGGER.log(Level.SEVERE," exp while changing owner"+e.getMessage());
				}

				try {
					// Mode 755, applied recursively, gives the owner full access and everyone else
					// read and execute on the target and anything below it.
					p=Runtime.getRuntime().exec(new String[]{"chmod","-R","755",Target});
					LOGGER.log(Level.FINE,"Waiting for permissions to be set.");
					p.waitFor();
					LOGGER.log(Level.FINE," permissions provided changed ");
				} catch (IOException e) {

					LOGGER.log(Level.SEVERE," exp while providing permissions owner"+e.getMessage());
				}catch(InterruptedException e){
					LOGGER.log(Level.SEVERE," exp while  providing permissions owner"+e.getMessage());
				}

			}
		}

		// Database script files are applied only on the bcgapps location, with no ownership or
		// mode change.
		if(WPGServerType.bcgappslocation && (component.equalsIgnoreCase("bcgappsdb"))){

			if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2")){
				relativepath=filefound.substring(filefound.indexOf("DB2")+3,filefound.length());
			} else{
				relativepath=filefound.substring(filefound.indexOf("Oracle")+6,filefound.length());
			}
			Source=Filesinnonearfix.get(i).toString();

			LOGGER.log(Level.FINE,"Going to apply "+Filesinnonearfix.get(i)+" file in hub location");
			LOGGER.log(Level.INFO,"Applying fix from source "+Source);
			Target=userinformation.getINSTALL_ROOT()+File.separator+relativepath;
			// replaceAll reads NEWIFIX_ as a regex, which matches only that literal text.
			Target=Target.replaceAll("NEWIFIX_", "");
			
			File newfile=new File(Target);
			if(!newfile.exists()){
				 File destLocation = newfile.getParentFile();
		 			if (!destLocation.exists()){
						boolean parentCreated = destLocation.mkdirs();
							if (!parentCreated){
							try {
								throw new BcgException("Unable to create destination folders :"+ destLocation.getAbsolutePath());
							} catch (BcgException e) {	
								LOGGER.log(Level.SEVERE,"unable to create destinationdue to " +e.getMessage());
								return false;
							}
						}
		 			}
		 	}
			
			try {
				if(!Copy(Source,Target)){
					LOGGER.log(Level.SEVERE,"error while copying "+Source+" to "+Target);
					return false;
				}
			} catch (com.ibm.io.file.exception.FileNotFoundException e) {
				LOGGER.log(Level.SEVERE,"error"+e.getMessage());
				return false;
			} catch (java.io.FileNotFoundException e) {
				LOGGER.log(Level.SEVERE,"error"+e.getMessage());
				return false;
			}


		}

		// Other components are applied relative to the install root and keep the component folder.
		if(!WPGServerType.bcgappslocation && (WPGServerType.comp.contains(component) || component.startsWith("NEWIFIX_"))){
			if(component.startsWith("NEWIFIX_")){
				component=component.replace("NEWIFIX_", "");
			}
			Source=Filesinnonearfix.get(i).toString();
			LOGGER.log(Level.INFO,"Going to take file from  location - "+Source);

			// The whole path below nonear is kept with every marker removed:
			// NEWIFIX_bin/NEWIFIX_x.sh gives bin/x.sh under the install root.
			relativepath=componentstart.replace("NEWIFIX_", "");
			LOGGER.log(Level.INFO," relative path is -"+relativepath);
			Target=userinformation.getINSTALL_ROOT()+File.separator+relativepath;
			LOGGER.log(Level.INFO,"Going to put this on Target path "+Target);
			
			File newfile=new File(Target);
			if(!newfile.exists()){
				 File destLocation = newfile.getParentFile();
		 			if (!destLocation.exists()){
						boolean parentCreated = destLocation.mkdirs();
							if (!parentCreated){
							try {
								throw new BcgException("Unable to create destination folders :"+ destLocation.getAbsolutePath());
							} catch (BcgException e) {	
								LOGGER.log(Level.SEVERE,"unable to create destinationdue to " +e.getMessage());
								return false;
							}
						}
		 			}
		 	}
			
			try {
				if(!Copy(Source,Target)){
					LOGGER.log(Level.SEVERE,"error while copying "+Source+" to "+Target);
					return false;
				}
			} catch (com.ibm.io.file.exception.FileNotFoundException e) {
				LOGGER.log(Level.SEVERE,"error"+e.getMessage());
				return false;
			} catch (java.io.FileNotFoundException e) {
				LOGGER.log(Level.SEVERE,"error"+e.getMessage());
				return false;
			}
			// These are the same ownership and mode steps as for common files, with the same
			// log-only failures.
			if(WPGServerType.platform.equalsIgnoreCase("non-windows") && !(WPGServerType.bcgappslocation) ){

				String cmd="chown -R "+userinformation.getWPG_USER()+":"+userinformation.getGroupName()+" "+Target;
				LOGGER.log(Level.FINE,"command to be run is "+cmd);

				Process p=null;

				try {
					p=Runtime.getRuntime().exec(new String[]{"chown","-R",userinformation.getWPG_USER()+":"+userinformation.getGroupName(),Target});
					LOGGER.log(Level.FINE,"Waiting for owner to be set.");
					p.waitFor();
					LOGGER.log(Level.FINE," owner changed ");
				} catch (IOException e) {

					LOGGER.log(Level.SEVERE," exp while changing owner"+e.getMessage());
				}catch(InterruptedException e){
					LOGGER.log(Level.SEVERE," exp while changing owner"+e.getMessage());
				}


				try {
					p=Runtime.getRuntime().exec(new String[]{"chmod","-R","755",Target});
					LOGGER.log(Level.FINE,"Waiting for permissions to be set.");
					p.waitFor();
					LOGGER.log(Level.FINE," permissions provided changed ");
				} catch (IOException e) {

					LOGGER.log(Level.SEVERE," exp while providing permissions owner"+e.getMessage());
				}catch(InterruptedException e){
					LOGGER.log(Level.SEVERE," exp while  providing permissions owner"+e.getMessage());
				}

			}


		}

	}



// Reached only when no folder creation or apply-pass copy failed.
return true;	
}
	
	/**
	 * Copies one byte at a time through a buffered input. A missing source throws from the
	 * FileInputStream constructor. Other open, read or write failures return false instead of
	 * throwing, and the apply pass checks the return value.
	 */
	public static boolean Copy(String sourceName, String copyName) throws com.ibm.io.file.exception.FileNotFoundException, java.io.FileNotFoundException {
	    OutputStream copy = null;
	    // The source is opened before anything else, so a missing source throws before the target
	    // is touched.
	    InputStream source = new FileInputStream(sourceName);	
	    BufferedInputStream bif=new BufferedInputStream(source);
	    int data;
	  
	    File file = new File(copyName);
	    
		try {
			 // FileOutputStream creates or truncates the target. Its FileNotFoundException is an
			 // IOException, so every open failure lands in this catch.
			 copy = new FileOutputStream(copyName);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,"copying of file failes due to -- "+e.getMessage());
			// a read-only target is deleted and recreated before retrying
			if(e.getMessage().contains("Access is denied")){
				file.delete();
					// If the retry fails too, the error is only printed and copy stays null.
					try {
						file.createNewFile();
						 copy = new FileOutputStream(copyName);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else {					
					try {
						// Any other open failure closes the source and returns false instead of
						// throwing.
						source.close();
					} catch (IOException e1) {
						LOGGER.log(Level.SEVERE,"io exception"+e1.getMessage());
					}
					return false;
				}
		}    
	    
	   
	    int byteCount = 0;	    
	    try {
			// read() returns -1 at end of stream, which ends the loop; byteCount is used only in
			// the error log.
			while ((data = bif.read()) >= 0)
			  {
			    copy.write(data);
			    byteCount++;
			}
		} catch (Exception e) {
			   LOGGER.log(Level.SEVERE,"Error occurred while copying.  "  + byteCount + " bytes copied.");
			   LOGGER.log(Level.SEVERE,"CopyFile.java ---->\no due to" +e.getMessage());
			   
			   return false;
		}finally{
			// The finally block runs after both success and the false return, so the source is
			// always closed, and the target is closed when it was opened.
			try {
				source.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			try {
				if (copy != null) {
					copy.close();
				}
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE,"io exception"+e.getMessage());
			}
		}
		return true;
	  }
	
	/**
	 * Adds every regular file under file to selectedFiles, depth first in listFiles order, then
	 * takes back the ones that do not fit this machine: .sh on windows, .bat on non-windows, paths
	 * naming the other database, and VariableReplace.xml. The DB checks match the whole path, so a
	 * folder named DB2 or Oracle filters every file below it. A path that is not a folder, or
	 * cannot be listed, adds nothing.
	 */
	public void getFilesinNonearpak(File file,Vector selectedFiles){
		UserInfo userinformation=UserInfo.getInstance();

		File[] filesList = file.listFiles();
		if(filesList != null)
		{
			for(int i=0; i < filesList.length; i++)
			{
				if(filesList[i].isFile()){

					LOGGER.log(Level.FINE,"file found in pak are"+filesList[i]);
					// Each file is added first and then removed by any filter it matches; remove
					// uses File.equals, which compares paths.
					selectedFiles.add(filesList[i]);
					if(filesList[i].toString().endsWith(".sh")&& WPGServerType.platform.equalsIgnoreCase("windows")){
						selectedFiles.remove(filesList[i]);

					}
					if(filesList[i].toString().endsWith(".bat")&& WPGServerType.platform.equalsIgnoreCase("non-windows")){
						selectedFiles.remove(filesList[i]);

					}
					if(filesList[i].toString().contains("DB2")&& userinformation.getDB_TYPE().equalsIgnoreCase("Oracle")){
						selectedFiles.remove(filesList[i]);

					}
					if(filesList[i].toString().contains("Oracle")&& userinformation.getDB_TYPE().equalsIgnoreCase("DB2")){
						selectedFiles.remove(filesList[i]);

					}
					if(filesList[i].toString().endsWith("VariableReplace.xml")){
						selectedFiles.remove(filesList[i]);

					}

				}
				else {

					// Folders are walked recursively, so only files ever reach the list.
					getFilesinNonearpak(filesList[i],selectedFiles);
				}
			}
		}

	}
	/**
	 * Reads the common folder URI from the database into columnvalues and returns true on success.
	 * A connection or SQL error, an empty result, or a failure closing the result set or statement
	 * returns false. A return in finally replaces the try's result, so a close failure gives false
	 * even after a good read.
	 */
	boolean GetCommonLocation(){
		ResultSet rst = null;
		Statement stmt=null;
		Connection dbConn=null;
		try {
			try {
				// This first call only checks that a connection can be made and returns false on
				// SQLException; the connection used below comes from the second call.
				dbConn = DBManager.getInstance().getConnection(true);
			} catch (SQLException e) {
				LOGGER.log(Level.SEVERE,"Error occurred while connecting  to DB due to exception "+e.getMessage());
				return false;
			}
			dbConn = DBManager.getInstance().getConnection(false);
			stmt = dbConn.createStatement();
			stmt.execute("select URI from lg_media where typeflg=1");
			rst = stmt.getResultSet();
			// Column names come from the result metadata; this query yields one, URI.
			int count=stmt.getResultSet().getMetaData().getColumnCount();
			Vector queryresults=new Vector();
			for(int i=1;i<=count;i++){
				queryresults.add(stmt.getResultSet().getMetaData().getColumnName(i));
				LOGGER.log(Level.FINE,"Backup Query result size is "+queryresults.size());
			}
			// Moves to the first row only and ignores any others. With no row, getString throws
			// and the catch returns false.
			rst.next();
			// Cleared just before it is filled, so an earlier failure leaves the previous values
			// in place.
			columnvalues.removeAllElements();
			for(int i=0;i<queryresults.size();i++){
				String result=rst.getString(queryresults.get(i).toString());
				LOGGER.log(Level.FINE,"Result of backup query is "+result);
	
				columnvalues.add(result);
			}
		} catch (Exception excp) {
			LOGGER.log(Level.SEVERE," Error occurred while running sql statements due to -- "+ excp.getMessage());
			return false;

		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (SQLException e) {
					LOGGER.log(Level.SEVERE,"Error while closing db result set due to "+e.getMessage());
					return false;
				}
			}	
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
					LOGGER.log(Level.SEVERE,"error while closing DB statement" + closeEx.getMessage());
					return false;
				}
			}
		}

		return true;

	}

	


}
