/*
 * Seeds Robolectric's emulated device with ids given as system properties, finds the UniqueModule
 * class through package.json's plugin list and creates it over the application, then calls its JS
 * methods and prints each answer as JSON. Calls run one at a time. Each call waits up to 5 seconds
 * on its own latch before the next one starts, because an answer can reach the callback from
 * another thread.
 */
package com.sylelix.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import device.ShadowMediaDrm;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays uni-app's part: loads the module that package.json registers and calls its JS methods,
 * printing what JavaScript receives. Input: -Dcall=a,b -Dimei -DandroidId -Doaid -Dwidevine (hex).
 */
@RunWith(RobolectricTestRunner.class)
public class UniqueModuleExample {

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The granted permission lets the IMEI be read, since without it that read can fail with a
    // SecurityException.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    if (System.getProperty("imei") != null) {
      shadowOf(app.getSystemService(TelephonyManager.class)).setImei(System.getProperty("imei"));
    }
    if (System.getProperty("androidId") != null) {
      Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("androidId"));
    }
    if (System.getProperty("oaid") != null) {
      Settings.Global.putString(app.getContentResolver(), DeviceIdentifier.OAID_SETTING, System.getProperty("oaid"));
    }
    if (System.getProperty("widevine") != null) {
      String hex = System.getProperty("widevine");
      // Two hex digits make one byte, so "0aff" gives 2 bytes: "0a" is 10 and "ff" is 255, cast to
      // (byte) -1. An odd last digit is dropped because the length is halved downward. A non-hex
      // pair throws NumberFormatException.
      byte[] id = new byte[hex.length() / 2];
      for (int i = 0; i < id.length; i++) {
        id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      // The shadowed MediaDrm reports these bytes as its device-unique id, and while the id is
      // null it refuses the Widevine scheme.
      ShadowMediaDrm.setDeviceUniqueId(id);
    }

    String className = null;
    // Reads package.json from the working directory. If several plugins are named UniqueModule,
    // the last one wins. If none is, className stays null and Class.forName throws
    // NullPointerException.
    JSONObject descriptor = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8));
    for (Object plugin : descriptor.getJSONObject("_dp_nativeplugin").getJSONObject("android").getJSONArray("plugins")) {
      if ("UniqueModule".equals(((JSONObject) plugin).getString("name"))) {
        className = ((JSONObject) plugin).getString("class");
      }
    }
    // The class needs a public no-argument constructor.
    UniModule module = (UniModule) Class.forName(className).getDeclaredConstructor().newInstance();
    // Set before any call, so the module can reach the Application Context through getContext.
    module.mUniSDKInstance = new UniSDKInstance(app);

    List<String> calls = new ArrayList<>();
    // getMethods gives public methods, inherited ones included, in no fixed order, so the
    // annotated names are sorted for a stable run.
    for (Method method : module.getClass().getMethods()) {
      if (method.isAnnotationPresent(UniJSMethod.class)) {
        calls.add(method.getName());
      }
    }
    Collections.sort(calls);
    if (System.getProperty("call") != null) {
      // A -Dcall list replaces the sorted one. Names are not trimmed, and getMethod throws
      // NoSuchMethodException for any name without a single UniJSCallback parameter.
      calls = Arrays.asList(System.getProperty("call").split(","));
    }
    for (String call : calls) {
      CountDownLatch answered = new CountDownLatch(1);
      UniJSCallback callback = data -> {
        System.out.println(call + " " + JSON.toJSONString(data));
        answered.countDown();
      };
      module.getClass().getMethod(call, UniJSCallback.class).invoke(module, callback);
      // On timeout await returns false, and the run moves on to the next call.
      if (!answered.await(5, TimeUnit.SECONDS)) {
        System.out.println(call + " gave no answer in 5 seconds");
      }
    }
  }
}
