// Replacement for the device-identifier library's IGetter: hears the answer of DeviceID.getOAID.
package com.github.gzuliyujiang.oaid;

public interface IGetter {

  void onOAIDGetComplete(String oaid);

  void onOAIDGetError(Exception error);
}
