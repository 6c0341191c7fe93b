/* Stand-in for the host platform's event of a shown form that closed: the action id and the data it returns. */
package kd.bos.form.events;

public class ClosedCallBackEvent {

	private final String actionId;
	private final Object returnData;

	public ClosedCallBackEvent(String actionId, Object returnData) {
		this.actionId = actionId;
		this.returnData = returnData;
	}

	public String getActionId() {
		return this.actionId;
	}

	public Object getReturnData() {
		return this.returnData;
	}
}
