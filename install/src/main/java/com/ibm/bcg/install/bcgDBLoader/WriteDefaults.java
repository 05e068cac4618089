/*
 * Writes the database answers collected by earlier wizard panels into a SQL script under the
 * install location, so those values can later be stored in the database. When the wizard runs the
 * action, execute calls SaveInputsToSqlFile. That method reads the database type, picks the Oracle
 * or DB2 script path and statement syntax, and then writes one stored-procedure call per property
 * through addLine. The prefix and delim fields carry that syntax from SaveInputsToSqlFile to
 * addLine, so addLine only builds correct lines after SaveInputsToSqlFile has set them.
 */
package com.ibm.bcg.install.bcgDBLoader;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class WriteDefaults extends AsynchronousWizardAction
{
	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , "
		+ "5724-E75, 5724-E87. "
		+ "(C) Copyright Example Vendor 2003 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.";



	public String description = "Saving the input configuration";
	/**
	 * Absolute path of the script. SaveInputsToSqlFile sets it on every run, replacing any value
	 * given earlier through setFileName.
	 */
	public String fileName;

	// /////////////////////////////////////////////////////////////////////////////// //
	//                           set/get methods for props 								//
	// /////////////////////////////////////////////////////////////////////////////// //

	public void setDescription(String value)
	{
		description = value;	}
	public String getDescription()
	{
		return description;	}

	public void setFileName(String s)
	{
		fileName = s;
	}
	public String getFileName()
	{
		return fileName;
	}



	// /////////////////////////////////////////////////////////////////////////////// //
	//                           instance variables 									//
	// /////////////////////////////////////////////////////////////////////////////// //

	private String prefix;
	/**
	 * Text placed before and after each generated call. Both are set for the chosen database
	 * before any line is written.
	 */
	private String delim;



	// /////////////////////////////////////////////////////////////////////////////// //
	//                           AsynchronousWizardAction methods				 		//
	// /////////////////////////////////////////////////////////////////////////////// //

    public void build( WizardBuilderSupport support )
	{
		// Tells the builder that this action needs the product service at run time.
		support.putRequiredService( "productService" );
	}
	
	/**
	* <code><b>execute</b></code> is the method called by the wizard 
	* engine to perform this bean's task. 
	*/
	public void execute( final WizardBeanEvent evt )
	{
		// Failures while writing the file are caught and printed inside SaveInputsToSqlFile rather
		// than thrown back to the wizard.
		SaveInputsToSqlFile();
	}


	// /////////////////////////////////////////////////////////////////////////////// //
	//                              utility methods (could be private only)           //
	// /////////////////////////////////////////////////////////////////////////////// //

	public void SaveInputsToSqlFile()
	{
		String dbtype = resolveString("$W(databaseTypeBean.dbDbType)"); 

		prefix = new String();
		delim = new String();
		String componentName = new String("DBLoader");
		String componentLevel = new String("6.1.0.0");
 
		// The match is exact and case-sensitive. Only the string ORACLE selects Oracle; any other
		// type, such as DB2 or oracle, takes the DB2 branch.
		if(dbtype.compareTo("ORACLE") == 0)
		{
			setFileName(resolveString("$N($P(absoluteInstallLocation)/scripts/Oracle/save_inputs.sql)"));
			prefix = "execute ";
			delim = ";";
		}
		else
		{
			setFileName(resolveString("$N($P(absoluteInstallLocation)/scripts/DB2/save_inputs.sql)"));
			prefix = "call ";
			delim = "\n!"; // statement terminator on its own line
		}


		try		
		{
			File mainfile = new File(getFileName());
			// A script left from an earlier run is removed, so the file holds only this run's
			// values.
			if(mainfile.exists())
			{
				System.out.println("WriteDefaults::-File Exists");
				mainfile.delete();
			}
			BufferedWriter fileIn = new BufferedWriter(new FileWriter(mainfile));
			// The inner finally closes the writer even when a write fails. The outer catch then
			// prints the error, and whatever was already written stays on disk.
			try
			{
			fileIn.write("-- Insert The user inputs into the database");
			fileIn.write("\n");

			if(dbtype.compareTo("ORACLE") == 0)
			{
				// Only Oracle scripts get this SQL*Plus setting at the top and exit; at the end.
				// DB2 scripts get neither.
				fileIn.write("set serveroutput on");
				fileIn.write("\n");
			}


			// The type line comes first for both databases. The login and table-space properties
			// that follow differ per database, and the console logon and AskToExecute lines close
			// the list for both.
			fileIn.write(addLine(componentName, componentLevel, "databaseTypeBean", "dbDbType"));			
			if(dbtype.compareTo("ORACLE") == 0)
			{
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoBean", "oraLogin"));
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoBean", "oraSID"));
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoBean", "schemaOwnerLogin"));

				fileIn.write(addLine(componentName, componentLevel, "tblSpaceBean", "tblSpaceDupPath"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceBean", "tblSpaceLogPath"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceBean", "tblSpaceProfilePath"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceBean", "tblSpaceXREFPath"));
			}
			else
			{
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoDB2Bean", "db2DBNAME"));
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoDB2Bean", "db2Inst"));
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoDB2Bean", "db2GroupName"));
				fileIn.write(addLine(componentName, componentLevel, "adminLoginInfoDB2Bean", "DBOwner"));
				
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "DBDrive"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "SystemTableSpace"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "UserTableSpace"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "TempTableSpace"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "tblSpaceUserTempPath"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "db2TblSpaceDupPath"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "db2TblSpaceLogPath"));
				fileIn.write(addLine(componentName, componentLevel, "tblSpaceDB2Bean", "db2TblSpaceProfilePath"));
			}

			fileIn.write(addLine(componentName, componentLevel, "consoleLogonBean", "WPGDBLogon"));
			fileIn.write(addLine(componentName, componentLevel, "consoleLogonBean", "bcggroup"));
			fileIn.write(addLine(componentName, componentLevel, "AskToExecute", "CreateDatabase"));

			if(dbtype.compareTo("ORACLE") == 0)
			{
				fileIn.write("exit;");
			}
			
			fileIn.write("\n");


			}
			finally
			{
				fileIn.close();
			}
		}
		catch (Exception ex)
		{
			System.out.println("UserInputWriter::main()-Exception Occured while reading & writing to the file: ");
			ex.printStackTrace();
		}
		return;
	}

	public String addLine(String cname, String clevel, String beanName, String propName)
	{
		String line = new String();

		String propertyString = "$W(" + beanName + "." + propName + ")";

		// A value such as O'Neil is written as 'O''Neil'. A null value skips the replace and is
		// written as the text null inside the quotes.
		String value = resolveString(propertyString);
		// double single quotes so the value stays one SQL string literal
		if (value != null)
			value = value.replace("'", "''");

		line = prefix + "DB_INSTALL_CFG_Insert ('" + cname + "', '" 
			+ clevel + "', '" + beanName + "', '" + propName + "', '" 
			+ value + "')" + delim + "\n";

		return line;
	}

}
