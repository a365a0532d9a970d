package com.google.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * A full-page ad: its app's package and the image's URL.
 */
public class ModelAdInterstitial extends BaseModel {
	@SerializedName("package_name")
	private String packageName;
	private String thumbnail;

	public String getPackageName() {
		return packageName;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
