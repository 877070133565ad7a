/*
 * Small mutable 3D vector used to place effects around a teleporting player. The array helpers
 * add, divide and the Match* methods change each point in place and return the same array, while
 * Add and Rotate build new points. Yaw turns in the x-z plane, pitch in the x-y plane and roll in
 * the y-z plane, with angles given in degrees.
 */
package pellatec.bukkit.magicMirror;

import org.bukkit.Location;
import org.bukkit.World;

public class Point {

	public double x, y, z;
	
	public Point (double x, double y, double z) {
		this.x=x;
		this.y=y;
		this.z=z;
	}
	
	public static Point[] add(Point[] ar, double x, double y, double z) {
		for (int i=0; i<ar.length; ++i) {
			ar[i].x += x;
			ar[i].y += y;
			ar[i].z += z;
		}
		
		return ar;
	}

	/**
	 * Dividing by zero gives infinity or NaN, as usual for doubles.
	 */
	public static Point[] divide(Point[] ar, double x, double y, double z) {
		for (int i=0; i<ar.length; ++i) {
			ar[i].x /= x;
			ar[i].y /= y;
			ar[i].z /= z;
		}
		
		return ar;
	}
	
	public static Point Add(Point first, Point second) {
		
		return new Point(first.x + second.x, first.y + second.y, first.z + second.z);
	}
	
	public Location GetLoc(World w) {
		return new Location(w, x, y, z);
	}
	
	/**
	 * Rotates about the y axis through the origin, with the angle in degrees and negated on
	 * conversion, so Rotate(new Point(1, 0, 0), 90) gives about (0, 0, -1).
	 */
	public static Point Rotate(Point p, double angle) {
		
		angle *= Math.PI / -180;
		
		double rX = p.x * Math.cos(angle) - p.z * Math.sin(angle);
		double rZ = p.x * Math.sin(angle) + p.z * Math.cos(angle);
		
		return new Point(rX, p.y, rZ);
	}
	
	public static Point[] MatchYaw(Point[] ar, Point startPoint, double yaw) {
		for (int i=0; i<ar.length; ++i) {
			ar[i].MatchYaw(startPoint, yaw);
		}
		
		return ar;
	}

	public static Point[] MatchPitch(Point[] ar, Point startPoint, double pitch) {
		for (int i=0; i<ar.length; ++i) {
			ar[i].MatchPitch(startPoint, pitch);
		}
		
		return ar;
	}
	
	public static Point[] MatchRoll(Point[] ar, Point startPoint, double roll) {
		for (int i=0; i<ar.length; ++i) {
			ar[i].MatchRoll(startPoint, roll);
		}
		
		return ar;
	}
	
	/**
	 * Rotates around startPoint but leaves the result relative to it, because startPoint is
	 * subtracted and not added back; MatchPitch and MatchRoll do the same.
	 */
	public void MatchYaw(Point startPoint, double yaw) {

		yaw *= Math.PI / -180;

		double rX = x - startPoint.x;
		double rY = y - startPoint.y;
		double rZ = z - startPoint.z;

		x = rZ * Math.sin(yaw) + rX * Math.cos(yaw);
		
		y = rY;
		
		z = rZ * Math.cos(yaw) - rX * Math.sin(yaw);
	}

	/**
	 * Same as MatchYaw but in the x-y plane, and the angle is not negated.
	 */
	public void MatchPitch(Point startPoint, double pitch) {

		pitch *= Math.PI / 180;

		double rX = x - startPoint.x;
		double rY = y - startPoint.y;
		double rZ = z - startPoint.z;

		x = rX * Math.cos(pitch) - rY * Math.sin(pitch);
		y = rX * Math.sin(pitch) + rY * Math.cos(pitch);

		z = rZ;
	}
	
	public void MatchRoll(Point startPoint, double roll) {

		roll *= Math.PI / 180;

		double rX = x - startPoint.x;
		double rY = y - startPoint.y;
		double rZ = z - startPoint.z;
		
		x = rX;
		z = rY * Math.sin(roll) + rZ * Math.cos(roll);
		y = rY * Math.cos(roll) - rZ * Math.sin(roll);
		
	}
	
}
