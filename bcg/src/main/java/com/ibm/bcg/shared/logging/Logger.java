package com.ibm.bcg.shared.logging;

/**
 * The name the console gives the gateway's logger: LoggerFactory hands out a Logger, and everything
 * it does is BCGLogger's.
 */
public interface Logger extends BCGLogger {
}
