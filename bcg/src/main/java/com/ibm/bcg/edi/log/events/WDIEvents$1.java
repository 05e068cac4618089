/*
 * Declares an empty package-private class with no members.
 */
package com.ibm.bcg.edi.log.events;

class WDIEvents$1 {
}
