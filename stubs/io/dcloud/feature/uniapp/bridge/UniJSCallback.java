// Stand-in for the uni-app SDK's UniJSCallback: hands a module's answer to JavaScript.
package io.dcloud.feature.uniapp.bridge;

/**
 * Lacks the SDK's invokeAndKeepAlive; only invoke exists here.
 */
public interface UniJSCallback {

  void invoke(Object data);
}
