package app.session;

import java.util.Map;

import coroutines.ResumeCallback;
import functions.TwoArgFunction;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * Each handler and the final argument take a ResumeCallback, so results come back as a plain
 * Object.
 */
public interface ScriptEventHandler {
  Object dispatchEvent(Map<String, String> params,
      TwoArgFunction<? super JSONObject, ? super ResumeCallback<? super Unit>, ? extends Object> onJsonEvent,
      TwoArgFunction<? super String, ? super ResumeCallback<? super Unit>, ? extends Object> onStringEvent,
      ResumeCallback<? super Unit> continuation);
}
