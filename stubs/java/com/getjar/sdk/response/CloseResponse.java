/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk.response;

import java.io.Serializable;

public class CloseResponse implements Serializable {
}
