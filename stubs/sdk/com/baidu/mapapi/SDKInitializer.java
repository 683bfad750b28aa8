// Stand-in for the Baidu map SDK's initializer: the app uses no map class, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
