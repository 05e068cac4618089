/*
 * Stand-in for commonj.work.WorkException (CommonJ Work Manager API, not served): a Work could
 * not be scheduled.
 */
package commonj.work;

public class WorkException extends Exception {

    public WorkException(String message, Throwable cause) {
        super(message, cause);
    }
}
