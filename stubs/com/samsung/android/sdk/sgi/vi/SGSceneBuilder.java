// Stand-in for the 3D framework (renderer), which cannot be had here: reads models from the assets in the stand-in's own text format, one item per line ('#' starts a comment):
//   node <mesh|group> <name> <parent name, or - for the root> [x y z [qx qy qz qw [sx sy sz [width height]]]]
//   clip <node> <clip name> <duration ms>
//   key <node> <clip name> <bone (descendant node) name> <time 0..1> x y z qx qy qz qw sx sy sz
package com.samsung.android.sdk.sgi.vi;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.sgi.animation.SGClipBoneParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SGSceneBuilder {
    private final Context mContext;

    public SGSceneBuilder(Context aContext) { mContext = aContext; }

    public SGSceneInfo getScene(String aPath) {
        SGDefaultSceneNode root = new SGDefaultSceneNode("", false, values(new String[0], 0));
        Map<String, SGDefaultSceneNode> nodes = new HashMap<>();
        nodes.put("-", root);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(mContext.getAssets().open(aPath)))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
                if (t[0].equals("node")) {
                    SGDefaultSceneNode n = new SGDefaultSceneNode(t[2], t[1].equals("mesh"), values(t, 4));
                    nodes.get(t[3]).mChildren.add(n);
                    nodes.put(t[2], n);
                } else if (t[0].equals("clip")) {
                    nodes.get(t[1]).mClips.add(new SGClipBoneParams(t[2], Integer.parseInt(t[3])));
                } else if (t[0].equals("key")) {
                    for (SGClipBoneParams c : nodes.get(t[1]).mClips) {
                        if (c.getName().equals(t[2])) c.addKey(t[3], Float.parseFloat(t[4]), values(t, 5));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e("SGSceneBuilder", "cannot read " + aPath, e);
            return new SGSceneInfo(null);
        }
        return new SGSceneInfo(root);
    }

    private static float[] values(String[] aTokens, int aFrom) {
        float[] v = {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
        for (int i = aFrom; i < aTokens.length && i - aFrom < v.length; i++) v[i - aFrom] = Float.parseFloat(aTokens[i]);
        return v;
    }
}
