package com.android.library.graphics.effect;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Controller for applying image effects to a GLSurfaceView.
 *
 * You can easily apply one of the basic effects from the android
 * media effect framework to a GLSurfaceView. Currently the following
 * effects are supported:
 *
 * autofix, black and white, brightness, contrast, crossprocess,
 * documentary, duotone, fillight, fisheye, flip, grain, grayscale,
 * lomoish, negative, posterize, rotate, saturate, sepia, sharpen,
 * temperature, tint, and vignette.
 *
 */
@SuppressLint("NewApi")
public class EffectController
{
	private EffectContext mEffectContext;
	private TextureRenderer mTexRenderer = new TextureRenderer();
	private GLSurfaceView mEffectView;

	/**
	 * Index 0 holds the uploaded bitmap and is the effect input. Index 1 receives the effect
	 * output. Both are generated in loadTextures on the first frame.
	 */
	private int[] mTextures = new int[2];
	private Effect mEffect;

	private EffectName mCurrentEffect = EffectName.none;

	private boolean mInitialized = false;

	private Bitmap mBitmap;

	private int mImageWidth;
	private int mImageHeight;

	public GL10 gl; 

	/**
	 * Draws the bitmap with the current effect and handles the GLSurfaceView re-size events. 
	 */
	private GLSurfaceView.Renderer mRenderer = new GLSurfaceView.Renderer()
	{
		@Override
		public void onDrawFrame(GL10 gl)
		{
			EffectController.this.gl = gl;

			// createWithCurrentGlContext needs a current GL context, which exists only on the GL
			// thread inside renderer callbacks. That is why setup waits for the first frame
			// instead of running in the constructor.
			if (!mInitialized) 
			{
				// Only need to do this once
				mEffectContext = EffectContext.createWithCurrentGlContext();
				mTexRenderer.init();
				loadTextures();
				mInitialized = true;
			}
			// The effect is rebuilt and reapplied on every drawn frame, so the last value passed
			// to setCurrentEffect is picked up on the next render. With none, texture 1 is never
			// written.
			if (mCurrentEffect != EffectName.none) 
			{
				initEffect();
				applyEffect();
			}
			renderResult();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			if (mTexRenderer != null) 
			{
				mTexRenderer.updateViewSize(width, height);
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
			// A new GL context (first start, or after a pause) holds none of the old textures and
			// effects, so the next frame sets them up again.
			mInitialized = false;
			mEffect = null;
		}
	};

	public EffectController(GLSurfaceView view, Bitmap bmp)
	{
		mEffectView = view;
		mBitmap = bmp;
		// The media effect framework needs a GLES 2.0 context, and GLSurfaceView accepts the
		// client version only before setRenderer is called.
		mEffectView.setEGLContextClientVersion(2);
		mEffectView.setRenderer(mRenderer);
		// GLSurfaceView accepts a render mode only after setRenderer. In this mode frames are
		// drawn only on request, so a new effect appears only after refresh().
		mEffectView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	private void applyEffect() 
	{
		// Reads texture 0 at the bitmap's size and writes texture 1. Both textures must already
		// exist, so this runs only after the first-frame setup.
		mEffect.apply(mTextures[0], mImageWidth, mImageHeight, mTextures[1]);
	}

	private void initEffect() 
	{
		EffectFactory effectFactory = mEffectContext.getFactory();
		// Frees the GL resources of the previous effect before a new one replaces it on each
		// frame.
		if (mEffect != null) 
		{
			mEffect.release();
		}

		switch (mCurrentEffect)
		{
		case autofix:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_AUTOFIX);
			mEffect.setParameter("scale", 0.5f);
			break;
		case min_max_color_intensity:			
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_BLACKWHITE);
			mEffect.setParameter("black", .1f);
			mEffect.setParameter("white", .7f);
			break;

		case brightness:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_BRIGHTNESS);
			mEffect.setParameter("brightness", 2.0f);
			break;
		case contrast:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_CONTRAST);
			mEffect.setParameter("contrast", 1.4f);
			break;
		case cross_process:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
			break;
		case documentary:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_DOCUMENTARY);
			break;
		case duo_tone:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_DUOTONE);
			mEffect.setParameter("first_color", Color.YELLOW);
			mEffect.setParameter("second_color", Color.DKGRAY);
			break;
		case fill_light:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FILLLIGHT);
			mEffect.setParameter("strength", .8f);
			break;
		case fish_eye:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FISHEYE);
			mEffect.setParameter("scale", .5f);
			break;
		case flip_vertical:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
			mEffect.setParameter("vertical", true);
			break;
		case flip_horizontal:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
			mEffect.setParameter("horizontal", true);
			break;
		case grain:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_GRAIN);
			mEffect.setParameter("strength", 1.0f);
			break;
		case grayscale:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_GRAYSCALE);
			break;
		case lomoish:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_LOMOISH);
			break;
		case negative:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_NEGATIVE);
			break;
		case posterize:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_POSTERIZE);
			break;
		case rotate:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_ROTATE);
			mEffect.setParameter("angle", 180);
			break;
		case saturate:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SATURATE);
			mEffect.setParameter("scale", .5f);
			break;
		case sepia:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SEPIA);
			break;
		case sharpen:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SHARPEN);
			break;
		case temperature:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_TEMPERATURE);
			mEffect.setParameter("scale", .9f);
			break;
		case tint:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_TINT);
			mEffect.setParameter("tint", Color.MAGENTA);
			break;
		case vignette:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_VIGNETTE);
			mEffect.setParameter("scale", .5f);
			break;
		default:
			break;

		}
	}

	/**
	 * Uploads the bitmap into the input texture.
	 */
	private void loadTextures() 
	{
		// Generate textures
		GLES20.glGenTextures(2, mTextures, 0);

		// The bitmap size is both the effect's input size and the size the renderer is told about,
		// so these two must stay in step.
		mImageWidth = mBitmap.getWidth();
		mImageHeight = mBitmap.getHeight();
		mTexRenderer.updateTextureSize(mImageWidth, mImageHeight);

		// Upload to texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
		// Uploads into level 0 of the texture currently bound, so the bind above must come first.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);

		// Set texture parameters
		GLToolbox.initTexParams();
	}

	/**
	 * Needed after setCurrentEffect, because with render-when-dirty nothing is redrawn on its own.
	 */
	public void refresh()
	{
		mEffectView.requestRender();
	}

	private void renderResult() 
	{
		if (mCurrentEffect != EffectName.none) 
		{
			// render the result of applyEffect()
			mTexRenderer.renderTexture(mTextures[1]);
		}
		else 
		{
			// if no effect is chosen, just render the original bitmap
			mTexRenderer.renderTexture(mTextures[0]);
		}
	}

	/**
	 * Only stores the choice, on the GL thread so that it never changes within a frame. The effect
	 * is built there during the next frame, which refresh() requests.
	 */
	public void setCurrentEffect(final EffectName effectName) 
	{
		mEffectView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				mCurrentEffect = effectName;
			}
		});
	}
}
