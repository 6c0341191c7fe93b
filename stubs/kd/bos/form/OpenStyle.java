/* Stand-in for the host platform's open style of a form: how it is shown, and where. */
package kd.bos.form;

public class OpenStyle {

	private ShowType showType;
	private FloatingDirection floatingDirection;
	private String targetKey;

	public ShowType getShowType() {
		return this.showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public FloatingDirection getFloatingDirection() {
		return this.floatingDirection;
	}

	public void setFloatingDirection(FloatingDirection floatingDirection) {
		this.floatingDirection = floatingDirection;
	}

	public String getTargetKey() {
		return this.targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}
}
