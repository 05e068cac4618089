/*
 * Writes the uninstall outcome messages for the package into WPGUpdateInformation.log under
 * logs/update/<name>.uninstall/WPGUpdateLogs in the install root. In silent mode it also prints
 * each message to the console. The messages are chosen from static flags set earlier by
 * WPGServerType and WPGBackupPAKFileInfo, and from the component list SilentValidation.wpgcomps,
 * so those must have run first. The silent and non-silent branches apply the same decision tree
 * and differ only in console output. If nothing ends up in the file, it is rewritten with the
 * success message. execute returns true on every path.
 */
package com.ibm.bcg.updi.uninstall.util.common;

import com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundleUtils;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Action that writes the uninstall warnings into WPGUpdateInformation.log under the uninstall log folder
 * of the package. In silent mode the warnings are also printed to the console.
 */

public class Warnings implements IJC
{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2009 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	private String errorOutput="";
	private String output="";
	/* Defining the logger for this class */
	private static final Logger LOGGER = LoggerFactory.createLogger(Warnings.class );

	public boolean execute() 
	{
		// This is a comma-separated list of component names. Null means the fix carries no such
		// components, which leads to the success message.
		String wpgcomponents=SilentValidation.wpgcomps;
		String pakname=UserInfo.getInstance().getPakFullName();
		LOGGER.log(Level.FINE,"wpglogger pak name is"+pakname);
		LOGGER.log(Level.FINE,"WPG non ear components in the fix are "+SilentValidation.wpgcomps);
		String match="";
		// The package name must contain ".pak". The base name runs from just after the last
		// separator to the first ".pak". For example, "/tmp/fixes/FixA.pak" or "C:\fixes\FixA.pak"
		// both give "FixA". A name with no separator gives lastIndexOf -1, so the match starts at
		// index 0.
		if(pakname.contains("/"))
		{
			match=pakname.substring(pakname.lastIndexOf("/")+1,pakname.indexOf(".pak"));
		}
		else
		{
			match=pakname.substring((pakname.lastIndexOf("\\"))+1,pakname.indexOf(".pak")); 
		}
		LOGGER.log(Level.FINE,"match is "+match);
		// For example, root /opt/wpg and match FixA give
		// /opt/wpg/logs/update/FixA.uninstall/WPGUpdateLogs/WPGUpdateInformation.log.
		File warningfile=new File(UserInfo.getInstance().getINSTALL_ROOT()+File.separator+"logs"+File.separator+"update"+File.separator+
				match+".uninstall" +File.separator+"WPGUpdateLogs"+File.separator+"WPGUpdateInformation.log");
		LOGGER.log(Level.FINE,"logpath is "+warningfile.getAbsolutePath());
		// Folders are created only when the file is missing. A mkdirs failure is only logged, and
		// later steps still try to write.
		if(!warningfile.exists()){
			File warningfolder=warningfile.getParentFile();
			if(!warningfolder.mkdirs()){
				LOGGER.log(Level.SEVERE,"Unable to create warning folder folders :"+warningfolder.getAbsolutePath());
			}
		}
		try {
			// createNewFile does nothing when the file exists. The FileWriter below opens without
			// append, so any earlier content is truncated either way.
			warningfile.createNewFile();
		} catch (IOException e1) {
			LOGGER.log(Level.SEVERE,"Unable to create warning file due to : "+e1.getMessage());
		}
		Writer output = null;
		LOGGER.log(Level.FINE,"warningpath is "+warningfile.getAbsolutePath());


		try
		{
			output = new BufferedWriter(new FileWriter(warningfile));
		} 
		catch (IOException e) 
		{

			e.printStackTrace();
			// If the writer cannot be opened, nothing is written and the action still reports
			// success.
			return true;
		}

		// in silent mode the warnings are also printed to the console
		if(UpdiConst.isSilent())
		{

			try
			{

				// The decision tree is entered when the machine is neither a node nor another
				// location, or when the package has neither a database nor an ear backup. For
				// example, nodemachine true with hasearfix true makes both sides false, so only
				// the DBorEarUninstallfromDMGR message is written.
				if (((!WPGServerType.nodemachine)&&(!WPGServerType.otherlocation))||((!WPGBackupPAKFileInfo.hasdbfix)&&
						(!WPGBackupPAKFileInfo.hasearfix)))
				{
					// On the deployment manager, all listed components go into a single
					// UninstallfromNode message. Without components, the success message is
					// written instead.
					if( WPGServerType.dmgrmachine)
					{
						if(wpgcomponents!=null)
						{
							
							output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromNode",wpgcomponents));
							System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromNode",wpgcomponents));

						}
						else
						{
							output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
							System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
						}

					}
					else if(( WPGServerType.nodemachine)||(WPGServerType.otherlocation)||WPGServerType.simplemode)
					{

						// Each component is checked against this location. bcgapps is warned about
						// only when install_cfg.properties is absent, and bcgmas only when the
						// Oracle script is absent. Any other name is warned about when it is not
						// among the install root entries. For example, "bcgapps,ftpserver" on a
						// root that lists ftpserver but has no install_cfg.properties warns only
						// for bcgapps.
						if(wpgcomponents!=null)

						{
							StringTokenizer compsfromxml=new StringTokenizer(wpgcomponents,",");
							// The token count is taken first so the loop calls nextToken exactly
							// that many times. Tokens are not trimmed, so " ftpserver" with a
							// leading space does not match an entry named ftpserver.
							int count =compsfromxml.countTokens();
							for(int i=0;i<count;i++)
							{
								String componentname=compsfromxml.nextToken();
								if(componentname.equalsIgnoreCase("bcgapps"))
								{
									if(!WPGServerType.bcgappslocation)
									{
										output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
										System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
										output.write("\n");
										output.write("\n");
									}

								}
								if(componentname.equalsIgnoreCase("bcgmas"))
								{
									if(!WPGServerType.bcgmaslocation)
									{
										output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
										System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
										output.write("\n");
									}
								}
								if((!componentname.equalsIgnoreCase("bcgmas"))&&(!componentname.equalsIgnoreCase("bcgapps")&&
										(!WPGServerType.comp.contains(componentname))))
								{
									output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
									System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
									output.write("\n");
									output.write("\n");
								}

							}
						}
						else
						{
							output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
							System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
						}

					}
					else
					{
						// This is reached when no role flag is set, for example an unrecognised
						// install mode. Only the success message is written.
						output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
						System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
					}
				}
				else
				{
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.DBorEarUninstallfromDMGR"));
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.DBorEarUninstallfromDMGR"));
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			try
			{
			
				// Closing flushes the buffered text, so the length check below sees what was
				// actually written rather than zero.
				output.close();
			} 

			catch (IOException e) 
			{
				e.printStackTrace();

			}
			
			// An empty file means no warning applied, for example when every component was found
			// locally. The file is then reopened, truncated and given only the success message.
			if(warningfile.length()==0)
			{
				try
				{
					output = new BufferedWriter(new FileWriter(warningfile));
					
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				try 
				{
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
				try 
				{
					LOGGER.log(Level.FINE,"closing output");
					output.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}// end of if silent
		else
		{
			// warnings are only written to the log file

			try
			{
				// This follows the same decision tree as the silent branch, with messages written
				// only to the file.
				if (((!WPGServerType.nodemachine)&&(!WPGServerType.otherlocation))||((!WPGBackupPAKFileInfo.hasdbfix)&&
						(!WPGBackupPAKFileInfo.hasearfix)))
				{
					if( WPGServerType.dmgrmachine)
					{

						if(wpgcomponents!=null)
						{
							output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromNode",wpgcomponents));
						}
						else
						{
							output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));

						}
					}
					else if(( WPGServerType.nodemachine)||(WPGServerType.otherlocation)||WPGServerType.simplemode)
					{
						if(wpgcomponents!=null)
						{
							StringTokenizer compsfromxml=new StringTokenizer(wpgcomponents,",");
							int count =compsfromxml.countTokens();
							for(int i=0;i<count;i++)
							{
								String componentname=compsfromxml.nextToken();
								if(componentname.equalsIgnoreCase("bcgapps"))
								{
									if(!WPGServerType.bcgappslocation)
									{
										output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
										output.write("\n");
										output.write("\n");
									}

								}
								if(componentname.equalsIgnoreCase("bcgmas"))
								{
									if(!WPGServerType.bcgmaslocation)
									{
										output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
										output.write("\n");
									}
								}
								if((!componentname.equalsIgnoreCase("bcgmas"))&&(!componentname.equalsIgnoreCase("bcgapps")&&
										(!WPGServerType.comp.contains(componentname))))
								{
									output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.UninstallfromAppropriateNode",componentname));
									output.write("\n");
									output.write("\n");
								}

							}
						}
						else
						{
							output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));

						}

						

					}
					else
					{
						output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
					}
				}

				else
				{
				
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.DBorEarUninstallfromDMGR"));
					

				}

			}
			catch (IOException e)
			{
				
				e.printStackTrace();
			}

			try
			{
				output.close();
				

			} 

			catch (IOException e) 
			{
				
				e.printStackTrace();
			}
			// This is the same fallback as in silent mode: an empty file gets just the success
			// message.
			if(warningfile.length()==0)
			{
				try
				{
					output = new BufferedWriter(new FileWriter(warningfile));
					

				}
				catch (IOException e) 
				{
					
					e.printStackTrace();
				}
				try 
				{
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.uninstall.successfulluninstallation",match));
					
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
				try 
				{
					LOGGER.log(Level.FINE,"closing output");
					output.close();
				} 
				catch (IOException e)
				{
					
					e.printStackTrace();
				}
			}

		}
		// The method returns true even when writing failed, since write errors are only printed.
		return true;
	}
	/**
	 * This method returns the Error out
	 */
	public String getErrorOutput() {
		return this.errorOutput;
	}
	/**
	 * This Method returns the output
	 * 
	 */
	public String getOutput() {
		return this.output;
	}}
