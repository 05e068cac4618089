/*
 * Stand-in for commonj.connector.runtime.DataBindingException (the adapter foundation's data
 * binding failure, not served).
 */
package commonj.connector.runtime;

public class DataBindingException extends Exception {

	public DataBindingException(String message) {
		super(message);
	}
}
