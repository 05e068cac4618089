// Stand-in for InstallShield MultiPlatform's column layout (com.installshield.wizard.awt.ColumnLayout):
// lays components out in the given number of columns.
package com.installshield.wizard.awt;

import java.awt.GridLayout;

public class ColumnLayout extends GridLayout {

    public ColumnLayout(int columns) {
        super(0, columns);
    }
}
