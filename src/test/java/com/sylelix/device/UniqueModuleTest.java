/*
 * Tests UniqueModule's JS methods under Robolectric. Each test seeds the emulated device (IMEI
 * with permission, Settings values, ShadowMediaDrm bytes, Build model) and checks what a method
 * hands its callback. call takes the first answer given within 5 seconds, and data also requires
 * code 0 and pulls one key out of "data". getAll is checked against the seven single methods, and
 * ResultJsonObject's fallback message is checked directly.
 */
package com.sylelix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.sylelix.device.utils.ErrorEnum;
import com.sylelix.device.utils.ResultJsonObject;

import device.ShadowMediaDrm;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UniqueModuleTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * JUnit builds a new test object for each test, so every test gets a fresh module.
   */
  private final UniqueModule module = new UniqueModule();

  @Before
  public void setUp(){
    // Runs before each test, giving the module an instance over the application.
    module.mUniSDKInstance = new UniSDKInstance(app);
  }

  /**
   * A method reference such as module::getImei is the Consumer, and the queue's add serves as the
   * callback. poll returns null after 5 seconds without an answer, so callers then fail with a
   * NullPointerException. A non-JSONObject answer fails the cast.
   */
  private JSONObject call(Consumer<UniJSCallback> method) throws InterruptedException {
    BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    // A blocking queue lets poll wait for an answer given on another thread.
    method.accept(answers::add);
    return (JSONObject) answers.poll(5, TimeUnit.SECONDS);
  }

  private Object data(Consumer<UniJSCallback> method, String key) throws InterruptedException {
    JSONObject res = call(method);
    // A failed answer stops the test here rather than at the missing key.
    assertEquals(0, res.getIntValue("code"));
    return res.getJSONObject("data").get(key);
  }

  private void setImei(String imei){
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf(app.getSystemService(TelephonyManager.class)).setImei(imei);
  }

  private void setOAID(String oaid){
    Settings.Global.putString(app.getContentResolver(), DeviceIdentifier.OAID_SETTING, oaid);
  }

  @Test
  public void getImei() throws Exception {
    setImei("356938035643809");
    assertEquals("356938035643809", data(module::getImei, "imei"));
  }

  @Test
  public void getAndroidID() throws Exception {
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    assertEquals("9774d56d682e549c", data(module::getAndroidID, "androidID"));
  }

  @Test
  public void getWidevineID() throws Exception {
    ShadowMediaDrm.setDeviceUniqueId(new byte[] {0x0a, (byte) 0xff});
    // %02x formats a byte as unsigned, so 0x0a gives "0a" and (byte) 0xff, which is -1, gives
    // "ff".
    assertEquals("0aff", data(module::getWidevineID, "widevineID"));
  }

  @Test
  public void getPseudoIDFollowsTheBuild() throws Exception {
    Object first = data(module::getPseudoID, "pseudoID");
    // The same Build fields give the same id.
    assertEquals(first, data(module::getPseudoID, "pseudoID"));
    // Changing the model changes the hashed Build string, and so the id.
    ShadowBuild.setModel("another model");
    assertNotEquals(first, data(module::getPseudoID, "pseudoID"));
  }

  @Test
  public void getGUIDIsKept() throws Exception {
    Object guid = data(module::getGUID, "guid");
    assertFalse(guid.toString().isEmpty());
    // The first call stores the GUID, and the second call must read back that same value.
    assertEquals(guid, data(module::getGUID, "guid"));
  }

  @Test
  public void supportedOAID() throws Exception {
    // Nothing is stored under the OAID setting yet, so support is false.
    assertEquals(false, data(module::supportedOAID, "supportedOAID"));
    setOAID("1fe3c6d4");
    assertEquals(true, data(module::supportedOAID, "supportedOAID"));
  }

  @Test
  public void getOAID() throws Exception {
    setOAID("1fe3c6d4");
    assertEquals("1fe3c6d4", data(module::getOAID, "OAID"));
  }

  @Test
  public void getOAIDWithoutOneFails() throws Exception {
    JSONObject res = call(module::getOAID);
    // -1 is DEFAULT_ERROR's code.
    assertEquals(-1, res.getIntValue("code"));
    assertFalse(res.getString("msg").isEmpty());
  }

  @Test
  public void returnFailedWithoutMessageGivesTheErrorsOwn(){
    // msg is null here, so the enum's own "failed" is used.
    assertEquals("failed", new ResultJsonObject().returnFailed(ErrorEnum.DEFAULT_ERROR, "", null).getString("msg"));
  }

  @Test
  public void getAllMatchesTheSingleMethods() throws Exception {
    setImei("356938035643809");
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    ShadowMediaDrm.setDeviceUniqueId(new byte[] {0x0a});
    setOAID("1fe3c6d4");
    JSONObject all = call(module::getAll).getJSONObject("data");
    // Seven keys, one for each single method, with every id seeded so none is empty.
    assertEquals(7, all.size());
    assertEquals(data(module::getImei, "imei"), all.get("imei"));
    assertEquals(data(module::getAndroidID, "androidID"), all.get("androidID"));
    assertEquals(data(module::getWidevineID, "widevineID"), all.get("widevineID"));
    assertEquals(data(module::getPseudoID, "pseudoID"), all.get("pseudoID"));
    assertEquals(data(module::getGUID, "guid"), all.get("guid"));
    assertEquals(data(module::supportedOAID, "supportedOAID"), all.get("supportedOAID"));
    assertEquals(data(module::getOAID, "OAID"), all.get("OAID"));
  }
}
