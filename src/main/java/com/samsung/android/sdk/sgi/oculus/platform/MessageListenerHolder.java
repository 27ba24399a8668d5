/*
 * Wraps a MessageListener for a native request and keeps itself in a shared container while it
 * waits for a reply.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.List;

final class MessageListenerHolder
  extends MessageListenerBase
{
  List<Object> mContainer;
  /**
   * When true, the holder leaves its container on the first message; when false, it stays until a
   * null message arrives.
   */
  boolean mAutoRemove;
  MessageListener mListener;

  public MessageListenerHolder(List<Object> container, MessageListener listener)
  {
    if (listener == null)
      throw new NullPointerException("parameter listener is null");
    mContainer = container;
    mListener = listener;
    mAutoRemove = true;
  }

  public MessageListenerHolder(List<Object> container, MessageListener listener, boolean autoRemove)
  {
    if (listener == null)
      throw new NullPointerException("parameter listener is null");
    mContainer = container;
    mListener = listener;
    mAutoRemove = autoRemove;
  }

  public MessageListener getInterface()
  {
    return mListener;
  }

  public void onMessage(Message message)
  {
    // The condition reduces to mAutoRemove || message == null. For example, with autoRemove false
    // and a non-null message, the holder stays listed for later replies.
    if ((mAutoRemove) || ((!mAutoRemove) && (message == null)))
      mContainer.remove(this);
    // A null message is never forwarded to the listener.
    if (message != null)
    {
      try
      {
        mListener.onMessage(message);
      }
      catch (Exception e)
      {
        OVRException.handle(e, "MessageListenerHolder::onMessage error: uncaught exception");
      }
    }
  }

  public void setInterface(MessageListener listener)
  {
    mListener = listener;
  }
}
