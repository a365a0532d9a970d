package com.android.library.share;

public class ShareManager {
	private ShareInterface shareInterface;
	/**
	 * Used to share text or image.
	 * Holds the user message followed by the app and publisher captions.
	 */
	private String extraText;

	/**
	 * Subject passed along when sharing an image or text.
	 */
	private String extraSubject;

	public ShareManager(ShareInterface shareInterface) {
		this.shareInterface = shareInterface;
	}

	public void openGooglePlayForApp(){
		PromotionUtil.openGooglePlayForApp(shareInterface.getContext());
	}
	public void openGooglePlayForPublisher(){
		PromotionUtil.openGooglePlayForPublisher(shareInterface.getContext(),shareInterface.getPublisherTitle());
	}

	/**
	 * 
	 * Load the latest share content (text and subject).
	 */
	public void reloadShareContent() {

		String applicationMoto = shareInterface.getApplicationMoto();

		String appTitle = shareInterface.getApplicationTitle();
		String packageName = shareInterface.getPackageName();
		String publisherMoto = shareInterface.getPublisherMoto();

		String publisherTitle = shareInterface.getPublisherTitle();

		String userMessage = shareInterface.getUserMessage();

		// No separator is added between the user message and the captions, so any spacing must
		// come from the returned captions.
		String appPromo = PromotionUtil.getCaptionForApp(applicationMoto, appTitle, packageName);

		String publisherPromo = PromotionUtil.getCaptionForPublisher(publisherMoto, publisherTitle);

		// assemble the text that will be shared
		extraText = userMessage + appPromo + publisherPromo;

		// the applicationMoto is used as the subject
		extraSubject = applicationMoto;
	}

	/**
	 * Call reloadShareContent first. Otherwise text and subject are still null when passed on.
	 */
	public void shareImage() {
		ShareUtils.shareImage(shareInterface.getContext(), shareInterface.getFilePathName(), extraText,extraSubject,"How do you want to share?");
	}

	/**
	 * Shares the text from the last reloadShareContent call. Changes to the interface values are
	 * not seen until it is called again.
	 */
	public void shareText() {
		ShareUtils.shareText(shareInterface.getContext(), extraText,extraSubject,"How do you want to share?");
	}

}
