// Replacement for the device-identifier library's DeviceID: the OAID, looked up off the caller's thread.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

  private DeviceID(){
  }

  public static boolean supportedOAID(Context context){
    return !DeviceIdentifier.getOAID(context).isEmpty();
  }

  public static void getOAID(final Context context, final IGetter getter){
    new Thread(() -> {
      String oaid = DeviceIdentifier.getOAID(context);
      if (oaid.isEmpty()) {
        getter.onOAIDGetError(new IllegalStateException("This device has no OAID"));
      } else {
        getter.onOAIDGetComplete(oaid);
      }
    }).start();
  }
}
