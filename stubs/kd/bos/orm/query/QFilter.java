/* Stand-in for the host platform's query condition: a property, "=" or "in", and a value. */
package kd.bos.orm.query;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public String getProperty() {
		return this.property;
	}

	public String getCP() {
		return this.cp;
	}

	public Object getValue() {
		return this.value;
	}
}
