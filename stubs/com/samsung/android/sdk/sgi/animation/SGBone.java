// Stand-in for the 3D framework (renderer), which cannot be had here: skeleton bone (held, never read, by the avatar parts).
package com.samsung.android.sdk.sgi.animation;

public class SGBone {
}
