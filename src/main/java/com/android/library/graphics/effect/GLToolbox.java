/*
 * Compiles and links GLES 2.0 shader programs, checks the GL error flag, and sets sampling
 * parameters on the bound 2D texture. createProgram loads both shaders through loadShader, so a
 * compile failure throws before any program object is made. Each failure throws a RuntimeException
 * that carries the GL info log.
 */
package com.android.library.graphics.effect;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

/**
 * Shader, program and texture helpers for GLES 2.0.
 */
@SuppressLint("NewApi")
public class GLToolbox {

	/**
	 * Needs a current GL context on the calling thread; glCreateShader returns 0 without one or
	 * for an invalid shader type.
	 */
	public static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader == 0) {
			throw new RuntimeException("Could not create shader " + shaderType);
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			// The shader is deleted before throwing, since the caller never receives its handle.
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Could not compile shader " + shaderType + ": " + log);
		}
		return shader;
	}

	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, pixelShader);
		GLES20.glLinkProgram(program);
		int[] linked = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
		// Only GL_TRUE counts as linked; on failure the program is deleted before throwing.
		if (linked[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Could not link program: " + log);
		}
		return program;
	}

	public static void checkGlError(String op) {
		// glGetError reports and clears one pending error flag, so calling this after each step
		// ties the error to op.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			throw new RuntimeException(op + ": glError " + error);
		}
	}

	/**
	 * Linear filtering and clamped edges for the texture bound to GL_TEXTURE_2D.
	 */
	public static void initTexParams() {
		// GLES 2.0 samples a non-power-of-two texture only with clamped wrapping and a minifying
		// filter that uses no mipmaps, and these settings give both.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
}
