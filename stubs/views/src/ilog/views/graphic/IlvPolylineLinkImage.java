/*
 * Stand-in for the diagram library's polyline link: its points are the start, the bend points and the
 * end; until a layout sets them, the ends are the centres of the end nodes.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

public class IlvPolylineLinkImage extends IlvGraphic {
	private final IlvGraphic from, to;
	private IlvPoint start, end;
	private IlvPoint[] bends;

	/** @param points the bend points, or null */
	public IlvPolylineLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
		this.from = from;
		this.to = to;
		bends = points == null ? new IlvPoint[0] : points.clone();
	}

	public IlvGraphic getFrom() {
		return from;
	}

	public IlvGraphic getTo() {
		return to;
	}

	public void setLinkPoints(IlvPoint start, IlvPoint[] bends, IlvPoint end) {
		this.start = start;
		this.bends = bends.clone();
		this.end = end;
	}

	public int getPointsCardinal() {
		return bends.length + 2;
	}

	/** @param transformer ignored (no view transformation) */
	public IlvPoint getPointAt(int index, Object transformer) {
		if (index == 0)
			return start != null ? start : centre(from);
		if (index > bends.length)
			return end != null ? end : centre(to);
		return bends[index - 1];
	}

	private static IlvPoint centre(IlvGraphic node) {
		IlvRect r = node.boundingBox();
		return new IlvPoint(r.x + r.width / 2, r.y + r.height / 2);
	}

	@Override
	public IlvRect boundingBox() {
		IlvPoint p = getPointAt(0, null);
		IlvRect r = new IlvRect(p.x, p.y, 0, 0);
		for (int i = 1; i < getPointsCardinal(); i++) {
			p = getPointAt(i, null);
			float x = Math.min(r.x, p.x), y = Math.min(r.y, p.y);
			r = new IlvRect(x, y, Math.max(r.x + r.width, p.x) - x, Math.max(r.y + r.height, p.y) - y);
		}
		return r;
	}
}
