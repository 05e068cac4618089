/*
 * Stand-in for commonj.connector.runtime.InboundInteractionSpec (the adapter foundation's
 * inbound API that WebSphere's resource adapters use, not served): the interaction spec that an
 * inbound adapter hands to its endpoint with each event.
 */
package commonj.connector.runtime;

import javax.resource.cci.InteractionSpec;

public interface InboundInteractionSpec extends InteractionSpec {
}
