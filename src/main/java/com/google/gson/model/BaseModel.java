package com.google.gson.model;

/**
 * A record of the self-promotion server; each carries the index of the ad it describes.
 */
public abstract class BaseModel {
	private String index;

	public String getIndex() {
		return index;
	}
}
