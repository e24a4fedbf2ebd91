// Stand-in for the device's Widevine DRM: a Robolectric shadow of MediaDrm with a settable device-unique id.
package device;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {

  private static byte[] deviceUniqueId;

  /** The device's Widevine id; null for a device without Widevine DRM. */
  public static void setDeviceUniqueId(byte[] id){
    deviceUniqueId = id;
  }

  @Implementation
  protected void native_setup(Object mediaDrm, byte[] uuid, String appPackageName) throws UnsupportedSchemeException {
    // Ignores uuid: any scheme works while an id is set, unlike MediaDrm.
    if (deviceUniqueId == null) {
      throw new UnsupportedSchemeException("This device has no Widevine DRM");
    }
  }

  @Implementation
  protected byte[] getPropertyByteArray(String name){
    return MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(name) ? deviceUniqueId : null;
  }
}
