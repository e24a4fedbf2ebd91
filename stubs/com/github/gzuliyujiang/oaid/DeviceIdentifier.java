// Replacement for the device-identifier library's DeviceIdentifier: reads each id through Android's APIs.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceIdentifier {

  /**
   * A real device publishes its OAID through its maker's system service; here the device keeps it
   * as a Settings.Global string under this key.
   */
  public static final String OAID_SETTING = "oaid";

  private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C8D9E96C6DF1A9L);

  private DeviceIdentifier(){
  }

  public static String getIMEI(Context context){
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return orEmpty(manager.getImei());
    } catch (SecurityException e) {
      return "";
    }
  }

  public static String getAndroidID(Context context){
    return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }

  public static String getWidevineID(){
    try (MediaDrm drm = new MediaDrm(WIDEVINE)) {
      StringBuilder hex = new StringBuilder();
      for (byte b : drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (UnsupportedSchemeException e) {
      return "";
    }
  }

  public static String getPseudoID(){
    String build = Build.BOARD + "|" + Build.BRAND + "|" + Build.DEVICE + "|" + Build.HARDWARE + "|"
        + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT + "|" + Build.FINGERPRINT;
    return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
  }

  public static String getGUID(Context context){
    SharedPreferences preferences = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
    String guid = preferences.getString("guid", null);
    if (guid == null) {
      guid = UUID.randomUUID().toString();
      preferences.edit().putString("guid", guid).apply();
    }
    return guid;
  }

  /**
   * This stub reads a Settings.Global string, whereas the library's getOAID reports the OAID
   * obtained from the device maker's service. An absent value gives "" here.
   */
  public static String getOAID(Context context){
    return orEmpty(Settings.Global.getString(context.getContentResolver(), OAID_SETTING));
  }

  private static String orEmpty(String value){
    return value == null ? "" : value;
  }
}
