/* Stand-in for the host platform's search box: it keeps the listeners of its enter key. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.list.ListView;

public class Search extends Control {

	private final List<Object> enterListeners = new ArrayList<Object>();

	public Search(String key, ListView view) {
		super(key, view);
	}

	public void addEnterListener(Object listener) {
		this.enterListeners.add(listener);
	}
}
