/*
 * Renders a cube-mapped panorama with OpenGL ES 2.0 and overlays screen-space markers and text
 * labels for the nodes linked to the current one. onSurfaceCreated builds the shader program,
 * takes the model from PanoramaActivity.config, collects the nodes joined to the start node by
 * routes, renders their labels, and loads six face textures plus two overlay textures into
 * textureIds. Each onDrawFrame runs drawScene. drawScene builds a rotation-only matrix for the
 * cube and a camera-relative matrix for the nodes, then drawNode projects each node to pixels,
 * records that point in hotspotPoints and draws highlight, label and marker quads in an
 * orthographic pass. findNodeAt hit-tests touches against those recorded points, so it reflects
 * the last drawn frame.
 */
package com.elmedor.versailles3d;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the three Renderer callbacks on its rendering thread with a current GL
 * context; the texture and label loaders here make GL calls, and onSurfaceCreated is where they
 * are first run.
 */
class PanoramaRenderer implements GLSurfaceView.Renderer {

	private final String vertexShaderSource;
	private final String fragmentShaderSource;
	private int positionHandle;
	private int mvpMatrixHandle;
	private int texCoordHandle;
	private int samplerHandle;
	/**
	 * Set by compileShader from whatever program holds at that moment; setUniforms uploads the
	 * blend uniforms through these handles.
	 */
	private int alphaHandle;
	private int radialBlurHandle;
	private int highPerfHandle;

	/**
	 * Slots 0 to 5 hold the cube faces in the order drawCube draws them (front, left, back, right,
	 * bottom, top); slot 6 is the node marker and slot 7 the touch highlight; 0 means an empty
	 * slot.
	 */
	private int[] textureIds;

    private FloatBuffer cubeVertices;
    private FloatBuffer cubeTexCoords;
    private FloatBuffer quadVertices;
    private FloatBuffer quadTexCoords;

	/**
	 * Texture bound in place of any empty face slot; onSurfaceCreated loads it only when face slot
	 * 0 is empty, otherwise it keeps its default of 0.
	 */
	int noTextureId;
	private float[] projectionMatrix;
	/**
	 * Extra rotation applied after the fixed rotations, but only in the lookingDown branch of
	 * drawScene; reset to identity in onSurfaceCreated.
	 */
	public float[] userTransform;
	/**
	 * Rebuilt from identity in every drawScene; drawCube then overwrites it with the final cube
	 * MVP, so it only holds orientation between those two steps.
	 */
	float[] viewMatrix;
	
	/**
	 * Compared against 0, 90, 180 and 270 in the lookingDown branch; any other value adds no extra
	 * roll.
	 */
	public int rotation;

    private int program;
    public boolean lookingDown;

    /**
     * Degrees; pitchAngle is clamped to [-90, 90] and written back by drawScene each frame.
     */
    public float yawAngle;
    public float pitchAngle;
    public float zoom;
    public float fieldOfView;
    /**
     * Frustum bounds recomputed in drawScene from fieldOfView and aspectRatio.
     */
    float frustumLeft;
    float frustumRight;
    float frustumBottom;
    float frustumTop;
    float nearPlane;
    float farPlane;
    float aspectRatio;

    public boolean renderEnabled;

    int screenWidth;
    int screenHeight;

    /**
     * Shared output of projectToScreen: pixel x, pixel y (origin bottom-left), depth mapped to
     * 0..1, and clip w. drawNode allocates it anew before each projection.
     */
    static float[] projectedCoords;

    /**
     * Maps a crosspoint id to its TextureHandle; drawNode looks labels up by visible-node id, so
     * the crosspointId must equal the key the crosspoint has in model.crosspoints.
     */
    Map labelTextures;

    /**
     * Static so that the static loadTextureFromAsset can reach the assets; it is only set by the
     * constructor, so a renderer must exist before that loader is used.
     */
    static private Context appContext;

	PanoramaConfig model;
    float[] cameraPos;
    /**
     * Node id to its projected Point in GL screen coordinates (y grows upward), filled by drawNode
     * each frame and cleared by updateVisibleNodes.
     */
    Map hotspotPoints;
    /**
     * Node ids reachable from the start crosspoint by one route; may contain the same id twice if
     * two routes lead to it.
     */
    ArrayList visibleNodes;
    /**
     * Set by findNodeAt. drawNode matches it by identity against ids from visibleNodes, which
     * holds because findNodeAt returns a key taken from hotspotPoints, and those keys are the same
     * String objects.
     */
    String selectedNode;
    boolean selectionActive;

	private final int texCoordSize;
	private final int vertexSize;
	int vertexTexAttr;
	int vertexPosAttr;

