package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.List;

/**
 * Sits in mContainer so it stays reachable while a native reply is pending.
 */
final class MessageListenerHolder
  extends MessageListenerBase
{
  List<Object> mContainer;
  boolean mAutoRemove;
  MessageListener mListener;

  public MessageListenerHolder(List<Object> paramList, MessageListener paramMessageListener)
  {
    if (paramMessageListener == null)
      throw new NullPointerException("parameter listener is null");
    mContainer = paramList;
    mListener = paramMessageListener;
    mAutoRemove = true;
  }

  public MessageListenerHolder(List<Object> paramList, MessageListener paramMessageListener, boolean paramBoolean)
  {
    if (paramMessageListener == null)
      throw new NullPointerException("parameter listener is null");
    mContainer = paramList;
    mListener = paramMessageListener;
    mAutoRemove = paramBoolean;
  }

  public MessageListener getInterface()
  {
    return mListener;
  }

  public void onMessage(Message paramMessage)
  {
    // Leaves the container on every call when auto-removing, otherwise only on a null message; a
    // null message never reaches the listener.
    if ((mAutoRemove) || ((!mAutoRemove) && (paramMessage == null)))
      mContainer.remove(this);
    if (paramMessage != null)
    {
      try
      {
        mListener.onMessage(paramMessage);
      }
      catch (Exception localException)
      {
        OVRException.handle(localException, "MessageListenerHolder::onMessage error: uncaught exception");
      }
    }
  }

  public void setInterface(MessageListener paramMessageListener)
  {
    mListener = paramMessageListener;
  }
}
