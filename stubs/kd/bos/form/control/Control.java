/* Stand-in for the host platform's control on a form: its key, and the view that holds it. */
package kd.bos.form.control;

import kd.bos.list.ListView;

public class Control {

	protected final ListView view;
	private final String key;

	public Control(String key, ListView view) {
		this.key = key;
		this.view = view;
	}

	public String getKey() {
		return this.key;
	}
}
