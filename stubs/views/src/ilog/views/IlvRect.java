/* Stand-in for the diagram library's rectangle. */
package ilog.views;

public class IlvRect {
	public float x, y, width, height;

	public IlvRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int xFloor() {
		return (int) Math.floor(x);
	}

	public int yFloor() {
		return (int) Math.floor(y);
	}
}
