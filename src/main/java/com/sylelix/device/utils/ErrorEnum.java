/*
 * Holds each error's code and default message for ResultJsonObject's failed answers.
 */
package com.sylelix.device.utils;

public enum ErrorEnum {

  DEFAULT_ERROR(-1, "failed");

  final int code;
  final String msg;

  ErrorEnum(int code, String msg){
    this.code = code;
    this.msg = msg;
  }
}
