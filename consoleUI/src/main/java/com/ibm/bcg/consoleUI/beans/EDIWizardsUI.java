/*
 * Forwards console requests for the EDI wizard screens to the inherited ediWizardsMgmt object, one
 * method per operation, passing the caller's ClientInfo through unchanged. Every method has the
 * same shape: it calls initEDIWizardsMgmt when ediWizardsMgmt is null, delegates, and on any
 * Exception writes an error line through the inherited logger and rethrows the same exception.
 * Five methods also pass the result to localizeInfoDescription with the same ClientInfo before
 * returning it. The management object stays in the field across calls and this class never closes
 * it, so later calls on the same instance reuse it.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionAttributeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardInteractionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Vector;

/*
 * A facade for EDIWizardsMgmt
 */
public class EDIWizardsUI extends BaseUI {

    public static final String copyright = "Licensed Material - Property of ExampleSoft " + //$NON-NLS-1$
            ", 5724-E75, 5724-E87. " + //$NON-NLS-1$
            "(C) Copyright ExampleSoft 2001,2005 - All Rights Reserved. " + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with ExampleSoft."; //$NON-NLS-1$

    /**
     * Returns the list exactly as the management object gives it, with no localization step,
     * unlike selectStandards.
     */
    public List selectValidationMaps(ClientInfo clientInfo) throws Exception {
        try {
            // Every method repeats this null check, so any method can be the first call on a fresh
            // instance; if initialization leaves the field null, the next line throws
            // NullPointerException, and the catch below logs and rethrows it.
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectValidationMaps(clientInfo);
        } catch (Exception e) {
            // Level 1 is used for errors throughout; the message names the class and the method,
            // followed directly by the exception's toString, so the log line shows which
            // delegation failed.
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectValidationMaps" + e); //$NON-NLS-1$
            // Rethrowing the original exception keeps its type and stack trace for the caller,
            // since the method declares throws Exception rather than wrapping it.
            throw e;
        }
    }