	/**
	 * Besides compiling the shader, it reloads the uniform locations from the current program. In
	 * onSurfaceCreated that runs before the program is created; drawCube later fetches the sampler
	 * and matrix locations again from the linked program.
	 */
	private int compileShader(int type, String shaderSource) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderSource);
		GLES20.glCompileShader(shader);
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		samplerHandle = GLES20.glGetUniformLocation(program, "sTexture");
		alphaHandle = GLES20.glGetUniformLocation(program, "alphaChanel");
		radialBlurHandle = GLES20.glGetUniformLocation(program, "radial_blur");
		highPerfHandle = GLES20.glGetUniformLocation(
				program, "isHighPerformanceDevice");
		return shader;
	}

	/**
	 * Only stores settings and shader sources; no GL work is done here because the context does
	 * not exist until onSurfaceCreated.
	 */
	public PanoramaRenderer(Context context) {
		this.renderEnabled = true;
        this.yawAngle = 0;
        this.pitchAngle = 0;
        this.zoom = 1.0f;
        this.fieldOfView = 80;

        this.textureIds = new int[8];
		this.projectionMatrix = new float[16];
		this.userTransform = new float[16];
        this.viewMatrix = new float[16];
        this.texCoordSize = 2;
        this.vertexSize = 3;
		this.facesLoaded = false;
        this.vertexShaderSource = "uniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n\tgl_Position = uMVPMatrix * aPosition;\n\tvTextureCoord = aTextureCoord;\n}\n";
        // The fragment shader only samples the bound texture, so all transparency and tinting
        // effects come from the blend functions set in drawNode.
        this.fragmentShaderSource = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nuniform mediump float alphaChanel;\nvoid main() {\n\tgl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
        // Stored into the static field, so the latest constructed renderer's context serves every
        // static asset load.
        this.appContext = context;
	}

	/**
	 * Decodes a drawable at its native pixel size (inScaled false, so no density scaling), uploads
	 * it as level 0 with linear filtering and edge clamping, and frees the bitmap. A zero texture
	 * name from glGenTextures raises a RuntimeException.
	 */
	public static int loadTexture(Context context, int resourceId) {
		int[] textureId = new int[1];
		GLES20.glGenTextures(1, textureId, 0);
		if (textureId[0] != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Without this, BitmapFactory would rescale the image to the screen density before
			// upload.
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resourceId, options);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		if (textureId[0] == 0)
			throw new RuntimeException("Error loading texture.");
		return textureId[0];
	}

	/**
	 * Same upload path as loadTexture, but the image comes from the APK assets through the static
	 * appContext. I/O errors on open or close are only printed, and the code carries on to decode.
	 */
	public static int loadTextureFromAsset(String assetFileName) {
		int[] textureId = new int[1];
		GLES20.glGenTextures(1, textureId, 0);
		if (textureId[0] != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inSampleSize = 1;

			AssetManager assets = appContext.getAssets();
			InputStream inputStream = null;
			try {
				inputStream = assets.open(assetFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null,
					options);
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		if (textureId[0] == 0)
			throw new RuntimeException("Error loading texture.");
		return textureId[0];
	}

	/**
	 * Fills the shared quad buffers with two triangles spanning plus or minus width and height
	 * around the origin, as 2D positions. Because the buffers are shared, each drawNode stage
	 * calls this again before drawing its own size.
	 */
	private void initQuadBuffers(float width, float height) {
        // Initialize quad vertices
        float quadVerts[] = {
            0.0f + width, 0.0f + height, 
            0.0f - width, 0.0f - height, 
            0.0f + width, 0.0f - height, 
            0.0f - width, 0.0f - height, 
            0.0f + width, 0.0f + height, 
            0.0f - width, 0.0f + height };
        // u is 0 at +x and v is 0 at +y, so the bitmap's left edge sits on the right; drawNode
        // mirrors x by -1 so labels read correctly, while row 0 of the Android bitmap stays at the
        // top.
        float quadUvs[] = {
            0.0f, 0.0f, 
            1.0f, 1.0f, 
            0.0f, 1.0f, 
            1.0f, 1.0f, 
            0.0f, 0.0f, 
            1.0f, 0.0f, };
        // Direct buffers in native byte order are required so glVertexAttribPointer can read them;
        // 4 bytes per float.
        ByteBuffer bBuf = ByteBuffer.allocateDirect(quadVerts.length * 4);
        bBuf.order(ByteOrder.nativeOrder());
        quadVertices = bBuf.asFloatBuffer();
        quadVertices.put(quadVerts);
        quadVertices.position(0);
        bBuf = ByteBuffer.allocateDirect(quadUvs.length * 4);
        bBuf.order(ByteOrder.nativeOrder());
        quadTexCoords = bBuf.asFloatBuffer();
        quadTexCoords.put(quadUvs);
        quadTexCoords.position(0);
    }
	
    /**
     * Builds a cube of side 4 centred on the origin, 24 vertices with 4 per face, so face i
     * occupies vertices 4i to 4i+3 and pairs with textureIds[i]. The corners lie about 3.46 units
     * away, inside the 1 to 10 near/far range set in drawScene.
     */
    private void initCubeBuffers()
    {
        // Initialize cube vertices (6 faces, drawn as triangle strips of 4 vertices)
        float cubeVerts[] = {
            2f, -2f, 2f, 
            -2f, -2f, 2f, 
            2f, 2f, 2f,
            -2f, 2f, 2f,
            // left
            2f, -2f, -2f,
            2f, -2f, 2f,
            2f, 2f, -2f,
            2f, 2f, 2f,
            // back
            -2f, -2f, -2f,
            2f, -2f, -2f,
            -2f, 2f, -2f,
            2f, 2f, -2f,
            // right
            -2f, -2f, 2f,
            -2f, -2f, -2f,
            -2f, 2f, 2f,
            -2f, 2f, -2f,
            // bottom
            2f, -2f, -2f,
            -2f, -2f, -2f,
            2f, -2f, 2f,
            -2f, -2f, 2f,
            // top
            2f, 2f, 2f,
            -2f, 2f, 2f,
            2f, 2f, -2f,
            -2f, 2f, -2f
        };
        // Every face reuses the same four UVs, so each face texture covers its whole face.
        float cubeUvs[] = {
            0.0f, 1.0f, 
            1.0f, 1.0f, 
            0.0f, 0.0f, 
            1.0f, 0.0f,
            0.0f, 1.0f, 
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f, 
            1.0f, 1.0f, 
            0.0f, 0.0f, 
            1.0f, 0.0f,
            0.0f, 1.0f, 
            1.0f, 1.0f, 
            0.0f, 0.0f, 
            1.0f, 0.0f,
            0.0f, 1.0f, 
            1.0f, 1.0f, 
            0.0f, 0.0f, 
            1.0f, 0.0f,
            0.0f, 1.0f, 
            1.0f, 1.0f, 
            0.0f, 0.0f, 
            1.0f, 0.0f
        };
        ByteBuffer bBuf = ByteBuffer.allocateDirect(cubeVerts.length * 4);
        bBuf.order(ByteOrder.nativeOrder());
        cubeVertices = bBuf.asFloatBuffer();
        cubeVertices.put(cubeVerts);
        cubeVertices.position(0);
        bBuf = ByteBuffer.allocateDirect(cubeUvs.length * 4);
        bBuf.order(ByteOrder.nativeOrder());
        cubeTexCoords = bBuf.asFloatBuffer();
        cubeTexCoords.put(cubeUvs);
        cubeTexCoords.position(0);
    }
	
    /**
     * Draws label.tag into a width x height ARGB_4444 bitmap and uploads it into
     * label.textureIds[texNum], which it also returns. Slot 0 gets white-on-black text for the
     * additive pass and slot 1 black-on-white for the multiplicative outline pass in drawNode.
     */
    int renderLabelTexture(int texNum, TextureHandle label, int width, int height) {
        // Create text bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(64f);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);

        // The font is loaded from assets on every call, so each label costs two font loads.
        paint.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/Roboto-BoldCondensed.ttf"));

        // Texture 0: white text on black, texture 1: black text on white
        if (texNum == 0) {
            bitmap.eraseColor(0xff000000);
       		paint.setARGB(255, 255, 255, 255);
        }
        else {
        	bitmap.eraseColor(0xffffffff);
       		paint.setARGB(255, 0, 0, 0);
        }

        // Place text in center of texture
        int ascent = (int) (Math.ceil(-paint.ascent())); 
        int descent = (int) (Math.ceil(paint.descent()));
        int textWidth = (int) (Math.ceil(paint.measureText(label.tag))); 
        // Centres with integer division: width 1024 and text 400 px give x = 512 - 200 = 312.
        float xCoord = bitmap.getWidth()/2 - textWidth/2; 
        // The baseline goes half the ascent-plus-descent below the middle row, which centres the
        // glyphs vertically.
        float yCoord = (bitmap.getHeight()/2) + ((ascent+descent)/2);
        canvas.drawText(label.tag, xCoord, yCoord, paint);
        
        // Create texture
        GLES20.glGenTextures(1, label.textureIds, texNum);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, label.textureIds[texNum]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        bitmap.recycle();

        return label.textureIds[texNum];
    }

    /**
     * The parameter order is (height, width), while renderLabelTexture takes (width, height);
     * loadNodeLabel passes 128 and 1024, giving a 1024 x 128 bitmap that matches the 8:1 label
     * quad drawNode uses.
     */
    TextureHandle createLabel(String label, int height, int width, Crosspoint crosspoint) {
    	TextureHandle textLabel = new TextureHandle(); 
        textLabel.tag = label;

        // If we have created a previous label clear it
        if (textLabel.textureIds[0] != 0) {
        	GLES20.glDeleteTextures(1, textLabel.textureIds, 0);
        	textLabel.textureIds[0] = 0;
        }
        if (textLabel.textureIds[1] != 0) {
        	GLES20.glDeleteTextures(1, textLabel.textureIds, 1);
        	textLabel.textureIds[1] = 0;
        }
        
        // Create the text and the outline textures
        renderLabelTexture(0, textLabel, width, height);
        renderLabelTexture(1, textLabel, width, height);
        // Stored under the crosspoint id, replacing any earlier entry for it, then read back so
        // the caller gets the mapped instance.
        labelTextures.put(crosspoint.crosspointId, textLabel);
        return ((TextureHandle) labelTextures.get(crosspoint.crosspointId));
    }

    /**
     * Hit-tests against hotspotPoints with a 200 x 200 pixel box centred on each point, and
     * returns the first match in the map's iteration order, or null. It changes the caller's Point
     * in place.
     */
    String findNodeAt(Point pos) {
    	// Flips the touch y into the GL convention used by hotspotPoints: with screenHeight 1920,
    	// a touch at y = 400 becomes 1520.
    	pos.y = screenHeight-pos.y;
        for (Object e: hotspotPoints.keySet()) {
        	String nodeId = (String) e;
        	Point p = (Point) hotspotPoints.get(nodeId);
            if (pos.x <= p.x+100.0f && pos.x >= p.x-100.0f
                && pos.y >= p.y-100.0f && pos.y <= p.y+100.0f ) {
                selectedNode = nodeId;
                return selectedNode;
            }
        }
        return null;
    }
    
	/**
	 * Builds two matrices. viewMatrix holds only rotations, so the cube stays centred on the
	 * viewer; renderMatrix also holds the camera translation, so nodes keep their positions
	 * relative to it. Then it draws the cube and each visible node.
	 */
	void drawScene() {
		// Clear
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);

        // View matrix holds the camera orientation
        Matrix.setIdentityM(viewMatrix, 0); 
        
        // Initialize render matrix
        float[] renderMatrix = new float[16];
        Matrix.setIdentityM(renderMatrix, 0);

        // Camera position
        float[] trans1 = new float[16];
        Matrix.setIdentityM(trans1, 0);
        // Takes cameraPos[2] as world y and cameraPos[1] as world z; drawNode uses the same swap
        // (angleX, angleZ, angleY) so nodes and camera share one space.
        Matrix.translateM(trans1, 0, -cameraPos[0], -cameraPos[2], -cameraPos[1]);

        Matrix.translateM(trans1, 0, 0.0f, 0.0f, 0.0f);
        Matrix.multiplyMM(renderMatrix, 0, trans1, 0, renderMatrix, 0);
        GLES20.glUseProgram(program);

        // Rotate -90 degrees around the Y axis
		float[] Rx = new float[16];
		Matrix.setIdentityM(Rx, 0);
		Matrix.setRotateM(Rx, 0, -90.0f, 0.0f, 1.0f, 0.0f);
		// This fixed -90 degree turn goes into renderMatrix only, not viewMatrix, so it rotates
		// the node positions but not the cube.
		Matrix.multiplyMM(renderMatrix, 0, Rx, 0, renderMatrix, 0);

        // Rotation
        if (pitchAngle > 90.0f) pitchAngle = 90.0f; 
        if (pitchAngle < -90.0f) pitchAngle  = -90.0f;
        if (!lookingDown)
        {
            // Apply yaw and pitch
        	Matrix.setIdentityM(Rx, 0);
            // The yaw about -Y is applied before pitch, so pitch tilts around the already-yawed X
            // axis.
            Matrix.rotateM(Rx, 0, this.yawAngle, 0.0f, -1.0f, 0.0f);
            Matrix.multiplyMM(viewMatrix, 0, Rx, 0, viewMatrix, 0);
            Matrix.multiplyMM(renderMatrix, 0, Rx, 0, renderMatrix, 0);

            Matrix.setIdentityM(Rx, 0);
            Matrix.rotateM(Rx, 0, this.pitchAngle, -1.0f, 0.0f, 0.0f);
            Matrix.multiplyMM(viewMatrix, 0, Rx, 0, viewMatrix, 0);
            Matrix.multiplyMM(renderMatrix, 0, Rx, 0, renderMatrix, 0);

        }
        else
        {
        	// The lookingDown view ignores yaw and pitch: it tilts 90 degrees about X, rolls 30
        	// degrees, adds a roll chosen by rotation, then applies userTransform.
        	Matrix.setIdentityM(Rx, 0);
            Matrix.rotateM(Rx, 0, 90, 1.0f, 0.0f, 0.0f);
            Matrix.multiplyMM(viewMatrix, 0, Rx, 0, viewMatrix, 0);
            Matrix.multiplyMM(renderMatrix, 0, Rx, 0, renderMatrix, 0);

            Matrix.setIdentityM(Rx, 0);
            Matrix.rotateM(Rx, 0, 30, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMM(viewMatrix, 0, Rx, 0, viewMatrix, 0);
            Matrix.multiplyMM(renderMatrix, 0, Rx, 0, renderMatrix, 0);

            Matrix.setIdentityM(Rx, 0);
            if (rotation == 0) { 
                Matrix.rotateM(Rx, 0, 45.0f, 0.0f, 0.0f, 1.0f);
                }
            else if (rotation == 90) { 
            	Matrix.rotateM(Rx, 0, 180.0f, 0.0f, 0.0f, 1.0f);
                }
            else if (rotation == 270) { 
            	Matrix.rotateM(Rx, 0, 45.0f, 0.0f, 0.0f, 1.0f);
                }
            else if (rotation == 180) { 
            	Matrix.rotateM(Rx, 0, -45.0f, 0.0f, 0.0f, 1.0f);
                }
            Matrix.multiplyMM(viewMatrix, 0, Rx, 0, viewMatrix, 0);
            Matrix.multiplyMM(renderMatrix, 0, Rx, 0, renderMatrix, 0);

            Matrix.multiplyMM(viewMatrix, 0, userTransform, 0, viewMatrix, 0);
            Matrix.multiplyMM(renderMatrix, 0, userTransform, 0, renderMatrix, 0);
            }

		// Zoom narrows the field of view: zoomScale 1.6 gives 50 degrees; zoomScale 3 gives 26.7,
		// clamped to 40; zoomScale 0.5 gives 160, clamped to 80.
		fieldOfView = 80 / PanoramaActivity.zoomScale;
		if (fieldOfView < 40) fieldOfView = 40;
        if (fieldOfView > 80) fieldOfView = 80;

        // Projection
        this.nearPlane = 1.0f;
        this.farPlane = 10.0f;
        // Half-height at the near plane is tan(fov/2): for 80 degrees that is tan(40°) ≈ 0.839. An
        // aspect of 1.5 then gives left and right of about -1.259 and 1.259.
        this.frustumTop = (float) (nearPlane * Math.tan((fieldOfView * Math.PI) / 360));
        this.frustumBottom = -frustumTop;
        this.frustumLeft = aspectRatio * frustumBottom;
        this.frustumRight = aspectRatio * frustumTop;
        Matrix.frustumM(projectionMatrix, 0, frustumLeft, frustumRight, frustumBottom, frustumTop, nearPlane, farPlane);

        // Passes the viewMatrix field itself, which drawCube overwrites with the cube MVP.
        drawCube(0, 0, 0, viewMatrix, projectionMatrix);

        for (int i=0; i<visibleNodes.size(); i++) {
            String nodeId = (String) visibleNodes.get(i);
            Crosspoint crosspoint = (Crosspoint) model.crosspoints.get(nodeId);
            
            // When renderEnabled is false only the cube is drawn, and hotspotPoints keeps the
            // points from the last frame that drew nodes.
            if (renderEnabled) {
                drawNode(crosspoint.frame.angleX, crosspoint.frame.angleZ, crosspoint.frame.angleY, renderMatrix, nodeId);
            }
        }

    }

    /**
     * Uploads projMatrix x viewMatrix x a small rotation as uMVPMatrix, then draws each of the six
     * faces as a 4-vertex strip, binding the face texture or noTextureId when the slot is 0. The
     * x, y, z offset does not reach the uploaded matrix, because modelMatrix is reassigned at the
     * next step.
     */
    void drawCube(float x, float y, float z, float[] viewMatrix, float[] projMatrix)
    {
    	
        // Create transform matrix
        float[] trans = new float[16];
        
        // Translate to world space (position)
        Matrix.setIdentityM(trans, 0);
        Matrix.translateM(trans, 0, x, y, z);
        float[] modelMatrix = new float[16];
        Matrix.multiplyMM(modelMatrix, 0, viewMatrix, 0, trans, 0);

        Matrix.setIdentityM(trans, 0);
       	Matrix.rotateM(trans, 0, (float)(Math.PI/2), 1.0f, 1.0f, 1.0f);
        Matrix.multiplyMM(modelMatrix, 0, viewMatrix, 0, trans, 0);

        // The result is written into viewMatrix, which is the caller's array, so the caller's
        // matrix is changed.
        Matrix.multiplyMM(viewMatrix, 0, projMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, viewMatrix, 0);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        Matrix.multiplyMM(viewMatrix, 0, viewMatrix, 0, identity, 0);

        // Load the vertex data
        initCubeBuffers();
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        samplerHandle = GLES20.glGetUniformLocation(program, "sTexture");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        
        // Sampler unit 0 matches the GL_TEXTURE0 unit activated next, which is where the per-face
        // binds land.
        GLES20.glUniform1i(this.samplerHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glVertexAttribPointer(positionHandle, vertexSize, GLES20.GL_FLOAT, false, 0, cubeVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, texCoordSize, GLES20.GL_FLOAT, false, 0, cubeTexCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Render the six cube faces
        for(int face=0; face<6; face++) {
             if (textureIds[face] == 0) {
                 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getNoTextureId());
             }
             else {
                 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[face]);
             }
             GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 4*face, 4);
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    // Draw the current quad buffers translated by the given offset
    void drawQuad(float[] matrix, float xOffset, float yOffset)
    {
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, xOffset, yOffset, 0.0f);
        Matrix.multiplyMM(modelMatrix, 0, matrix, 0, modelMatrix, 0);
        setUniforms(modelMatrix, 0, 1.0f, 0.0f);
        this.vertexPosAttr = GLES20.glGetAttribLocation(program, "aPosition");
        this.vertexTexAttr = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // The quad buffers hold 2D positions, so the size is 2 here, not vertexSize.
        GLES20.glVertexAttribPointer(vertexPosAttr, 2, GLES20.GL_FLOAT, false, 0, quadVertices);
        GLES20.glEnableVertexAttribArray(vertexPosAttr);
        GLES20.glVertexAttribPointer(vertexTexAttr, texCoordSize, GLES20.GL_FLOAT, false, 0, quadTexCoords);
        GLES20.glEnableVertexAttribArray(vertexTexAttr);
        // Draw the quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GLES20.glDisableVertexAttribArray(vertexPosAttr);
        GLES20.glDisableVertexAttribArray(vertexTexAttr);
    }

	/**
	 * Projects the node's origin through renderMatrix and the perspective projection. When clip w
	 * is positive, the node is in front of the camera and is drawn in a pixel-space ortho pass:
	 * optional highlight, outlined label, then the marker.
	 */
	void drawNode(float x, float y, float z, float[] matrix, String nodeId) {
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        float[] projMatrix = new float[16];
        float[] trans = new float[16];
        Matrix.setIdentityM(projMatrix, 0);
        // Pixel ortho with origin at bottom-left, matching projectToScreen's output and
        // hotspotPoints.
        Matrix.orthoM(projMatrix, 0, 0, screenWidth, 0, screenHeight, -1, 1); // Ortho

        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);

        float[] nodeTranslation = new float[16];
        Matrix.setIdentityM(nodeTranslation, 0);
        Matrix.translateM(nodeTranslation, 0, x, y, z);
        Matrix.multiplyMM(modelMatrix, 0, matrix, 0, nodeTranslation, 0);
        Matrix.multiplyMM(trans, 0, projectionMatrix, 0, modelMatrix, 0);

        projectedCoords = new float[4];

        projectToScreen(projectionMatrix, modelMatrix, 0.0f, 0.0f, 0.0f, screenWidth, screenHeight);
        // For this perspective frustum, w equals minus the eye-space z, so w > 0 means the node is
        // in front of the viewer; nodes behind it are neither drawn nor stored in hotspotPoints.
        if (projectedCoords[3] > 0) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST); // Crosspoints face the camera and should always be visible
            GLES20.glDisable(GLES20.GL_BLEND);
            
            GLES20.glEnable(GLES20.GL_BLEND);

            // Render the hotspot image centered on the screen space hotspot point
            Point point = new Point((int) projectedCoords[0], (int) projectedCoords[1]);
            hotspotPoints.put(nodeId, point);
            Matrix.setIdentityM(trans, 0); // screen coords
            
            Matrix.translateM(trans, 0, projectedCoords[0], projectedCoords[1], 0.0f);
            Matrix.multiplyMM(projMatrix, 0, projMatrix, 0, trans, 0);
            Matrix.setIdentityM(trans, 0);
        
            // One quad unit becomes 80 x zoomScale pixels: at zoomScale 1 the marker (half-size
            // 0.4) is 64 px wide and the label (half-size 4 x 0.5) is 640 x 80 px.
            Matrix.scaleM(trans, 0, 80 * PanoramaActivity.zoomScale, 80 * PanoramaActivity.zoomScale, 80 * PanoramaActivity.zoomScale);
            Matrix.multiplyMM(projMatrix, 0, projMatrix, 0, trans, 0);

            // Highlight the touched node
            if (selectionActive && nodeId == selectedNode) {
                // This blend lightens the target in proportion to its darkness; the 2 x 2 unit
                // highlight (160 px at zoomScale 1) is drawn under everything else for the
                // selected node.
                GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ONE);
                int myPosition = GLES20.glGetAttribLocation(program, "aPosition");
                int myCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
                initQuadBuffers(1.0f, 1.0f);
                setUniforms(projMatrix, 0, 0.0f, 0.0f);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[7]);
                GLES20.glVertexAttribPointer(myPosition, 2, GLES20.GL_FLOAT, false, 0, quadVertices);
                GLES20.glEnableVertexAttribArray(myPosition);
                GLES20.glVertexAttribPointer(myCoord, texCoordSize, GLES20.GL_FLOAT, false, 0, quadTexCoords);
                GLES20.glEnableVertexAttribArray(myCoord);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                GLES20.glDisableVertexAttribArray(myPosition);
                GLES20.glDisableVertexAttribArray(myCoord);
            }

            // Label quad half-extents 4 by 0.5 give an 8:1 quad matching the 1024 x 128 label
            // bitmap.
            initQuadBuffers(4.0f, 0.5f);
            
            // Mirror horizontally and move up for the label
            Matrix.setIdentityM(trans, 0);

            // Position of text sprite
            Matrix.scaleM(trans, 0, -1.0f, 1.0f, 1.0f);
            Matrix.multiplyMM(projMatrix, 0, projMatrix, 0, trans, 0);
            Matrix.setIdentityM(trans, 0);
            // Moves the label one unit up (80 x zoomScale pixels) so it sits above the marker.
            Matrix.translateM(trans, 0, 0.0f, 1.0f, 0.0f);
            Matrix.multiplyMM(projMatrix, 0, projMatrix, 0, trans, 0);

            // Expected to be present: rebuildLabels creates a label for every visible node before
            // any frame draws.
            TextureHandle textLabel = (TextureHandle) labelTextures.get(nodeId);
            
            // Draw label text and outline
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Multiplies the target by the black-on-white outline texture, darkening only where
            // glyphs are and leaving the rest unchanged.
            GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_COLOR);

            // Draw the outline texture at small offsets around the label
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textLabel.textureIds[1]);
            // With float steps, -0.02f + 0.02f is exactly 0 and 0 + 0.02f is exactly 0.02f, so
            // each axis takes three values and the outline is drawn 9 times. It is skipped
            // whenever x or y is 0.
            for (float i = -0.02f; i <= 0.02f; i += 0.02f) {
                for (float j = -0.02f; j <= 0.02f; j += 0.02f) {
                    if (x != 0.0f && y != 0.0f) {
                        drawQuad(projMatrix, i, j);
                    }
                }
            }

            // Blend in the second texture (actual text)

            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Additive blend: white glyphs on black add white on top of the darkened outline, and
            // the black background adds nothing.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

            // Draw text
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textLabel.textureIds[0]);
            drawQuad(projMatrix, 0.0f, 0.0f);

            // Move model back to disc location
            Matrix.setIdentityM(trans, 0);
            Matrix.translateM(trans, 0, 0.0f, -1.0f, 0.0f);
            Matrix.multiplyMM(projMatrix, 0, projMatrix, 0, trans, 0);

            // Grow the hotspot if selected
            if (nodeId == selectedNode && !selectionActive) {
                Matrix.setIdentityM(trans, 0);
                Matrix.scaleM(trans, 0, 1.5f, 1.5f, 1.5f);
                Matrix.multiplyMM(projMatrix, 0, projMatrix, 0, trans, 0);
            }

            // Draw the node marker
            this.vertexPosAttr = GLES20.glGetAttribLocation(program, "aPosition");
            this.vertexTexAttr = GLES20.glGetAttribLocation(program, "aTextureCoord");

            initQuadBuffers(0.4f, 0.4f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            setUniforms(projMatrix, 0, 1.0f, 0.0f);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending for the marker, which uses the transparent PNG in slot 6.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[6]);
            GLES20.glVertexAttribPointer(vertexPosAttr, 2, GLES20.GL_FLOAT, false, 0, quadVertices);
            GLES20.glEnableVertexAttribArray(vertexPosAttr);
            GLES20.glVertexAttribPointer(vertexTexAttr, texCoordSize, GLES20.GL_FLOAT, false, 0, quadTexCoords);
            GLES20.glEnableVertexAttribArray(vertexTexAttr);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GLES20.glDisableVertexAttribArray(vertexPosAttr);
            GLES20.glDisableVertexAttribArray(vertexTexAttr);
        }
    }

	/**
	 * Maps each direction to the textureIds slot whose cube face drawCube draws for it; top and
	 * bottom go to 5 and 4 to match the vertex order. All faces come from the start crosspoint.
	 */
	void loadCubeFace(FaceDirection faceDirection) {
		String fileName = model.buildTexturePath(faceDirection,
				model.startCrosspointId, "jpg");

		// Front and any other direction use slot 0
		int faceIndex = 0;

		if (faceDirection == FaceDirection.FaceToLeft)
			faceIndex = 1;

		if (faceDirection == FaceDirection.FaceToBack)
			faceIndex = 2;

		if (faceDirection == FaceDirection.FaceToRight)
			faceIndex = 3;

		if (faceDirection == FaceDirection.FaceToTop)
			faceIndex = 5;

		if (faceDirection == FaceDirection.FaceToBottom)
			faceIndex = 4;

		loadFaceTexture(fileName, faceIndex);
	}

	/**
	 * Clears the slot first, so a name without ".jpg" leaves it at 0 and drawCube uses the
	 * fallback texture.
	 */
	void loadFaceTexture(String fileName, int faceIndex) {
		textureIds[faceIndex] = 0;
		if (fileName.contains(".jpg"))
			textureIds[faceIndex] = loadTextureFromAsset(fileName);
	}

	/**
	 * Reloads all six faces every time, then asks the view to redraw through the static
	 * PanoramaActivity.panoramaView.
	 */
	void loadAllFaces() {
		this.facesLoaded = false;
		if (!facesLoaded) {
			loadCubeFace(FaceDirection.FaceToFront);
			loadCubeFace(FaceDirection.FaceToLeft);
			loadCubeFace(FaceDirection.FaceToBack);
			loadCubeFace(FaceDirection.FaceToRight);
			loadCubeFace(FaceDirection.FaceToTop);
			loadCubeFace(FaceDirection.FaceToBottom);
			this.facesLoaded = true;
		}
		PanoramaActivity.panoramaView.requestRender();
	}

	/**
	 * Must run on the GL thread; it fills slots 6 and 7, which releaseTextures does not touch.
	 */
	void loadOverlayTextures() {
		textureIds[6] = loadTexture(appContext,
				R.drawable.green_node_transparent);
		textureIds[7] = loadTexture(appContext, R.drawable.image_node_touch);
	}

	/**
	 * Transforms (x, y, z, 1) by m then p in column-major order (m[12..14] is the translation),
	 * divides by w and maps to pixels. Example: clip x/w = 0.5 with w = 1080 gives (0.5 x 0.5 +
	 * 0.5) x 1080 = 810.
	 */
	void projectToScreen(float[] p, float[] m, float x, float y, float z, int w, int h) {
		// Transform it to eye space
		float[] v = new float[4];
		// Multiply position by modelview transform to get eye space
		v[0] = m[0] * x + m[4] * y + m[8] * z + m[12] * 1.0f;
		v[1] = m[1] * x + m[5] * y + m[9] * z + m[13] * 1.0f;
		v[2] = m[2] * x + m[6] * y + m[10] * z + m[14] * 1.0f;
		v[3] = m[3] * x + m[7] * y + m[11] * z + m[15] * 1.0f;

		// Project into clip space
		float[] clipSpace = new float[4];
		clipSpace[0] = p[0] * v[0] + p[4] * v[1] + p[8] * v[2] + p[12] * v[3];
		clipSpace[1] = p[1] * v[0] + p[5] * v[1] + p[9] * v[2] + p[13] * v[3];
		clipSpace[2] = p[2] * v[0] + p[6] * v[1] + p[10] * v[2] + p[14] * v[3];
		clipSpace[3] = p[3] * v[0] + p[7] * v[1] + p[11] * v[2] + p[15] * v[3];

		// Perspective divide
		float depth = clipSpace[3];
		float xfrac = clipSpace[0] / depth;
		float yfrac = clipSpace[1] / depth;
		float zfrac = clipSpace[2] / depth;

		// Map from clip space to 0,1
		xfrac = xfrac * 0.5f + 0.5f;
		yfrac = yfrac * 0.5f + 0.5f;

		// Map from clip space to w,h
		xfrac *= w;
		yfrac *= h;

		// Return the projected coordinates and the depth factor
		projectedCoords[0] = xfrac;
		projectedCoords[1] = yfrac;
		projectedCoords[2] = zfrac * 0.5f + 0.5f;
		projectedCoords[3] = depth;
	}

	/**
	 * Clears the id-to-label map and renders fresh label textures for every current visible node.
	 */
	void rebuildLabels() {
		this.labelTextures.clear();
		for (int i = 0; i < this.visibleNodes.size(); i++)
			loadNodeLabel((String) this.visibleNodes.get(i));
	}

	/**
	 * Deletes only the six face textures and zeroes their slots; the overlay textures in slots 6
	 * and 7 stay alive.
	 */
	public void releaseTextures() {
		GLES20.glDeleteTextures(6, this.textureIds, 0);
		for (int i = 0; i < 6; i++) {
			this.textureIds[i] = 0;
		}
	}

	/**
	 * Picks a title by testing "_1" to "_7" in order, so the last match wins: an id containing
	 * both "_1" and "_7" gets Node7Title. If none match, the crosspoint keeps its existing label.
	 */
	TextureHandle loadNodeLabel(String nodeId) {
		Crosspoint crosspoint = (Crosspoint) model.crosspoints.get(nodeId);

		if (nodeId.contains("_1"))
			crosspoint.label = appContext.getString(R.string.Node1Title);
		if (nodeId.contains("_2"))
			crosspoint.label = appContext.getString(R.string.Node2Title);
		if (nodeId.contains("_3"))
			crosspoint.label = appContext.getString(R.string.Node3Title);
		if (nodeId.contains("_4"))
			crosspoint.label = appContext.getString(R.string.Node4Title);
		if (nodeId.contains("_5"))
			crosspoint.label = appContext.getString(R.string.Node5Title);
		if (nodeId.contains("_6"))
			crosspoint.label = appContext.getString(R.string.Node6Title);
		if (nodeId.contains("_7"))
			crosspoint.label = appContext.getString(R.string.Node7Title);

		return createLabel(crosspoint.label, 128, 1024, crosspoint);
	}

	public void updateVisibleNodes() {
		// The camera takes the start crosspoint's frame values; drawScene swaps the last two when
		// it translates.
		Crosspoint crosspoint = model.getStartCrosspoint();

		this.cameraPos = new float[3];
		this.cameraPos[0] = crosspoint.frame.angleX;
		this.cameraPos[1] = crosspoint.frame.angleY;
		this.cameraPos[2] = crosspoint.frame.angleZ;

		this.visibleNodes.clear();
		this.hotspotPoints.clear();

		// A route counts when either end contains the start id; the tests use substring
		// containment, not equality. The other end of the route is added to visibleNodes.
		Iterator routeIds = model.routes.keySet().iterator();

		while (true) {
			if (!routeIds.hasNext()) {
				// Labels are rebuilt only after the whole route scan, so every visible node gets
				// one.
				rebuildLabels();
				return;
			}
			Route route = (Route) model.routes.get(routeIds.next());
			if (route.fromId.contains(model.startCrosspointId)) {
				this.visibleNodes.add(route.toId);
				continue;
			}
			if (route.toId.contains(model.startCrosspointId)) {
				this.visibleNodes.add(route.fromId);
			}
		}
	}

	int getNoTextureId() {
		return this.noTextureId;
	}

	public boolean facesLoaded;

	@Override
	public void onDrawFrame(GL10 gl) {
		renderFrame();
		this.facesLoaded = true;
		if (this.facesLoaded)
			PanoramaActivity.loadingDialog.dismiss();
	}

	/**
	 * Resets blend state after the frame, so each frame starts with blending off until drawNode
	 * enables it.
	 */
	void renderFrame() {
		drawScene();
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_TEXTURE);
	}

	/**
	 * All drawNode and drawQuad uploads go through here; the alpha, blur and performance values
	 * are uploaded through the handles compileShader cached.
	 */
	void setUniforms(float[] mvpMatrix, int textureUnit, float alpha, float radialBlur) {
		GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, mvpMatrix, 0);
		// Callers pass texture unit 0, the unit that is active when they bind.
		GLES20.glUniform1i(this.samplerHandle, textureUnit);
		GLES20.glUniform1f(this.alphaHandle, alpha);
		GLES20.glUniform1f(this.radialBlurHandle, radialBlur);
		GLES20.glUniform1f(this.highPerfHandle, 1.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		GLES20.glViewport(0, 0, width, height);
		// Float division keeps the fraction: 1080 x 1920 portrait gives 0.5625, which drawScene
		// uses to widen or narrow the frustum.
		this.aspectRatio = ((float) width / (float) height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		  GLES20.glDisable(GLES20.GL_DITHER);
		  GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		  GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		  Matrix.setLookAtM(viewMatrix, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0);
	
		  // Both shaders are compiled before the program exists, then attached and linked into it.
		  int vertexShader = this.compileShader(GLES20.GL_VERTEX_SHADER, this.vertexShaderSource);
		  int fragmentShader = this.compileShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentShaderSource);
		
		  this.program = GLES20.glCreateProgram();
		  GLES20.glAttachShader(this.program, vertexShader);
		  GLES20.glAttachShader(this.program, fragmentShader);
		  GLES20.glLinkProgram(this.program);
		  Matrix.setIdentityM(this.projectionMatrix, 0);
		  Matrix.setIdentityM(this.userTransform, 0);
		  // These collections must exist before updateVisibleNodes, which clears and fills them
		  // and creates labels.
		  this.hotspotPoints = new Hashtable();
		  this.labelTextures = new Hashtable();
		  this.visibleNodes = new ArrayList();
		  // The model must already be set on PanoramaActivity before the surface is created, since
		  // everything after this reads it.
		  this.model = PanoramaActivity.config;
		  updateVisibleNodes();
		  this.facesLoaded = false;
		  loadAllFaces();
		  loadOverlayTextures();
		  // Checks only face slot 0: if the front face failed to load, the fallback texture is
		  // loaded for all empty faces.
		  if (this.textureIds[0] == 0)
		    this.noTextureId = loadTexture(this.appContext, R.drawable.image_no_texture);
	}

}
