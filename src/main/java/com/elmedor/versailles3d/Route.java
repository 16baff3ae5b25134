/*
 * Plain data for one route: its id and the ids of its from and to endpoints.
 */
package com.elmedor.versailles3d;

class Route {
	String routeId, fromId, toId;

	public Route() {
	}
	
	public void finalize() {

	}
}
