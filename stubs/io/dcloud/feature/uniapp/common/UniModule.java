// Stand-in for the uni-app SDK's UniModule: the base of a native module, given its instance by the host.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {

  public UniSDKInstance mUniSDKInstance;
}
