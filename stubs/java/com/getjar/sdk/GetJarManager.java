/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager {
	public static GetJarContext createContext(String appToken, String publicKey, Context context,
			ResultReceiver receiver) {
		return new GetJarContext();
	}
}
