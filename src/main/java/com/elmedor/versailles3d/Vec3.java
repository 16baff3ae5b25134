/*
 * Holds three float angles with no behavior of its own.
 */
package com.elmedor.versailles3d;

class Vec3 {
	float angleX, angleY, angleZ;

}
