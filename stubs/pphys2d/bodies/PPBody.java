// Stand-in for pphys2d, which no registry serves: the base of its bodies, with only the members rrr
// calls. JBox2D does the physics, one pixel to one world unit.
package pphys2d.bodies;

import java.awt.Color;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

/**
 * Setters fill a JBox2D body definition and fixture around a shared polygon shape, dynamic with
 * density 1 by default, until PPWorld.add creates the body; getters, velocity and force calls act
 * on that body, so need add first.
 */
public abstract class PPBody {

	public BodyDef		bodyDef		= new BodyDef();
	public FixtureDef	fixtureDef	= new FixtureDef();
	public PolygonShape	shape		= new PolygonShape();
	public Body			body;
	public Color		fillColor, strokeColor;

	PPBody() {
		bodyDef.type= BodyType.DYNAMIC;
		fixtureDef.shape= shape;
		fixtureDef.density= 1;
	}

	public void setPosition(float x, float y) {
		bodyDef.position.set(x, y);
		if (body != null) body.setTransform(bodyDef.position, body.getAngle());
	}

	public void setRotation(float angle) {
		bodyDef.angle= angle;
	}

	public void setFillColor(Color c) {
		fillColor= c;
	}

	public void setStrokeColor(Color c) {
		strokeColor= c;
	}

	public void setRestitution(float r) {
		fixtureDef.restitution= r;
	}

	public void setStaticBody(boolean s) {
		bodyDef.type= s ? BodyType.STATIC : BodyType.DYNAMIC;
	}

	public float getX() {
		return body.getPosition().x;
	}

	public float getY() {
		return body.getPosition().y;
	}

	public float getRotation() {
		return body.getAngle();
	}

	public float getVelocityX() {
		return body.getLinearVelocity().x;
	}

	public float getVelocityY() {
		return body.getLinearVelocity().y;
	}

	public float getAngularVelocity() {
		return body.getAngularVelocity();
	}

	public void setAngularVelocity(float w) {
		body.setAngularVelocity(w);
	}

	public void adjustAngularVelocity(float dw) {
		body.setAngularVelocity(body.getAngularVelocity() + dw);
	}

	public void addForce(float fx, float fy) {
		body.applyForceToCenter(new Vec2(fx, fy));
	}
}
