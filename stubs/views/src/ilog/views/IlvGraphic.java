/* Stand-in for the diagram library's graphic object: named properties and a bounding box. */
package ilog.views;

import java.util.HashMap;
import java.util.Map;

public abstract class IlvGraphic {
	private final Map<String, Object> properties = new HashMap<>();

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public abstract IlvRect boundingBox();
}
