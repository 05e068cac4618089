// Stand-in for InstallShield MultiPlatform's text display (com.installshield.wizardx.ui.TextDisplayComponent):
// a read-only text area, or an HTML view for display type 2, in a scroll pane.
package com.installshield.wizardx.ui;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class TextDisplayComponent extends JPanel {

    private final String text;
    private final boolean lineWrap;
    private int displayType = 1;

    public TextDisplayComponent(String text, boolean lineWrap) {
        super(new BorderLayout());
        this.text = text;
        this.lineWrap = lineWrap;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void createComponentUI() {
        JTextComponent view;
        if (displayType == 2) {
            view = new JEditorPane("text/html", text);
        } else {
            JTextArea area = new JTextArea(text);
            area.setLineWrap(lineWrap);
            view = area;
        }
        view.setEditable(false);
        removeAll();
        add(new JScrollPane(view), BorderLayout.CENTER);
    }
}
