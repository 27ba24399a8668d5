/*
 * Loads app entries from a policy content provider and keeps only rows whose category fits a given
 * Operator. loadPolicy checks that the provider resolves, then queries the policy table and
 * filters each row by its category line. Accepted item lines become ResourceProvider.AppEntry
 * objects, collected in insertion order. The helper holds only the Context given to its
 * constructor.
 */
package com.samsung.vrbigscreen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SCPMHelper {

    private static final String TAG = SCPMHelper.class.getSimpleName();

    private static final String SCPM_NAME = "PhoneCastVR";

    /**
     * Used both for the availability check and, with the policy_item path, to form the query URI.
     */
    private static final String AUTHORITY = "com.samsung.android.sm.policy";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    private static final String POLICY_TABLE = "policy_item/" + SCPM_NAME;
    private static final Uri POLICY_URI = Uri.withAppendedPath(AUTHORITY_URI, POLICY_TABLE);
    /**
     * Column order sets the index constants below: item is column 0 and category is column 1.
     */
    private static final String[] POLICY_PROJECTION = new String[]{"item", "category"};

    private static final String ISO_GLOBAL_ID = "global";
    private static final String ITEM_ALL_ID = "*";

    private static final String ORIENTATION_PORTRAIT_ID = "port";
    private static final String ORIENTATION_LANDCAPE_ID = "land";

    private static final int POLICY_CATEGORY_IDX = 1;
    private static final int POLICY_VALUE_IDX = 0;

    private Context mContext = null;

    public SCPMHelper(Context aContext) {
        mContext = aContext;
    }

    /**
     * True only when the package manager resolves a provider for the authority.
     */
    public boolean isSCPMAvailable() {
        boolean isExist = false;
        if (mContext.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Returns null when the provider does not resolve; otherwise returns a synchronized set that
     * may be empty. An exception while reading, such as one from a row with too few fields, is
     * printed and ends the scan, keeping the entries added so far.
     */
    public Set<ResourceProvider.AppEntry> loadPolicy(DeviceUtils.Operator aOperator) {
        Log.d(TAG, "loadPolicy");

        if (!isSCPMAvailable()){
            Log.e(TAG, "SCPMClient is not exist");
            return null;
        }

        Set<ResourceProvider.AppEntry> result =
                Collections.synchronizedSet(new LinkedHashSet<ResourceProvider.AppEntry>());
        Cursor itemCursor = null;

        ContentResolver resolver = mContext.getContentResolver();
        try {
            itemCursor = resolver.query(POLICY_URI, POLICY_PROJECTION, null, null, null);
            if (itemCursor != null && itemCursor.getCount() > 0) {
                while (itemCursor.moveToNext()) {
                    String categoryLine = itemCursor.getString(POLICY_CATEGORY_IDX);
                    // The category line is iso:mcc:mnc and needs all three fields, even for global
                    // rows. A row is accepted if iso is "global", or if iso matches the operator
                    // and either the MCC is * with an MNC containing *, or the MCC equals the
                    // operator's and the MNC field contains the operator's MNC as a substring.
                    String[] field = categoryLine.split(":");
                    String policyCategory = field[0];
                    String categoryMCC = field[1];
                    String categoryMNC = field[2];

                    // check policy category
                    boolean isAccessable = false;
                    if (policyCategory.equalsIgnoreCase(ISO_GLOBAL_ID)) {
                        isAccessable = true;
                    } else {
                        if (policyCategory.equalsIgnoreCase(aOperator.iso)) {
                            if (categoryMCC.equalsIgnoreCase(ITEM_ALL_ID) && categoryMNC.contains(ITEM_ALL_ID)) {
                                isAccessable = true;
                            } else if (categoryMCC.equalsIgnoreCase(aOperator.mcc) &&
                                    categoryMNC.contains(aOperator.mnc)) {
                                isAccessable = true;
                            }
                        }
                    }

                    if (isAccessable) {
                        String valueline = itemCursor.getString(POLICY_VALUE_IDX);
                        // The item line lists entries separated by ";", each id:desc:orientation.
                        // Since POLICY_VALUE_IDX is 0, the fields are read at indexes 0, 1 and 2.
                        // "port" selects portrait and any other value landscape; for example,
                        // "a:App A:land" gives landscape.
                        String[] items = valueline.split(";");
                        for (String item : items) {
                            field = item.split(":");
                            String id = field[POLICY_VALUE_IDX];
                            String desc = field[POLICY_VALUE_IDX + 1];
                            int orientation = field[POLICY_VALUE_IDX + 2].equalsIgnoreCase(ORIENTATION_PORTRAIT_ID) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            // Whether duplicates collapse depends on AppEntry's equals and
                            // hashCode, and the linked set keeps first-seen order.
                            result.add(new ResourceProvider.AppEntry(id, desc, orientation));
                            Log.d(TAG, id + ":" + desc + ":" + orientation);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the scan finishes or an exception ends it.
            if (itemCursor != null)
                itemCursor.close();
        }
        return result;
    }
}
