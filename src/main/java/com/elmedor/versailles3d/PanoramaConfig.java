/*
 * Holds the parsed panorama configuration and provides lookups on it: crosspoints by id, a prefix
 * for each cube face, and asset paths for face textures. The start values stay as raw strings.
 */
package com.elmedor.versailles3d;

import java.util.Map;

public class PanoramaConfig {
	public String fileType, frontPrefix, leftPrefix, backPrefix, rightPrefix,
			topPrefix, bottomPrefix, startId, startAngleH, startAngleV, baseFov;
	public Map formats;
	public Map crosspoints;
	public Map routes;
	public Map paths;

	String basePath;
	public String startCrosspointId;
	public Vec3 startFrame;

	/**
	 * Returns null when startCrosspointId names no stored crosspoint.
	 */
	Crosspoint getStartCrosspoint() {
		return findCrosspoint(startCrosspointId);
	}

	Crosspoint findCrosspoint(String crosspointId) {
		return (Crosspoint) crosspoints.get(crosspointId);
	}

	/**
	 * A face without a configured prefix yields null.
	 */
	String getFacePrefix(FaceDirection faceDir) {
		String facePrefix = null;

		switch (faceDir) {
		case FaceToFront:
			facePrefix = frontPrefix;
			break;
		case FaceToLeft:
			facePrefix = leftPrefix;
			break;
		case FaceToBack:
			facePrefix = backPrefix;
			break;
		case FaceToRight:
			facePrefix = rightPrefix;
			break;
		case FaceToBottom:
			facePrefix = bottomPrefix;
			break;
		case FaceToTop:
			facePrefix = topPrefix;
			break;
		default:
			facePrefix = frontPrefix;
			break;
		}

		return facePrefix;
	}

	String buildTexturePath(FaceDirection faceDir, String facePath,
			String textureExt) {
		String facePrefix = getFacePrefix(faceDir);
		// basePath is overwritten on every call, so any earlier value is ignored. Example:
		// FaceToLeft with leftPrefix "l", facePath "_3" and textureExt "jpg" gives
		// panorama1024/data/assets/n_l_3.jpg.
		basePath = "panorama1024/data/";
		String texPath = basePath + "assets/n_" + facePrefix + facePath + "."
				+ textureExt;

		return texPath;
	}

	public void finalize() {

	}
}
