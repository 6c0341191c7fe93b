/* Stand-in for the host platform's request context: it carries the signed-in user's id. */
package kd.bos.context;

public class RequestContext {

	private static RequestContext current;

	private final long currUserId;

	public RequestContext(long currUserId) {
		this.currUserId = currUserId;
	}

	public static RequestContext get() {
		return RequestContext.current;
	}

	/** Signs the user of this context in. */
	public static void set(RequestContext context) {
		RequestContext.current = context;
	}

	public long getCurrUserId() {
		return this.currUserId;
	}
}
