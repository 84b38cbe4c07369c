// Stand-in for pphys2d's convex polygon, which no registry serves: vertices are given around the
// body's origin.
package pphys2d.bodies;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;

public class PPConvexPoly extends PPBody {

	ArrayList<Vec2> vertices= new ArrayList<Vec2>();

	public void vertex(float x, float y) {
		vertices.add(new Vec2(x, y));
		if (vertices.size() >= 3) shape.set(vertices.toArray(new Vec2[0]), vertices.size());
	}
}
