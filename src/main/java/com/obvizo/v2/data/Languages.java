/*
 * Looks up each interface text in the shared settings tree on every call, through one private
 * helper, so the texts follow whichever document Settings holds at that moment. Nothing is kept
 * between calls. Each lookup goes languages → key with Jackson's path(), so an absent level never
 * throws.
 */
package com.obvizo.v2.data;

/**
 * Texts of the interface, from the "languages" object of the settings document: getX() reads the
 * key x (getCancel() reads "cancel"); a missing key answers "".
 */
public class Languages {

	/**
	 * Each step uses path(), which gives a missing node instead of null. An absent "languages"
	 * object or key therefore ends up as "" through asText(). Key matching is case-sensitive. A
	 * key holding JSON null answers the text "null", a number answers its digits, and an object or
	 * array answers "".
	 */
	private static String text(String key) {
		return Settings.document().path("languages").path(key).asText();
	}

	/**
	 * Every getter calls text() afresh, so a document given later to Settings.load() shows on the
	 * next call. The very first call may trigger the asset read inside Settings.document().
	 */
	public static String getAccountNotConnected() { return text("accountNotConnected"); }
	public static String getAddDescription() { return text("addDescription"); }
	public static String getAllowPush() { return text("allowPush"); }
	public static String getAndroidVersion() { return text("androidVersion"); }
	public static String getAppVersion() { return text("appVersion"); }
	public static String getCache() { return text("cache"); }
	public static String getCacheFilesHaveBeenRemoved() { return text("cacheFilesHaveBeenRemoved"); }
	public static String getCancel() { return text("cancel"); }
	public static String getCleanCache() { return text("cleanCache"); }
	/**
	 * The stored text comes back unchanged; no substitution is done here.
	 */
	public static String getCommentIsTooLongXChar() { return text("commentIsTooLongXChar"); }
	public static String getCommentNotPosted() { return text("commentNotPosted"); }
	public static String getCommentPostTitle() { return text("commentPostTitle"); }
	public static String getCommentPosted() { return text("commentPosted"); }
	public static String getCommentsTitle() { return text("commentsTitle"); }
	public static String getConnectToSubmit() { return text("connectToSubmit"); }
	public static String getConnectionExternServices() { return text("connectionExternServices"); }
	public static String getContactSupport() { return text("contactSupport"); }
	public static String getCredits() { return text("credits"); }
	public static String getDefaultLink() { return text("defaultLink"); }
	public static String getDoYouWantToDownloadFile() { return text("doYouWantToDownloadFile"); }
	public static String getDownloadInProgress() { return text("downloadInProgress"); }
	public static String getEmail() { return text("email"); }
	public static String getEnterText() { return text("enterText"); }
	public static String getErrorTitle() { return text("errorTitle"); }
	public static String getEventInfostrip() { return text("eventInfostrip"); }
	public static String getFavorites() { return text("favorites"); }
	public static String getFileInCache() { return text("fileInCache"); }
	public static String getFirstToComment() { return text("firstToComment"); }
	public static String getFollow() { return text("follow"); }
	public static String getFollowers() { return text("followers"); }
	public static String getFollowing() { return text("following"); }
	public static String getForceUpdate() { return text("forceUpdate"); }
	public static String getGeneralInfo() { return text("generalInfo"); }
	public static String getLike() { return text("like"); }
	public static String getLikeFailed() { return text("likeFailed"); }
	public static String getLikeSuccess() { return text("likeSuccess"); }
	public static String getLikeThis() { return text("likeThis"); }
	public static String getModel() { return text("model"); }
	/**
	 * The key keeps the capitals of the method name, "pluginAlertSMSTitle". A document that spells
	 * it "pluginAlertSmsTitle" answers "".
	 */
	public static String getPluginAlertSMSTitle() { return text("pluginAlertSMSTitle"); }
	public static String getPluginAlertTelTitle() { return text("pluginAlertTelTitle"); }
	public static String getPostTitle() { return text("postTitle"); }
	/**
	 * The four pull-to-refresh texts are separate keys. One of them missing answers "" while the
	 * others still read normally.
	 */
	public static String getPullToRefreshLastUpdate() { return text("pullToRefreshLastUpdate"); }
	public static String getPullToRefreshLoading() { return text("pullToRefreshLoading"); }
	public static String getPullToRefreshPullDown() { return text("pullToRefreshPullDown"); }
	public static String getPullToRefreshRelease() { return text("pullToRefreshRelease"); }
	public static String getPush() { return text("push"); }
	public static String getRecommendApp() { return text("recommendApp"); }
	/**
	 * The pull-up and release texts are two independent keys, each falling back to "" on its own.
	 */
	public static String getReleaseToLoadMorePullUp() { return text("releaseToLoadMorePullUp"); }
	public static String getReleaseToLoadMoreRelease() { return text("releaseToLoadMoreRelease"); }
	public static String getRemoveFileOrFavorite() { return text("removeFileOrFavorite"); }
	/**
	 * Reads the key "retour" exactly as spelled.
	 */
	public static String getRetour() { return text("retour"); }
	public static String getSavePictureInGallery() { return text("savePictureInGallery"); }
	public static String getSearchPlaceholder() { return text("searchPlaceholder"); }
	public static String getSharedLink() { return text("sharedLink"); }
	public static String getSubmitPhoto() { return text("submitPhoto"); }
	public static String getSubmitText() { return text("submitText"); }
	public static String getSubmitVideo() { return text("submitVideo"); }
	public static String getSuccessTitle() { return text("successTitle"); }
	public static String getTweetsString() { return text("tweetsString"); }
	public static String getUnlikeFailed() { return text("unlikeFailed"); }
	public static String getUnlikeSuccess() { return text("unlikeSuccess"); }
	public static String getUsePhotoInstructions() { return text("usePhotoInstructions"); }
	public static String getUseVideoInstructions() { return text("useVideoInstructions"); }
	public static String getUsername() { return text("username"); }
	public static String getWriteDetailsOfIssue() { return text("writeDetailsOfIssue"); }
	public static String getWriteTextInApp() { return text("writeTextInApp"); }
	public static String getYes() { return text("yes"); }
	public static String getYourAppWillUpdate() { return text("yourAppWillUpdate"); }
}
