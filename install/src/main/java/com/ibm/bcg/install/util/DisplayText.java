/*
 * Wizard panel that reads a text file and shows it, printing it to standard output in console mode
 * or placing it in a TextDisplayComponent in a one-column pane in graphical modes. Both paths call
 * readFile on the name after resolveString has expanded it. readFile rebuilds the text line by
 * line and reshapes each line around its backslashes.
 */
package com.ibm.bcg.install.util;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;

/** 
  * Wizard panel that shows the contents of a text file.
  */
public class DisplayText extends ExtendedWizardPanel
{
    public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. "  +
                                                             "(C) Copyright Acme Systems 2003 - All Rights Reserved. "     +
                                                             "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
    
    /**
     * Passed through resolveString on every read, so the console path and the graphical path each
     * read the file again.
     */
    public String FileName = new String();
    public String Description = new String();
    
    FileService fileService;
    
    Container inner = null;
    JScrollPane pane = null;
    TextDisplayComponent tdc;
    
    public void initialize()    {
        super.initialize();
    }
    /**
     * In console mode the whole converted text goes to standard output at once, with no paging and
     * no user input.
     */
    public void consoleInteraction(WizardBeanEvent evt ) {
        
        String content = readFile(resolveString(getFileName()));
        System.out.println( content );
        
    }
    /**
     * Always returns true, so the panel is never skipped when it is entered.
     */
    public boolean entered(WizardBeanEvent evt) {
        return true;
    }
    
    
    public void createUI(WizardBeanEvent evt )  {
        super.createUI( evt );
        
        
        
        // The panel's own pane gets a one-column layout and holds the text component, and that
        // pane is then added to the centre of the content pane.
        inner = getPane();
        inner.setLayout( new ColumnLayout(1) );
        
        
        
        
        
        // The file is read once, when the UI is built, so later changes to the file are not shown.
        tdc = new com.installshield.wizardx.ui.TextDisplayComponent(readFile(resolveString(getFileName())),true);
        tdc.setDisplayType(1);
        tdc.createComponentUI();
        inner.add(tdc);
        
        getContentPane().add( inner, BorderLayout.CENTER );
        
    }
    
    /**
     * Get the description.
     * @return java.lang.String
     */
    public String getDescription() {
        return Description;
    }
    
    /**
     * Set the description.
     * @param value java.lang.String
     */
    public void setDescription(String value) {
        Description = value;
    }
    
    public String getFileName() {
        return FileName;
    }
    
    public void setFileName ( String value )    {
        FileName = value;
    }
    
    /**
     * Returns the converted text, or whatever was built before an IOException, so a missing file
     * yields an empty string.
     */
    private String readFile(String fname){
        
        String content = new String();
        String line= new String();
        
        try {
            FileReader input = new FileReader(fname);
            BufferedReader bufRead = new BufferedReader(input);
            
            while((line = bufRead.readLine()) != null){
                
                // the part after the last backslash goes on its own paragraph
                StringTokenizer st = new StringTokenizer(line,"\\");
                int x = 0;
                // Empty tokens are skipped, so a run of backslashes counts as one separator. A
                // line with no backslash gives a single token that goes straight to the else
                // branch, and an empty line adds nothing.
                int tot = st.countTokens();
                while(st.hasMoreTokens()){
                    // Every token but the last is appended with its backslash restored, and the
                    // last is set off by a newline before it and a blank line after. Example: the
                    // line a\b\c has tot 3 and adds a\b\ followed by a newline, then c, then two
                    // newlines.
                    if(x< tot-1){
                        
                        x++;
                        content = content + st.nextToken()+ "\\";
                    } else {
                        content = content + "\n" + st.nextToken() + "\n\n";
                    }
                }
            }
            // close runs only when reading finishes without an exception.
            bufRead.close();
        }
        catch (IOException e){
                        
            e.printStackTrace();
            
        }
        return content;
    }
}
