// Stand-in for pphys2d's box, which no registry serves: a box of w by h centred on its position.
package pphys2d.bodies;

public class PPBox extends PPBody {

	public PPBox(float w, float h) {
		shape.setAsBox(w / 2, h / 2);
	}
}
