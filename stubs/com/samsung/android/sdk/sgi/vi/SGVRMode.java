// Stand-in for the 3D framework (renderer), which cannot be had here: VR mode asked for in the context configuration.
package com.samsung.android.sdk.sgi.vi;

public enum SGVRMode { NONE, OCULUS }
