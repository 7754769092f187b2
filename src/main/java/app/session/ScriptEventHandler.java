/*
 * Kotlin suspend signature seen from Java: takes string parameters, a suspend callback for JSON
 * objects, one for strings, and the continuation.
 */
package app.session;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import kotlin.Unit;

public interface ScriptEventHandler {
  Object dispatchEvent(Map<String, String> params,
      Function2<? super JSONObject, ? super Continuation<? super Unit>, ? extends Object> onJsonEvent,
      Function2<? super String, ? super Continuation<? super Unit>, ? extends Object> onStringEvent,
      Continuation<? super Unit> continuation);
}
