// Stand-in for pphys2d's world, which no registry serves: only the members rrr calls. JBox2D does the
// physics, one pixel to one world unit.
package pphys2d;

import java.awt.Color;
import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import pphys2d.bodies.PPBody;
import pphys2d.bodies.PPBox;
import processing.core.PApplet;

public class PPWorld {

	World				world	= new World(new Vec2(0, 0));
	ArrayList<PPBody>	bodies	= new ArrayList<PPBody>();

	public void setGravity(float x, float y) {
		world.setGravity(new Vec2(x, y));
	}

	/** Creates the body in the world from what was set on it before. */
	public void add(PPBody b) {
		b.body= world.createBody(b.bodyDef);
		b.body.createFixture(b.fixtureDef);
		bodies.add(b);
	}

	/** Static walls, 10 pixels thick, centred on the four sides of the sketch window. */
	public void setEdges(PApplet p, Color c) {
		float w= p.width, h= p.height;
		float[][] edges= { { w / 2, 0, w, 10 }, { w / 2, h, w, 10 }, { 0, h / 2, 10, h }, { w, h / 2, 10, h } };
		for (float[] e : edges) {
			PPBox edge= new PPBox(e[2], e[3]);
			edge.setPosition(e[0], e[1]);
			edge.setStaticBody(true);
			edge.setFillColor(c);
			add(edge);
		}
	}

	/** Advances the world one frame (1/60 s), then draws every body. */
	public void draw(PApplet p) {
		world.step(1 / 60f, 8, 3);
		for (PPBody b : bodies) {
			p.pushMatrix();
			p.translate(b.getX(), b.getY());
			p.rotate(b.getRotation());
			p.fill(b.fillColor.getRGB());
			if (b.strokeColor == null) p.noStroke();
			else p.stroke(b.strokeColor.getRGB());
			p.beginShape();
			for (int i= 0; i < b.shape.getVertexCount(); i++)
				p.vertex(b.shape.getVertex(i).x, b.shape.getVertex(i).y);
			p.endShape(PApplet.CLOSE);
			p.popMatrix();
		}
	}
}
