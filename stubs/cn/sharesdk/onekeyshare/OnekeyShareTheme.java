/* Stand-in for ShareSDK's OnekeyShareTheme (not served by any registry): the look of the share list. */
package cn.sharesdk.onekeyshare;

/** Share list looks; the stand-in shows a plain list for every theme. */
public enum OnekeyShareTheme {
	CLASSIC
}
