/*
 * Gathers device and SIM facts through static helpers that read TelephonyManager, Build, TimeZone
 * and system properties. Finding the MCC is a chain. getMCC reads the SIM operator, or a virtual
 * property on phones with no radio type. tryToGetMCC falls back to the network operator, and
 * tryToGetMCCWithDefault falls back to MCC.DEFAULT. The region checks then compare that final
 * value against the MCC lists. getOperator and getMNC split the same SIM operator string: its
 * first three characters are the MCC and the rest is the MNC. No state is kept, so each call
 * queries the system again.
 */
package com.samsung.vrbigscreen.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.TimeZone;

/**
 * @brief The DeviceUtils provides information about a current device.
 */
public class DeviceUtils {

    /**
     * Returned by getMNC whenever no MNC can be cut from the SIM operator string.
     */
    private static final String DEFAULT_MNC = "00";
    /**
     * Compared case-insensitively with the ro.product.noCP property in getMCC.
     */
    private static final String STR_TRUE = "true";

    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * @brief The information about location.
     */
    public final static class Operator {

        /**
         * A field left null means it could not be read, and toString prints it as <ALL>.
         */
        public String iso;
        public String mcc;
        public String mnc;

        @Override
        public String toString() {
            String value = "{";
            value += " iso=" + (iso != null ? iso : "<ALL>");
            value += " mcc=" + (mcc != null ? mcc : "<ALL>");
            value += " mnc=" + (mnc != null ? mnc : "<ALL>");
            value += " }";

            return value;
        }
    }

    /**
     * Country codes are three-digit strings, and region checks match them with String.equals
     * against the value from tryToGetMCCWithDefault.
     */
    public final static class MCC {

        public static final String CA = "302";
        public static final String US = "310";
        public static final String AU = "505";
        public static final String NZ = "530";
        public static final String DE = "262";
        public static final String FR = "208";
        public static final String IT = "222";
        public static final String GB = "234";
        public static final String CN = "460";
        public static final String KR = "450";

        /**
         * Because DEFAULT is US, a device whose MCC cannot be read counts as a match for
         * isUSADevice.
         */
        public static final String DEFAULT = US;
        public static final String NONE = "-1";

        /**
         * The USA group also holds CA, AU and NZ, so isUSADevice is true for any of these four
         * codes.
         */
        public static final String[] USA = {US, CA, AU, NZ};
        public static final String[] EUROPE = {GB, DE, IT, FR};
    }

