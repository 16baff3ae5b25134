/*
 * Names the six cube faces; PanoramaConfig maps each one to its image prefix.
 */
package com.elmedor.versailles3d;

enum FaceDirection {
    FaceToFront,
    FaceToLeft,
    FaceToBack,
    FaceToRight,
    FaceToBottom,
    FaceToTop
}
