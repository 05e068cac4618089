package com.ibm.bcg.consoleEJB.validInteract;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ValidObjInteractDInfo: data of the console's validInteract area, as the screens and the back end hand it on.
 */
public class ValidObjInteractDInfo extends ValidObjInteractInfo {

    public String toString() {
        return ToString.generate(this);
    }
}
