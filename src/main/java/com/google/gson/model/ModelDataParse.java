package com.google.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * A banner: its app's package, seconds until the next banner, and the image's URL.
 */
public class ModelDataParse extends BaseModel {
	@SerializedName("package_name")
	private String pkgName;
	private String timer;
	private String url;

	public String getPkgName() {
		return pkgName;
	}

	public String getTimer() {
		return timer;
	}

	public String getUrl() {
		return url;
	}
}