    /**
     * When the SIM state is SIM_STATE_READY, fills iso, mcc and mnc from the SIM; otherwise it
     * fills only iso, from the network. Fields not found stay null. Example: SIM operator "310260"
     * gives mcc "310" and mnc "260", while "310" alone gives mcc "310" and a null mnc.
     */
    public static Operator getOperator(Context aContext) {
        Operator operator = new Operator();

        TelephonyManager telMgr = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr == null) {
            Log.e(TAG, "NetworkConfig::_getMNC::telMgr is null");
        } else {
            if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operator.iso = telMgr.getSimCountryIso();

                String code = telMgr.getSimOperator();
                if (code != null) {
                    if (code.length() >= 3) {
                        operator.mcc = code.substring(0, 3);
                    }
                    if (code.length() > 3) {
                        operator.mnc = code.substring(3, code.length());
                    }
                }
            } else {
                // Without a ready SIM only the network country is known, and an empty value is
                // left as null.
                String countryIso = telMgr.getNetworkCountryIso();
                if (countryIso != null && !countryIso.isEmpty()) {
                    operator.iso = countryIso;
                }
            }
        }

        return operator;
    }

    /**
     * @brief the method gets the time zone ID for the current device.
     * @returns the time zone ID. For example, the time zone ID of GMT is UTC and PDT is
     * America/Los_Angeles.
     */
    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Removes the first match of the prefix given to replaceFirst from Build.MODEL, except for the
     * one model string checked here, which is returned unchanged.
     */
    public static String getModelName() {
        String model = Build.MODEL;
        if (!"OMAP_SS".equals(model)) {
            model = model.replaceFirst("SAMSUNG-", "");
        }
        return model;
    }

    /**
     * @brief The method returns MNC of SIM card.
     * @param aContext
     * @return String
     */
    public static String getMNC(Context aContext) {
        // Stays empty when the manager is missing, no SIM operator is reported, or the operator is
        // too short, and any of these cases ends in DEFAULT_MNC.
        String ret = "";

        TelephonyManager telMgr = (TelephonyManager) aContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr == null) {
            Log.e(TAG, "NetworkConfig::_getMNC::telMgr is null");
        } else {
            String networkOperator = telMgr.getSimOperator();
            if (networkOperator == null
                    || networkOperator.length() == 0) {
                // sim is not inserted
            } else {
                try {
                    // Throws for strings shorter than three characters. Exactly three characters
                    // yields "", which also becomes DEFAULT_MNC below.
                    ret = networkOperator.substring(3);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "NetworkConfig::_getMNC::IndexOutOfBoundsException");
                }
            }
        }

        if (ret.isEmpty()) {
            ret = DEFAULT_MNC;
        }
        return ret;
    }

    /**
     * @brief The method returns MCC of SIM card.
     * @param aContext The Context of caller activity.
     * @return String The MCC of SIM card.
     */
    public static String getMCC(Context aContext) {
        String mcc = "";

        TelephonyManager telMgr = (TelephonyManager) aContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr == null) {
            Log.e(TAG, "NetworkConfig::getMCC::telMgr is null.");
        } else {
            String mccString = telMgr.getSimOperator();
            // Values shorter than three characters are dropped so the substring(0, 3) calls below
            // get at least three characters.
            if (mccString == null || mccString.length() < 3)
                mccString = "";

            // A radio-less device (PHONE_TYPE_NONE) with no SIM code may use a virtual MCC, but
            // only when ro.product.noCP is "true". Any other phone type uses the SIM code or
            // leaves the result empty.
            int phoneType = telMgr.getPhoneType();
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    if (!mccString.isEmpty()) {
                        try {
                            mcc = mccString.substring(0, 3);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(TAG, "NetworkConfig::getMCC::IndexOutOfBoundsException 1");
                        }
                    } else {
                        String noCp = SystemProperties.get("ro.product.noCP", "Unknown");
                        if (STR_TRUE.equalsIgnoreCase(noCp)) {
                            String virtualMcc = SystemProperties.get("ro.virtual.value.mcc", "Unknown");
                            // The property reader returns the supplied "Unknown" default when the
                            // property is absent, so that value means no virtual MCC is set.
                            if ("Unknown".equals(virtualMcc)) {
                                Log.w(TAG, "NetworkConfig::getMCC::virtual mcc is unknown.");
                            } else {
                                Log.i(TAG, "NetworkConfig::getMCC::virtual mcc is " + virtualMcc);
                                mcc = virtualMcc;
                            }
                        } else {
                            Log.w(TAG, "NetworkConfig::getMCC::noCp is false");
                        }
                    }
                    break;
                default:
                    if (!mccString.isEmpty()) {
                        try {
                            mcc = mccString.substring(0, 3);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(TAG, "NetworkConfig::getMCC::IndexOutOfBoundsException 2");
                        }
                    }
                    break;
            }
        }

        // Callers such as tryToGetMCC call isEmpty on the result, which this check keeps from
        // being null.
        return mcc != null ? mcc : "";
    }

    /**
     * When the SIM yields no MCC, takes the first three characters of the registered network
     * operator. Returns "" if neither source has at least three characters.
     */
    public static String tryToGetMCC(Context aContext) {
        String currentMCC = getMCC(aContext);

        if (currentMCC.isEmpty()) {
            TelephonyManager tm =
                    (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);

            String networkOperator = tm != null ? tm.getNetworkOperator() : null;
            if (networkOperator != null && networkOperator.length() >= 3) {
                currentMCC = networkOperator.substring(0, 3);
            }
        }

        return currentMCC;
    }

    /**
     * Never returns an empty string: with no SIM or network MCC it yields MCC.DEFAULT.
     */
    public static String tryToGetMCCWithDefault(Context aContext) {
        String currentMCC = tryToGetMCC(aContext);

        if (currentMCC.isEmpty()) {
            currentMCC = MCC.DEFAULT;
        }

        return currentMCC;
    }

    /**
     * @brief the method gets the seller code for the current device.
     * @returns the device seller code.
     */
    public static String getDeviceSellerCode() {
        // The sales code is trimmed and upper-cased. "NONE" is returned when the property is
        // absent or reading it throws.
        String GSM_SELLER_CODE = "ro.csc.sales_code";
        final String EMPTY_STR = "NONE";
        String sales_code = EMPTY_STR;
        try {
            sales_code = SystemProperties.get(GSM_SELLER_CODE, EMPTY_STR).trim().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sales_code;
    }

    /**
     * Returns the URL-encoded Base64 form of an MD5 digest, not the identifier itself. The digest
     * is taken of the telephony device ID, or of Build.MODEL followed by Build.SERIAL when that ID
     * is null or empty. Any exception yields "".
     */
    public static String getImei(Context aContext) {
        String deviceID = null;

        TelephonyManager telephonyManager =
                (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        deviceID = telephonyManager != null ? telephonyManager.getDeviceId() : null;

        if (deviceID == null || deviceID.isEmpty()) {
            deviceID = Build.MODEL + Build.SERIAL;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The length passed is a character count, which equals the byte count because
            // ISO-8859-1 encodes every character as one byte.
            messageDigest.update(deviceID.getBytes("iso-8859-1"), 0, deviceID.length());
            byte[] md5hash = messageDigest.digest();
            // Base64.DEFAULT adds a trailing line break, and URLEncoder then escapes it along with
            // any +, / and = characters.
            deviceID = Base64.encodeToString(md5hash, Base64.DEFAULT);
            deviceID = URLEncoder.encode(deviceID, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceID = "";
        }

        return deviceID;
    }

    /**
     * True only when Build.TAGS is non-null and contains "test-keys".
     */
    public static boolean isDebugBinary() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Null or empty codes give false. Otherwise the comparison uses the defaulted MCC, so passing
     * MCC.DEFAULT matches a device with no readable MCC.
     */
    public static boolean checkDeviceByMCC(Context aContext, String aMCC) {
        if (aMCC != null && !aMCC.isEmpty()) {
            return tryToGetMCCWithDefault(aContext).equals(aMCC);
        }
        return false;
    }

    /**
     * Reads the defaulted MCC once, then returns true on the first equal entry. A null or empty
     * array gives false without touching telephony.
     */
    public static boolean checkDeviceByMCCs(Context aContext, String[] aMCCs) {
        if (aMCCs == null || aMCCs.length == 0) {
            return false;
        }

        String currentMCC = tryToGetMCCWithDefault(aContext);

        for (String curMCC : aMCCs) {
            if (currentMCC.equals(curMCC)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEuropeanDevice(Context aContext) {
        return checkDeviceByMCCs(aContext, MCC.EUROPE);
    }

    public static boolean isUSADevice(Context aContext) {
        return checkDeviceByMCCs(aContext, MCC.USA);
    }

    public static boolean isKoreanDevice(Context aContext) {
        return checkDeviceByMCC(aContext, MCC.KR);
    }

    public static boolean isChineseDevice(Context aContext) {
        return checkDeviceByMCC(aContext, MCC.CN);
    }
}
