/*
 * Sends usage events through the Samsung Analytics SDK, off the caller's thread. The constructor
 * resolves each event type to an event name and a screen-view name from string resources, then
 * configures the SDK. Each send method posts a runnable that builds the log and sends it on a
 * private HandlerThread. init must run before any send, because postSend silently drops runnables
 * until the thread's handler exists. destroy lets sends already queued finish, then stops the
 * thread.
 */
package com.samsung.vrbigscreen.utils;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.lifecycle.IDestroyable;

import java.util.HashMap;
import java.util.Map;

public class Analytics implements IDestroyable {

  private final static String TAG = Analytics.class.getSimpleName();

  /**
   * Each constant needs an entry in both mEventName and mScreenView; without one, the builder
   * receives null for that field.
   */
  public static enum EventType {
    APP_RUN_TIME,
    APP_2D_RUN_TIME,
    BUTTON_SIZE,
    BUTTON_BRIGHTNESS,
    BUTTON_ROTATE,
    BUTTON_REPOSITION,
    NOT_SUPPORTED,
    DOWNLOAD_2D_APP,
    SESSION_START,
    SESSION_END
  }

  /**
   * Created with the object but not started until init.
   */
  private final SendThread mSendThread = new SendThread("SendThread");
  private final HashMap<EventType, String> mEventName = new HashMap<>();
  /**
   * Several event types share one screen view. All four button events and NOT_SUPPORTED map to the
   * 110 view, and session start and end share the bigscreen view with APP_RUN_TIME.
   */
  private final HashMap<EventType, String> mScreenView;

  public Analytics(ResourceProvider aResourceProvider, Application aApp) {
    mEventName.put(EventType.APP_RUN_TIME, aResourceProvider.getString(R.string.analytics_event_app_run_time));
    mEventName.put(EventType.APP_2D_RUN_TIME, aResourceProvider.getString(R.string.analytics_event_2d_app_run_time));
    mEventName.put(EventType.BUTTON_SIZE, aResourceProvider.getString(R.string.analytics_event_button_size));
    mEventName.put(EventType.BUTTON_BRIGHTNESS, aResourceProvider.getString(R.string.analytics_event_button_brightness));
    mEventName.put(EventType.BUTTON_ROTATE, aResourceProvider.getString(R.string.analytics_event_button_rotate));
    mEventName.put(EventType.BUTTON_REPOSITION, aResourceProvider.getString(R.string.analytics_event_button_reposition));
    mEventName.put(EventType.NOT_SUPPORTED, aResourceProvider.getString(R.string.analytics_event_not_supported_activity));
    mEventName.put(EventType.DOWNLOAD_2D_APP, aResourceProvider.getString(R.string.analytics_event_download_2d_app));
    mEventName.put(EventType.SESSION_START, aResourceProvider.getString(R.string.analytics_event_session_start));
    mEventName.put(EventType.SESSION_END, aResourceProvider.getString(R.string.analytics_event_session_end));


    final String viewNameBigscreen = aResourceProvider.getString(R.string.analytics_screen_bigscreen);
    final String viewName101 = aResourceProvider.getString(R.string.analytics_screen_101);
    final String viewName102 = aResourceProvider.getString(R.string.analytics_screen_102);
    final String viewName110 = aResourceProvider.getString(R.string.analytics_screen_110);
    mScreenView = new HashMap<>();
    mScreenView.put(EventType.APP_RUN_TIME, viewNameBigscreen);
    mScreenView.put(EventType.APP_2D_RUN_TIME, viewName101);
    mScreenView.put(EventType.BUTTON_SIZE, viewName110);
    mScreenView.put(EventType.BUTTON_BRIGHTNESS, viewName110);
    mScreenView.put(EventType.BUTTON_ROTATE, viewName110);
    mScreenView.put(EventType.BUTTON_REPOSITION, viewName110);
    mScreenView.put(EventType.NOT_SUPPORTED, viewName110);
    mScreenView.put(EventType.DOWNLOAD_2D_APP, viewName102);
    mScreenView.put(EventType.SESSION_START, viewNameBigscreen);
    mScreenView.put(EventType.SESSION_END, viewNameBigscreen);

    initSA(aResourceProvider, aApp);
  }

