/* Stand-in for the host platform's parameter of a form to show: its id, open style, close callback and custom parameters. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

	private final OpenStyle openStyle = new OpenStyle();
	private final Map<String, Object> customParams = new HashMap<String, Object>();
	private String formId;
	private CloseCallBack closeCallBack;

	public OpenStyle getOpenStyle() {
		return this.openStyle;
	}

	public String getFormId() {
		return this.formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public CloseCallBack getCloseCallBack() {
		return this.closeCallBack;
	}

	public void setCloseCallBack(CloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public Object getCustomParam(String key) {
		return this.customParams.get(key);
	}

	public void setCustomParam(String key, Object value) {
		this.customParams.put(key, value);
	}
}
