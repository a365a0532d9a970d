package com.android.library.graphics.effect;

/**
 * The effects EffectController can apply; none shows the bitmap as it is.
 */
public enum EffectName {
	none, autofix, min_max_color_intensity, brightness, contrast, cross_process, documentary, duo_tone,
	fill_light, fish_eye, flip_vertical, flip_horizontal, grain, grayscale, lomoish, negative, posterize,
	rotate, saturate, sepia, sharpen, temperature, tint, vignette
}
