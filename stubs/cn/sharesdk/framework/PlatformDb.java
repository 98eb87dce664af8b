/* Stand-in for ShareSDK's PlatformDb (not served by any registry): the signed-in identity of one platform, filled by Platform.showUser. */
package cn.sharesdk.framework;

/** The identity a platform reported for the signed-in user (empty until showUser completes). */
public class PlatformDb {

	private String userId;
	private String userName;
	private String userGender;

	void set(String userId, String userName, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** "m" or "f" as the settings file gives it. */
	public String getUserGender() {
		return userGender;
	}
}
