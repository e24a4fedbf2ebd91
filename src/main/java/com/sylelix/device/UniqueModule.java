/*
 * Hands device identifiers to uni-app JavaScript. Each method reads a value from the
 * DeviceIdentifier or DeviceID library, often through the host instance's context, and stores it
 * in a map under a fixed key. It then wraps the map with ResultJsonObject.returnSuccess and an
 * empty message, and passes the result to the JS callback. getOAID is the only method that answers
 * asynchronously, and it can report a failure. getAll builds one map holding every key.
 */
package com.sylelix.device;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.sylelix.device.utils.ErrorEnum;
import com.sylelix.device.utils.ResultJsonObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class UniqueModule extends UniModule {

  @UniJSMethod
  public void getImei(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    // The map key is the name the JavaScript side reads, and getAll reuses it, so a rename must be
    // made in both places.
    data.put("imei", DeviceIdentifier.getIMEI(this.mUniSDKInstance.getContext()));
    callback.invoke(res.returnSuccess(data, ""));
  }

  @UniJSMethod
  public void getAndroidID(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    data.put("androidID", DeviceIdentifier.getAndroidID(mUniSDKInstance.getContext()));
    callback.invoke(res.returnSuccess(data, ""));
  }

  @UniJSMethod
  public void getWidevineID(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    // These two lookups, unlike the others, take no context argument.
    data.put("widevineID", DeviceIdentifier.getWidevineID());
    callback.invoke(res.returnSuccess(data, ""));
  }

  @UniJSMethod
  public void getPseudoID(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    data.put("pseudoID", DeviceIdentifier.getPseudoID());
    callback.invoke(res.returnSuccess(data, ""));
  }

  @UniJSMethod
  public void getGUID(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    data.put("guid", DeviceIdentifier.getGUID(mUniSDKInstance.getContext()));
    callback.invoke(res.returnSuccess(data, ""));
  }

  @UniJSMethod
  public void supportedOAID(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    data.put("supportedOAID", DeviceID.supportedOAID(mUniSDKInstance.getContext()));
    callback.invoke(res.returnSuccess(data, ""));
  }
  @UniJSMethod
  public void getOAID(UniJSCallback callback){
    ResultJsonObject resultJsonObject= new ResultJsonObject();
    Map resultData = new HashMap();
    // getOAID returns before any result is known; the JS callback runs only inside one of the two
    // listener methods below.
    DeviceID.getOAID(mUniSDKInstance.getContext(),new IGetter() {
      @Override
      public void onOAIDGetComplete(String oaid) {
        resultData.put("OAID",oaid);
        callback.invoke(resultJsonObject.returnSuccess(resultData,""));
      }
      @Override
      public void onOAIDGetError(Exception e) {
        // The exception message goes through as detail text with the generic DEFAULT_ERROR code,
        // so callers cannot tell failure causes apart by code.
        callback.invoke(resultJsonObject.returnFailed(ErrorEnum.DEFAULT_ERROR,"",e.getMessage()));
      }
    });
  }

  @UniJSMethod
  public void getAll(UniJSCallback callback){
    ResultJsonObject res = new ResultJsonObject();
    Map data = new HashMap();
    // The keys match the single-value methods, so JS can read either response shape the same way.
    data.put("imei", DeviceIdentifier.getIMEI(this.mUniSDKInstance.getContext()));
    data.put("androidID", DeviceIdentifier.getAndroidID(mUniSDKInstance.getContext()));
    data.put("widevineID", DeviceIdentifier.getWidevineID());
    data.put("pseudoID", DeviceIdentifier.getPseudoID());
    data.put("guid", DeviceIdentifier.getGUID(mUniSDKInstance.getContext()));
    data.put("supportedOAID", DeviceID.supportedOAID(mUniSDKInstance.getContext()));
    // This OAID comes from DeviceIdentifier's direct call, not DeviceID's listener, so the map is
    // filled before the callback fires.
    data.put("OAID", DeviceIdentifier.getOAID(mUniSDKInstance.getContext()));
    callback.invoke(res.returnSuccess(data, ""));
  }

}
