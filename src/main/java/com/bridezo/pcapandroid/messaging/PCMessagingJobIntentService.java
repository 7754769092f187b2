/*
 * Turns queued push payloads into notifications on the phone and on connected wearables.
 * onHandleWork reads the map stored by PCFirebaseMessagingService and lets TotpPushHandler take it
 * first. Otherwise it parses an optional "pc-images" JSON string for a watch image or frame
 * animation, loads the images through BitmapCache and shows them through NotificationHelper. An
 * animation is replayed by runnables posted on a static main-looper Handler, and the same content
 * is sent to wearables as a "/push-notification" data item from a background thread.
 */
package com.bridezo.pcapandroid.messaging;

import app.push.NotificationHelper;
import app.push.TotpPushHandler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.net.ServerTaskId;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.BitmapCache;
import app.helpers.TextFormatter;

@SuppressWarnings("unchecked")
public class PCMessagingJobIntentService extends JobIntentService {

	public static void enqueue(Context context, Intent work) {
		// JobIntentService needs one job id for all work enqueued to the same service class, so
		// the id is fixed to the ordinal of GET_USERMESSAGES.
		enqueueWork(context, PCMessagingJobIntentService.class, ServerTaskId.GET_USERMESSAGES.ordinal(), work);
	}

	@Override
	public void onHandleWork(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// The key must match the one PCFirebaseMessagingService writes; the unchecked cast is
		// covered by the class-level annotation.
		Map<String, Object> dict = (Map<String, Object>) bundle.getSerializable("com.bridezo.pcapandroid.intent.extra.remotemessage");

		// When the TOTP handler reports it handled the payload, no regular notification or
		// wearable update is made.
		if (TotpPushHandler.handleTotpPush(this, dict)) return;

		String alert = (String) dict.get("alert");
		String title = (String) dict.get("title");
		String actionUrl = (String) dict.get("actionUrl");
		String sound = (String) dict.get("sound");
		String userMessageId = (String) dict.get("pc-userMessageId");
		String type = (String) dict.get("pc-type");
		int animation_frames = 0;
		double animation_frame_duration = 0.0;
		String animation_frame_base_url = null;
		String animation_frame_suffix = null;
		int animation_frame_repeat = 0;
		try {
			Object obj = dict.get("pc-images");
			if (obj != null && obj instanceof String) {
				// Expected shape:
				// {"watch":{"baseURL":...,"alt":{"frames","duration","suffix","repeat"}}}.
				// JSONObject.get throws JSONException for a missing key, so a payload without
				// "watch" or "alt" ends the parse here and keeps what was already read; with
				// baseURL read but no "alt", frames stays 0 and the single-image branch runs.
				JSONObject pcImages = new JSONObject((String) dict.get("pc-images"));
				JSONObject watchImages = (JSONObject) pcImages.get("watch");
				if (watchImages != null) {
					animation_frame_base_url = watchImages.getString("baseURL");
					JSONObject alt = (JSONObject) watchImages.get("alt");
					if (alt != null) {
						animation_frames = (int) readDouble("frames", alt);
						animation_frame_duration = readDouble("duration", alt);
						// The suffix has its own try so that a missing suffix still lets "repeat"
						// be read.
						try {
							animation_frame_suffix = alt.getString("suffix");
						} catch (JSONException err) {
							err.printStackTrace();
						}
						animation_frame_repeat = (int) readDouble("repeat", alt);
					}
				}
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}

		Context appContext = getApplicationContext();

		// Three cases: no baseURL gives a notification without an image, frames above zero gives
		// an animation, and otherwise baseURL itself is loaded as one static image.
		if (animation_frame_base_url != null) {
			if (animation_frames > 0) {
				ArrayList<String> frameImageUrls = new ArrayList<>();
				for (int i = 0; i < animation_frames; i++) {
					// Frame names are the base URL plus a two-digit index and an optional
					// extension: base "b", 3 frames and suffix "png" give b00.png, b01.png and
					// b02.png.
					String imageUrl = animation_frame_base_url + String.format("%02d", i);
					if (animation_frame_suffix != null) {
						imageUrl += "." + animation_frame_suffix;
					}
					frameImageUrls.add(imageUrl);
				}
				final List<Bitmap> bitmaps = new ArrayList<>();
				for (int i = 0; i < frameImageUrls.size(); i++) {
					String url = frameImageUrls.get(i);
					// Bitmaps are cached under the URL's hashCode; frames that fail to load are
					// skipped, so the list can be shorter than the requested frame count.
					Bitmap bitmap = BitmapCache.getMemoryCache().getOrLoadBitmap(appContext, url.hashCode(), url);
					if (bitmap != null) {
						bitmaps.add(bitmap);
					}
				}
				// Only the animated branch falls back to the application name for an empty title;
				// the single-image branches pass the title unchanged.
				final String notificationTitle = TextUtils.isEmpty(title) ? TextFormatter.getString(R.string.application_name) : title;
				if (!bitmaps.isEmpty()) {
					// Duration arrives in seconds and is converted to milliseconds, e.g. 0.25
					// becomes 250 ms per frame.
					scheduleAnimationFrames(notificationTitle, alert, actionUrl, userMessageId, type, sound, bitmaps, animation_frame_repeat, (long) (animation_frame_duration * 1000));
					ArrayList<Asset> assets = new ArrayList<>();
					for (Bitmap bitmap : bitmaps) {
						Asset asset = bitmapToAsset(bitmap);
						if (asset != null) {
							assets.add(asset);
						}
					}
					pushAnimatedNotification(notificationTitle, alert, actionUrl, assets, animation_frames, (float) animation_frame_duration, animation_frame_repeat, userMessageId, type);
				} else {
					NotificationHelper.showImageNotification(this, notificationTitle, alert, actionUrl, userMessageId, type, sound, null);
					// With a null image pushStaticImage returns at once, so on this and the other
					// null-image paths nothing reaches the wearable.
					pushStaticImage(notificationTitle, alert, actionUrl, null, userMessageId, type);
				}
			} else {
				Bitmap bitmap = BitmapCache.getMemoryCache().getOrLoadBitmap(appContext, animation_frame_base_url.hashCode(), animation_frame_base_url);
				if (bitmap == null) {
					NotificationHelper.showImageNotification(this, title, alert, actionUrl, userMessageId, type, sound, null);
					pushStaticImage(title, alert, actionUrl, null, userMessageId, type);
				} else {
					NotificationHelper.showImageNotification(this, title, alert, actionUrl, userMessageId, type, sound, bitmap);
					pushStaticImage(title, alert, actionUrl, bitmap, userMessageId, type);
				}
			}
		} else {
			NotificationHelper.showImageNotification(this, title, alert, actionUrl, userMessageId, type, sound, null);
			pushStaticImage(title, alert, actionUrl, null, userMessageId, type);
		}
	}

	/**
	 * Shared across service instances; scheduleAnimationFrames replaces handler with a new
	 * main-looper Handler on every call.
	 */
	public static Handler handler;
	public static Runnable pendingRunnable;
	public static boolean scheduled;

	public static void cancelPendingRunnable() {
		if (pendingRunnable != null) {
			handler.removeCallbacks(pendingRunnable);
		}
	}

	/**
	 * PNG is lossless, so the quality argument has no effect; the whole encoded image is held in
	 * memory as the Asset's bytes.
	 */
	public static Asset bitmapToAsset(Bitmap bitmap) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
		byte[] byteArray = byteStream.toByteArray();
		return Asset.createFromBytes(byteArray);
	}

