/*
 * Runs a Processing sketch in which a triangular rocket in a zero-gravity physics world is turned
 * and thrust around a track of static boxes while laps are timed. Each frame, draw acts on
 * gamemode, and pressing space on the pregame screen builds the world and switches to play. During
 * play the rocket is steered from the set of held key codes, drawn, checked against three zones
 * that must be entered in order to finish a lap, and trailed by exhaust particles. Dragging the
 * mouse outlines a new static box that is added on release.
 */
import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;

import pphys2d.PPWorld;
import pphys2d.bodies.PPBox;
import pphys2d.bodies.PPConvexPoly;

import processing.core.PApplet;

public class rrr extends PApplet {

	int			PREGAME	= 0;
	int			GAME	= 1;
	int			POSTGAME= 2;

	int			gamemode= PREGAME;

	HashSet particles = new HashSet();
	
	PPWorld world;

	public void setup() {
		size(500, 500);
		rectMode(CENTER);
		textFont(createFont("", 24), 24);
		
		world= new PPWorld();
	}

	public void draw() {
		background(0);
		
		if (gamemode == PREGAME) {
			drawPregame();
			
			if (isKeyDown(' ')) {
				resetGame();
				// The GAME check below runs after this one, so play starts in the same frame the
				// space key is seen.
				gamemode= GAME;
			}
		}
		if (gamemode == POSTGAME) {
			drawPostgame();
			
		}
		if (gamemode == GAME) {
			controlRocket();
			
			drawChecks();
			world.draw(this);
			checkPos();
			drawTimes();
			
			// Dead particles are removed through the iterator, which allows dropping them from the
			// set while it is being walked.
			for (Iterator i = particles.iterator(); i.hasNext();) {
				Particle p= (Particle) i.next();
				p.move();
				p.draw();
				if (p.isDead()) i.remove();
			}
		}
		// The background is cleared every frame, so the drag outline must be redrawn here on each
		// frame the button is held.
		if (mousePressed) mouseDragged();
	}

	Float	bestLap	= null, lastLap = null;
	
	public void drawTimes() {
		fill(0);
		rectMode(CORNER);
		float time= (millis() - startLap) / 1000f;
		
		textAlign(LEFT);
		text("time:" + time, 200, 280);
		
		if (lastLap != null)
			text("last:" + lastLap, 200, 300);
		if (bestLap != null)
			text("best:" + bestLap, 200, 320);
	}

	int	START	= 0, LINE1 = 1, LINE2 = 2;

	float startLap;
	
	int	lasthit	= START;
	String lastmsg= "";

	PPConvexPoly rocket;

	/**
	 * The zones match the rectangles drawn in drawChecks, and lasthit advances only in the order
	 * START, LINE1, LINE2. For example, a rocket at (220, 200) with lasthit START moves to LINE1,
	 * and reaching the checkered area at y >= 395 from LINE2 records the lap time in seconds and
	 * restarts the clock.
	 */
	public void checkPos() {
		float x= rocket.getX(), y= rocket.getY();

		if (x >= 210 && x <= 230 && y >= 150 && y <= 230 && lasthit == START)
			lasthit= LINE1;
		
		if (x >= 0 && x <= 40 && y >= 200 && y <= 220 && lasthit == LINE1)
			lasthit= LINE2;

		if (x >=180 && x <=260 && y >= 395 && lasthit == LINE2) {
			lasthit= START;
			lastLap= (millis() - startLap) / 1000f;
			// A null bestLap means no lap has been finished yet.
			if (bestLap == null || lastLap < bestLap) bestLap= lastLap;
			startLap= millis();
		}
		
	}

	public void drawChecks() {
		rectMode(CORNER);
		fill(255);
		noStroke();

		float boxsize= 20;

		for (int i= 0; i < 5; i++) {
			for (int j= 0; j < 4; j++) {
				fill(random(255));
				rect(180 + j * boxsize, 395 + i * boxsize, boxsize, boxsize);
			}
		}

		fill(random(128));
		rect(210, 150, 20, 80);
		fill(random(128));
		rect(0, 200, 40, 20);
	}

