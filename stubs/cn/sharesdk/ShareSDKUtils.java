// Stand-in for the sharing SDK: nothing to prepare here.
package cn.sharesdk;

public class ShareSDKUtils {

	public static void prepare() {
	}
}
