/*
 * Draws a GL texture onto the default framebuffer with a pass-through shader pair. init must run
 * first, on the GL thread, to build the program, look up its handles and fill the
 * texture-coordinate buffer. updateTextureSize and updateViewSize each rebuild the position quad
 * from the four sizes they share. renderTexture then binds the texture to unit 0 and draws the
 * quad as a four-vertex triangle strip over a black clear.
 */
package com.android.library.graphics.effect;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture on a quad that fills the view but keeps the image's aspect ratio.
 */
@SuppressLint("NewApi")
public class TextureRenderer {

	/**
	 * Positions arrive already in clip space, so no matrix is applied.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
			+ "attribute vec2 a_texcoord;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = a_position;\n"
			+ "  v_texcoord = a_texcoord;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_sampler;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
			+ "}\n";

	/**
	 * Texture rows run top down, so the quad's top edge takes t = 0.
	 */
	private static final float[] TEX_VERTICES = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	/**
	 * Handles set by init; renderTexture uses all of them, so it can only run after init.
	 */
	private int program;
	private int texSamplerHandle;
	private int texCoordHandle;
	private int posCoordHandle;

	private FloatBuffer texVertices;
	/**
	 * Rebuilt by computeOutputVertices, and set only once all four sizes are nonzero, so both
	 * sizes must be given before the first renderTexture.
	 */
	private FloatBuffer posVertices;

	private int viewWidth;
	private int viewHeight;

	private int texWidth;
	private int texHeight;

	public void init() {
		program = GLToolbox.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
		posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
		texVertices = floatBuffer(TEX_VERTICES);
	}

	public void updateTextureSize(int texWidth, int texHeight) {
		this.texWidth = texWidth;
		this.texHeight = texHeight;
		computeOutputVertices();
	}

	public void updateViewSize(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		computeOutputVertices();
	}

	public void renderTexture(int texId) {
		// Binding framebuffer 0 sends the draw to the view, whatever framebuffer was bound before.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glUseProgram(program);
		GLToolbox.checkGlError("glUseProgram");

		// The viewport covers the whole view; the letterboxing comes from the quad, not from the
		// viewport.
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
		GLES20.glEnableVertexAttribArray(posCoordHandle);
		GLToolbox.checkGlError("vertex attribute setup");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
		// The sampler reads texture unit 0, matching glActiveTexture above.
		GLES20.glUniform1i(texSamplerHandle, 0);

		GLES20.glClearColor(0f, 0f, 0f, 1f);
		// The clear fills the bars left beside or above the quad with black.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * The quad in clip space: the full view shrunk on one axis to keep the texture's aspect. A
	 * 200x100 image in a 100x100 view spans x -1..1 and y -0.5..0.5.
	 */
	private void computeOutputVertices() {
		if (texWidth == 0 || texHeight == 0 || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float imgAspect = texWidth / (float) texHeight;
		float viewAspect = viewWidth / (float) viewHeight;
		float x = 1f, y = 1f;
		if (imgAspect > viewAspect) {
			// The image is wider than the view, so it keeps full width and loses height.
			y = viewAspect / imgAspect;
		} else {
			// Otherwise it keeps full height and narrows: a 100x200 image in a 100x100 view gives
			// x = 0.5.
			x = imgAspect / viewAspect;
		}
		posVertices = floatBuffer(new float[] { -x, -y, x, -y, -x, y, x, y });
	}

	/**
	 * Direct buffer in native byte order, since glVertexAttribPointer reads client memory; the
	 * position is reset to 0 so GL starts at the first float.
	 */
	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
