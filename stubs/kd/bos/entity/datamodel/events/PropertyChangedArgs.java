/* Stand-in for the host platform's event of a field whose value was set. */
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {

	private final String name;

	public PropertyChangedArgs(String name) {
		this.name = name;
	}

	public Property getProperty() {
		return () -> this.name;
	}

	/** The field that changed. */
	public interface Property {

		String getName();
	}
}
