package com.sylelix.device.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The object that JavaScript receives: "code" 0 on success or the error's code, "msg" and "data".
 */
public class ResultJsonObject {

  /**
   * Success is always code 0, so no error may use 0.
   */
  public JSONObject returnSuccess(Map data, String msg){
    return result(0, msg, data);
  }

  public JSONObject returnFailed(ErrorEnum error, Object data, String msg){
    // Only a null msg falls back to the error's own message; an empty one is kept.
    return result(error.code, msg == null ? error.msg : msg, data);
  }

  private JSONObject result(int code, String msg, Object data){
    JSONObject res = new JSONObject();
    res.put("code", code);
    res.put("msg", msg);
    res.put("data", data);
    return res;
  }
}