    /**
     * Follows the same pattern as selectValidationMaps, and the result is returned unlocalized.
     */
    public List selectFAMaps(ClientInfo clientInfo) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectFAMaps(clientInfo);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectFAMaps" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Returns the full list for the client; selectTransformationMapsByDocTypeId is the variant
     * narrowed by source and target document type ids.
     */
    public List selectTransformationMaps(ClientInfo clientInfo) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectTransformationMaps(clientInfo);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectTransformationMaps" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Sends the caller's Vector to the management object and localizes the Vector that comes back,
     * not the input, before returning it.
     */
    public Vector generateInteractionVector(ClientInfo clientInfo, Vector transformationMapVector)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            Vector ret = ediWizardsMgmt.generateInteractionVector(clientInfo, transformationMapVector);
            // Localization runs only after the call succeeds, so a failure never hands back a
            // partly localized Vector.
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : generateInteractionVector" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Takes an id, where lockEIFWizard takes a sessionId; both are passed through as given, with
     * no null or empty check here.
     */
    public void unlockEIFWizard(ClientInfo clientInfo, String id) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            ediWizardsMgmt.unlockEIFWizard(clientInfo, id);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : unlockEIFWizard" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * This class keeps no lock state of its own, so pairing this call with unlockEIFWizard is left
     * to the caller.
     */
    public void lockEIFWizard(ClientInfo clientInfo, String sessionId) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            ediWizardsMgmt.lockEIFWizard(clientInfo, sessionId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : lockEIFWizard" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Passes the new session id straight through; selectEIFWizardSessionId returns a session id
     * through the same management object.
     */
    public void overrideEIFWizardSessionId(ClientInfo clientInfo, String sessionId) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            ediWizardsMgmt.overrideEIFWizardSessionId(clientInfo, sessionId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : overrideEIFWizardSessionId" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Returns the String as the management object gives it, null included; nothing here supplies a
     * default.
     */
    public String selectEIFWizardSessionId(ClientInfo clientInfo) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectEIFWizardSessionId(clientInfo);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectEIFWizardSessionId" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Both syntax ints are forwarded without validation, and the returned List is localized before
     * it is handed back, as in generateInteractionVector.
     */
    public List selectActionsBySyntax(ClientInfo clientInfo, int sourceSyntax, int targetSyntax)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            List ret = ediWizardsMgmt.selectActionsBySyntax(clientInfo, sourceSyntax, targetSyntax);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectActionsBySyntax" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Forwards one syntax code and returns the list unlocalized.
     */
    public List selectPackagesBySyntax(ClientInfo clientInfo, int syntax) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectPackagesBySyntax(clientInfo, syntax);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectPackagesBySyntax" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Has the same shape as selectPackagesBySyntax: it forwards one syntax int and returns the
     * list unchanged.
     */
    public List selectProtocolsBySyntax(ClientInfo clientInfo, int syntax) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectProtocolsBySyntax(clientInfo, syntax);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectProtocolsBySyntax" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Has no return value, so the only sign of success is that no exception is thrown.
     */
    public void clearImportHistoryTable(ClientInfo clientInfo) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            ediWizardsMgmt.clearImportHistoryTable(clientInfo);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : clearImportHistoryTable" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * The boolean comes straight from the management object; a failure is rethrown rather than
     * reported as false.
     */
    public boolean doesNewInteractionExist(ClientInfo clientInfo,
            EDIWizardInteractionInfo interaction) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.doesNewInteractionExist(clientInfo, interaction);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : doesNewInteractionExist" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * protocolId is a boxed Integer forwarded as is, so a null id reaches the management object
     * instead of failing here.
     */
    public List selectDocTypesByProtocolId(ClientInfo clientInfo, Integer protocolId)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectDocTypesByProtocolId(clientInfo, protocolId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                "ERROR In " + this.getClass() + " : selectDocTypesByProtocolId" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Forwards the standard id and returns the list unlocalized.
     */
    public List selectEnvelopeProfilesByStandard(ClientInfo clientInfo, Integer standardId)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectEnvelopeProfilesByStandard(clientInfo, standardId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                "ERROR In " + this.getClass() + " : selectEnvelopeProfilesByStandard" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Unlike selectFAMaps, this narrows the result by a standard id; the list is returned
     * unlocalized.
     */
    public List selectFAMapsByStandard(ClientInfo clientInfo, Integer standardId)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectFAMapsByStandard(clientInfo, standardId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                "ERROR In " + this.getClass() + " : selectFAMapsByStandard" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Follows the same pattern as selectFAMapsByStandard.
     */
    public List selectTA1MapsByStandard(ClientInfo clientInfo, Integer standardId)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectTA1MapsByStandard(clientInfo, standardId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                "ERROR In " + this.getClass() + " : selectTA1MapsByStandard" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Both boxed ids are passed positionally in source, target order, so the argument order
     * matters; null values are forwarded unchanged.
     */
    public List selectTransformationMapsByDocTypeId(ClientInfo clientInfo,
            Integer sourceId, Integer targetId)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectTransformationMapsByDocTypeId(
                    clientInfo, sourceId, targetId);
        } catch (Exception e) {
            logger.log(
                this.getClass(), 1,
                "ERROR In "
                        + this.getClass()
                        + " : selectTransformationMapsByDocTypeId" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Returns the list reference the management object produced after passing it to
     * localizeInfoDescription, so the caller sees any change that call makes to the list or its
     * entries.
     */
    public List selectStandards(ClientInfo clientInfo) throws Exception {

        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            List list = ediWizardsMgmt.selectStandards(clientInfo);
            localizeInfoDescription(clientInfo, list);

            return list;
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "ERROR In "
                    + this.getClass() + " : selectStandards" + e); //$NON-NLS-1$
            throw e;
        }

    }

    /**
     * Returns a single object with no localization step, unlike the single-object lookups
     * selectActionByName and selectROAttributeByName.
     */
    public EDIWizardRoutingObjectInfo selectEDIRoutingObjectByStandard(ClientInfo clientInfo,
            Integer standardId) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            return ediWizardsMgmt.selectEDIRoutingObjectByStandard(clientInfo, standardId);
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectEDIRoutingObjectByStandard" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Localizes the single result before returning it; if the lookup returns null, that null is
     * still passed to localizeInfoDescription.
     */
    public EDIWizardActionInfo selectActionByName(ClientInfo clientInfo, String actionName)
            throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            EDIWizardActionInfo ret = ediWizardsMgmt.selectActionByName(clientInfo, actionName);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectActionByName" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Follows the same flow as selectActionByName, here with a lookup by attribute name.
     */
    public EDIWizardConnectionAttributeInfo selectROAttributeByName(ClientInfo clientInfo,
            String attrName) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            EDIWizardConnectionAttributeInfo ret = ediWizardsMgmt
                    .selectROAttributeByName(clientInfo, attrName);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            logger.log(this.getClass(), 1,
                    "ERROR In " + this.getClass() + " : selectROAttributeByName" + e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Hands over the whole byte array; nothing here checks its size or content, so an empty or
     * null array reaches the management object as given.
     */
    public void importEIFFile(ClientInfo clientInfo, byte[] fileByteArray) throws Exception {
        try {
            if (ediWizardsMgmt == null) {
                initEDIWizardsMgmt();
            }

            ediWizardsMgmt.importEIFFile(clientInfo, fileByteArray);
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "ERROR In "
                    + this.getClass() + " : importEIFFile" + e); //$NON-NLS-1$
            throw e;
        }
    }

}
