/*
 * Plain mutable pair of type string and payload; data is typed Object, so readers must cast it to
 * the class they expect.
 */
package velnezo.android.service;

/**
 * The envelope of every message on the wire: {"type": ..., "data": ...}.
 */
public class MessageVO {

	private String type;
	private Object data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
