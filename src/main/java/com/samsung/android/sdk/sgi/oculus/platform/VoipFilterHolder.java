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
   * Native code calls this for every audio batch, so the holder stays in the list until the filter
   * is replaced. Exceptions are caught and reported rather than passed back into native code.
   */
  public void onFilter(ShortBuffer PCMData, int frequency, int numChannels) {
    try {
      mFilter.onFilter(PCMData, frequency, numChannels);
    } catch (Exception exception) {
      OVRException.handle(exception, "ControllerListenerHolder::onControllerAdded error: uncaught exception");
    }
  }
}