	public void resetGame() {
		startLap= millis();
		world.setGravity(0, 0);
		world.setEdges(this, new Color(255, 200, 40));

		rocket= new PPConvexPoly();
		rocket.vertex(0, -5);
		rocket.vertex(4, 8);
		rocket.vertex(-4, 8);
		rocket.setFillColor(new Color(200, 30, 30));
		rocket.setStrokeColor(new Color(128, 128, 128));
		rocket.setPosition(250, 450);
		rocket.setRestitution(0.5f);
		// The nose vertex points along -y, and this rotation turns it toward +x, so the thrust
		// angle in controlRocket (rotation minus HALF_PI) starts at 0.
		rocket.setRotation(PI/2);
		
		world.add(rocket);
		
		addRock(213, 311, 104, 170);
		addRock(280.5f, 302.5f, 95, 89);
		addRock(424, 424, 82, 138);
		addRock(431, 165, 128, 138);
		addRock(263.5f, 78, 109, 148);
		addRock(376, 71, 170, 90);
		addRock(143.5f, 163.5f, 55, 131);
		addRock(80, 199, 84, 94);
		addRock(112, 326, 106, 76);
		addRock(41, 459.5f, 70, 77);
		
	}

	Color rockColor= new Color(255, 200, 40);
	float startX, startY;
	
	public void mousePressed() {
		startX= mouseX;
		startY= mouseY;
	}
	
	public void mouseDragged() {
		stroke(255);
		noFill();
		rectMode(CENTER);
		rect((mouseX+startX)/2, (mouseY+startY)/2, abs(mouseX-startX), abs(mouseY-startY));
	}
	
	public void mouseReleased() {
		// The new rock is centered between the press and release points and sized by their
		// distance on each axis.
		addRock((mouseX+startX)/2, (mouseY+startY)/2, abs(mouseX-startX), abs(mouseY-startY));
	}
	
	public void addRock(float x, float y, float w, float h) {
		PPBox rock= new PPBox(w, h);
		rock.setPosition(x, y);
		rock.setFillColor(rockColor);
		rock.setStaticBody(true);
		rock.setRestitution(0.5f);
		world.add(rock);
	}

	float	ROT		= 0.2f;
	float	MAXROT	= 3.0f;

	class Particle {
		float x, y, xs, ys;
		int health;

		Particle(int fly) {
			x= rocket.getX();
			y= rocket.getY();

			health= 500;

			// Exhaust heads opposite to the thrust. At rotation 0 this gives (0, 1), which points
			// downward, plus one hundredth of the rocket's velocity.
			float ang= rocket.getRotation() + HALF_PI;

			ys= sin(ang) + (rocket.getVelocityY() / 100);
			xs= cos(ang) + (rocket.getVelocityX() / 100);
		}

		public void move() {
			health--;
			x+= xs;
			y+= ys;

		}

		public void draw() {
			noStroke();
			stroke(random(128, 255), 0, 0);
			rect(x, y, 1, 1);
		}

		public boolean isDead() {
			// Health starts at 500 and drops by one per move, so it goes negative after 501 moves.
			if (health < 0)
				return true;
			return false;
		}
	}

	public void controlRocket() {
		if (isKeyDown(LEFT)) rocket.adjustAngularVelocity(-ROT);
		if (isKeyDown(RIGHT)) rocket.adjustAngularVelocity(ROT);

		if (isKeyDown(UP) || isKeyDown(' ')) {
			float ang= rocket.getRotation() - HALF_PI;
			float mag= 40000;
			rocket.addForce(cos(ang) * mag, sin(ang) * mag);
			// While thrusting, a particle is spawned on every third frame.
			if (frameCount % 3 == 0) particles.add(new Particle(38));
		}
		// Spin is clamped after both adjustments, so it stays within plus or minus MAXROT.
		if (rocket.getAngularVelocity() > MAXROT) rocket.setAngularVelocity(MAXROT);
		if (rocket.getAngularVelocity() < -MAXROT) rocket.setAngularVelocity(-MAXROT);
	}

	public void drawPregame() {
		rectMode(CORNER);
		fill(255);
		textAlign(CENTER);
		text("ROTATIN' ROCKET RACE\n\n" +
			"how fast can you go around the track?\n\n" +
			"arrows turn, space thrusts\n\n" +
			"space to start\n\n",
			50, 100, 400, 350);
	}
	
	public void drawPostgame() {
	}

	HashSet keysDown= new HashSet();

	public void keyPressed() {
		keysDown.add(new Integer(keyEvent.getKeyCode()));
	}

	public void keyReleased() {
		keysDown.remove(new Integer(keyEvent.getKeyCode()));
	}

	/**
	 * Key codes are stored, so isKeyDown(' ') matches because the space character's value 32
	 * equals the space key code, while LEFT, RIGHT and UP are PApplet key code constants.
	 */
	public boolean isKeyDown(int key) {
		if (keysDown.contains(new Integer(key))) return true;
		return false;
	}

	public static void main(String[] _args) {
		PApplet.main(new String[] { "--bgcolor=#F0F0F0", "rrr" });
	}
}
