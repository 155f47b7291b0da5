/* Stand-in for the stream server API: a node's fixed attributes (id, kind). */
package com.spss.clementine.component;

import java.util.Iterator;
import java.util.Map;

public class PropertySet {
	private final Map<String, Object> values;

	PropertySet(Map<String, Object> values) {
		this.values = values;
	}

	public Iterator<String> iterator() {
		return values.keySet().iterator();
	}

	public Object get(String name) {
		return values.get(name);
	}
}
