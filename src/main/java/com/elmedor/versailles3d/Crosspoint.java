/*
 * Plain data for one crosspoint: id, label and frame, none null by default.
 */
package com.elmedor.versailles3d;

class Crosspoint {
	public String label = new String();
	public String crosspointId = new String();
	public Vec3 frame = new Vec3();

	public Crosspoint() {
	}
	
	public void finalize() {

	}
}
