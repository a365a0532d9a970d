package com.android.sharing;

/**
 * Share targets, each with the package of its app; Others leaves the choice to the user.
 */
public enum ShareOption {
	WhatsApp("com.whatsapp"), Twitter("com.twitter.android"), Instagram("com.instagram.android"), Others(null);

	public final String packageName;

	ShareOption(String packageName) {
		this.packageName = packageName;
	}
}