  /**
   * The configuration is global to the SDK. It is set from the tracking id and version in
   * resources, with automatic device id enabled.
   */
  private void initSA(ResourceProvider aResourceProvider, Application aApp) {
    String trackingId = aResourceProvider.getString(R.string.analytics_tracking_id);
    String version = aResourceProvider.getString(R.string.analytics_version);
    SamsungAnalytics.setConfiguration(aApp,
        new Configuration()
            .setTrackingId(trackingId)
            .setVersion(version)
            .enableAutoDeviceId());
  }

  /**
   * The thread is started first because its looper exists only once it runs; prepareToSend then
   * binds the handler to that looper.
   */
  public void init() {
    mSendThread.start();
    mSendThread.prepareToSend();
  }

  @Override
  public void destroy() {
    mSendThread.quitSafely();
  }

  /**
   * Runs on the send thread; every public send method reaches the SDK only through here.
   */
  private void send(Map<String, String> aLog) {
    SamsungAnalytics.getInstance().sendLog(aLog);
  }

  /**
   * Like sendEvent, but marks the log as the start of an analytics session;
   * sendEventWithSessionEnd marks the end.
   */
  public void sendEventWithSessionStart(final EventType aEventType) {
    mSendThread.postSend(new Runnable() {
      @Override
      public void run() {
        send(new LogBuilders.EventBuilder()
            .setEventName(mEventName.get(aEventType))
            .setScreenView(mScreenView.get(aEventType))
            .setSessionStart()
            .build());
      }
    });
  }

  public void sendEventWithSessionEnd(final EventType aEventType) {
    mSendThread.postSend(new Runnable() {
      @Override
      public void run() {
        send(new LogBuilders.EventBuilder()
            .setEventName(mEventName.get(aEventType))
            .setScreenView(mScreenView.get(aEventType))
            .setSessionEnd()
            .build());
      }
    });
  }

  public void sendEvent(final EventType aEventType) {
    mSendThread.postSend(new Runnable() {
      @Override
      public void run() {
        send(new LogBuilders.EventBuilder()
            .setEventName(mEventName.get(aEventType))
            .setScreenView(mScreenView.get(aEventType))
            .build());
      }
    });
  }

  /**
   * The long is attached as the event value and the String overloads attach an event detail; the
   * three-argument form carries both.
   */
  public void sendEvent(final EventType aEventType, final long aValue) {
    mSendThread.postSend(new Runnable() {
      @Override
      public void run() {
        send(new LogBuilders.EventBuilder()
            .setEventName(mEventName.get(aEventType))
            .setScreenView(mScreenView.get(aEventType))
            .setEventValue(aValue)
            .build());
      }
    });
  }

  public void sendEvent(final EventType aEventType, final String aDetail) {
    mSendThread.postSend(new Runnable() {
      @Override
      public void run() {
        send(new LogBuilders.EventBuilder()
            .setEventName(mEventName.get(aEventType))
            .setScreenView(mScreenView.get(aEventType))
            .setEventDetail(aDetail)
            .build());
      }
    });
  }

  public void sendEvent(final EventType aEventType, final String aDetail, final long aValue) {
    mSendThread.postSend(new Runnable() {
      @Override
      public void run() {
        send(new LogBuilders.EventBuilder()
            .setEventName(mEventName.get(aEventType))
            .setScreenView(mScreenView.get(aEventType))
            .setEventDetail(aDetail)
            .setEventValue(aValue)
            .build());
      }
    });
  }

  /**
   * HandlerThread whose handler is created on demand; posting before prepareToSend is a no-op
   * rather than an error.
   */
  private static class SendThread extends HandlerThread {

    private Handler mHandler;

    public SendThread(String name) {
      super(name);
    }

    public void postSend(Runnable aSendRunnable) {
      if (mHandler != null) {
        mHandler.post(aSendRunnable);
      }
    }

    /**
     * A second call keeps the existing handler. getLooper waits until the started thread has its
     * looper ready.
     */
    public void prepareToSend() {
      if (mHandler == null) {
        mHandler = new Handler(getLooper());
      }
    }
  }

}