	// The value may arrive either as a string or as a number.
	public double readDouble(String key, JSONObject obj) {
		// getString also returns numbers in text form, so 3 and "3" both parse; a missing key
		// throws JSONException and yields 0. Callers casting to int truncate, so 2.9 frames
		// becomes 2.
		try {
			String s = obj.getString(key);
			if (s != null) {
				return Double.parseDouble(s);
			} else {
				return obj.getDouble(key);
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends the title, text, each frame under animated_image_asset00, 01 and so on, and the frame
	 * count, duration and repeat to wearables as one data item.
	 */
	public void pushAnimatedNotification(final String title, final String message, final String actionUrl, final ArrayList<Asset> assets, final int frames, final float duration, final int repeat, final String userMessageId, final String type) {
		final GoogleApiClient client = new GoogleApiClient.Builder(getApplicationContext())
				.addApi(Wearable.API)
				.build();
		final PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/push-notification");
		dataMapRequest.getDataMap().putString("title", title);
		dataMapRequest.getDataMap().putString("message", message);
		dataMapRequest.getDataMap().putString("actionUrl", actionUrl);
		if (assets != null) {
			int i = 0;
			for (Asset a: assets) {
				dataMapRequest.getDataMap().putAsset("animated_image_asset" + String.format("%02d", i), a);
				i++;
			}
			dataMapRequest.getDataMap().putInt("frames", frames);
			dataMapRequest.getDataMap().putFloat("duration", duration);
			dataMapRequest.getDataMap().putInt("repeat", repeat);
		}
		if (userMessageId != null) {
			dataMapRequest.getDataMap().putString("pc-userMessageId", userMessageId);
		}
		if (type != null) {
			dataMapRequest.getDataMap().putString("pc-type", type);
		}
		final PutDataRequest request = dataMapRequest.asPutDataRequest();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// blockingConnect and await block, so they run on their own thread and
					// onHandleWork does not wait for them; finally disconnects even when
					// connecting fails or times out after 30 seconds. The item is deleted at the
					// same URI once the put completes.
					if (!client.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) return;
					DataApi ds = Wearable.DataApi;
					Result status = ds.putDataItem(client, request).await();
					status.getStatus().isCanceled();
					status.getStatus().isSuccess();
					ds.deleteDataItems(client, request.getUri()).await();
				} finally {
					client.disconnect();
				}
			}
		});
		thread.start();
	}

	public void scheduleAnimationFrames(final String title, final String message, String actionUrl, final String userMessageId, final String type, final String sound, final List<Bitmap> bitmaps, int loops, long frameTime) {
		// The first frame is shown at once with the sound and a final true; the later updates pass
		// no sound and false.
		NotificationHelper.showCustomNotification(this, title, message, actionUrl, userMessageId, type, sound, bitmaps.get(0), true);
		handler = new Handler(Looper.getMainLooper());
		long timeOffset = frameTime;
		// Posts loops times frame-count updates cycling through the bitmaps; timeOffset grows
		// before each post, so 3 bitmaps, 2 loops and 250 ms show frames 0,1,2,0,1,2 at 500, 750
		// and on to 1750 ms. With loops 0 only the first frame appears.
		for (int i = 0; i < loops * bitmaps.size(); i++) {
			final int q = i % bitmaps.size();
			timeOffset += frameTime;
			Runnable frameRunnable = new Runnable() {
				@Override
				public void run() {
					NotificationHelper.showCustomNotification(PCMessagingJobIntentService.this, title, message, actionUrl, userMessageId, type, null, bitmaps.get(q), false);
				}
			};
			handler.postDelayed(frameRunnable, timeOffset);
		}
	}

	public void pushStaticImage(final String title, final String message, final String actionUrl, Bitmap image, final String userMessageId, final String type) {
		// Nothing is sent when there is no image or when both title and message are null or empty.
		if (((message == null || message.isEmpty()) && (title == null || title.isEmpty())) || image == null) {
			return;
		}
		final GoogleApiClient client = new GoogleApiClient.Builder(getApplicationContext())
				.addApi(Wearable.API)
				.build();
		final PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/push-notification");
		dataMapRequest.getDataMap().putString("title", title);
		dataMapRequest.getDataMap().putString("message", message);
		dataMapRequest.getDataMap().putString("actionUrl", actionUrl);
		dataMapRequest.getDataMap().putAsset("static_image_asset", bitmapToAsset(image));
		if (userMessageId != null) {
			dataMapRequest.getDataMap().putString("pc-userMessageId", userMessageId);
		}
		if (type != null) {
			dataMapRequest.getDataMap().putString("pc-type", type);
		}
		final PutDataRequest request = dataMapRequest.asPutDataRequest();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!client.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) return;
					DataApi ds = Wearable.DataApi;
					Result status = ds.putDataItem(client, request).await();
					status.getStatus().isSuccess();
					ds.deleteDataItems(client, request.getUri()).await();
				} finally {
					client.disconnect();
				}
			}
		});
		thread.start();
	}



}
