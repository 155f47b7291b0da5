/* Stand-in for the diagram library's point. */
package ilog.views;

public class IlvPoint {
	public float x, y;

	public IlvPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public int xFloor() {
		return (int) Math.floor(x);
	}

	public int yFloor() {
		return (int) Math.floor(y);
	}
}
