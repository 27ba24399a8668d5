package com.samsung.android.sdk.sgi.oculus.platform;

import java.nio.ShortBuffer;
import java.util.List;

public final class VoipFilterHolder extends VoipFilterBase {
  List<Object> mContainer;
  VoipFilter mFilter;
	
  public VoipFilterHolder(List<Object> container, VoipFilter filter) {
    if (filter == null) {
      throw new NullPointerException("parameter listener is null");
    }
    mFilter = filter;
    mContainer = container;
  }

  /**
   * The holder drops its list reference on the first call. Exceptions are caught and reported
   * rather than passed back into native code.
   */
  public void onFilter(ShortBuffer PCMData, int frequency, int numChannels) {
    mContainer.remove(this);
    try {
      mFilter.onFilter(PCMData, frequency, numChannels);
    } catch (Exception exception) {
      OVRException.handle(exception, "ControllerListenerHolder::onControllerAdded error: uncaught exception");
    }
  }
}
