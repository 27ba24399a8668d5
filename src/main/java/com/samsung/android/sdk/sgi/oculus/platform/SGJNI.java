/*
 * Declares the native entry points of the platform bindings as static methods, along with Java
 * helpers that the wrappers share. Wrappers call a native with a raw pointer and, for instance
 * methods, the wrapper object itself. The delete_ natives free native objects, and the finalizers
 * of Room, RoomArray and SystemVoipState call them. createObjectFromNativePtr builds a wrapper of
 * any class from a pointer by reflection. The static SwigDirector_ forwarders hand callbacks to
 * Java listener objects. The static block prepares the library once, before any of this can run.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import com.samsung.android.sdk.sgi.base.SGConfiguration;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

class SGJNI {

    /**
     * Constructor cache per wrapper class. It is read and written only inside the synchronized
     * createObjectFromNativePtr, so the plain HashMap is never touched concurrently.
     */
    private static Map<Class, Constructor> mCache = new HashMap<Class, Constructor>();

    static {
        // Runs once, when SGJNI is first initialized, which the first call to any of its static
        // methods triggers. SGConfiguration.initLibrary runs before swig_module_init, and both
        // finish before that first call proceeds.
        SGConfiguration.initLibrary();
        swig_module_init();
    }

    /**
     * Returns the constant's position in declaration order, for example 2 for SendPolicy.RELIABLE
     * or 3 for SampleRate.HZ48000; a null constant throws NullPointerException.
     */
    static int getData(Enum e) {
        if (e == null)
            throw new NullPointerException();
        return e.ordinal();
    }

    /**
     * Builds a wrapper of objClass around cPtr by calling its (long, boolean) constructor through
     * reflection, with cMemoryOwn passed as the ownership flag. Synchronized so the cache is never
     * read and filled at once. Any failure, such as a class without that constructor, is printed
     * and yields null, so callers must handle a null result.
     */
    static synchronized Object createObjectFromNativePtr(Class objClass, long cPtr, boolean cMemoryOwn) {

        Constructor<?> swigCtr = mCache.get(objClass);
        Object ret = null;

        try {
            if (swigCtr == null) {
                // Only constructors declared on objClass itself are found, not inherited ones;
                // RoomMessage, for example, is found through its own protected (long, boolean)
                // constructor.
                swigCtr = objClass.getDeclaredConstructor(long.class, boolean.class);
                if (swigCtr != null) {
                    // Lifts the Java access check so non-public constructors can be invoked. The
                    // Constructor is cached after this, so later calls for the same class skip
                    // both the lookup and this step.
                    swigCtr.setAccessible(true);
                    mCache.put(objClass, swigCtr);
                }
            }
            if (swigCtr != null) {
                // The long and boolean are boxed here and unboxed by reflection to match the
                // constructor's primitive parameters.
                ret = swigCtr.newInstance(cPtr, cMemoryOwn);
            }
        } catch (Exception ex) {
            // Failures reach only the stack trace; ret stays null.
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * A static entry that takes the target listener as its first argument; any exception thrown by
     * onMessage propagates to the caller of this forwarder.
     */
    public static void SwigDirector_MessageListenerBase_onMessage(MessageListenerBase jself, Message jarg1) {
        jself.onMessage(jarg1);
    }

    //Controller
    public final static native long Controller_getCapabilities(long jarg1, Controller jarg1_);

    /**
     * Readers take the pointer and the wrapper. Passing the wrapper holds it as a JNI local
     * reference for the whole call, so its finalizer cannot free the native object while native
     * code is using it.
     */
    public final static native long Controller_getButtonCapabilities(long jarg1, Controller jarg1_);

    public final static native int Controller_getId(long jarg1, Controller jarg1_);

    public final static native int[] Controller_getTrackpadMax(long jarg1, Controller jarg1_);

    public final static native float[] Controller_getTrackpadSize(long jarg1, Controller jarg1_);

    public final static native float[] Controller_getTransform(long jarg1, Controller jarg1_);

    /**
     * Frees the native controller at this address.
     */
    public final static native void delete_Controller(long jarg1);

    //ControllerListenerBase
    public final static native void delete_ControllerListenerBase(long jarg1);

    public final static native void ControllerListenerBase_onControllerAdded(long jarg1, ControllerListenerBase jarg1_, Controller jarg2);

    public final static native void ControllerListenerBase_onControllerChanged(long jarg1, ControllerListenerBase jarg1_, Controller jarg2);

    public final static native void ControllerListenerBase_onControllerRemoved(long jarg1, ControllerListenerBase jarg1_, Controller jarg2);

    public final static native long new_ControllerListenerBase();

    public final static native void ControllerListenerBase_change_ownership(ControllerListenerBase jarg1, long jarg1_, boolean jarg2);

    public final static native void ControllerListenerBase_director_connect(ControllerListenerBase jarg1, long jarg1_, boolean jarg2, boolean jarg3);

    /**
     * Forwarders for controller added, changed and removed events. Each hands the Controller to
     * the matching method on jself, so a listener subclass that overrides those methods changes
     * what happens here.
     */
    public static void SwigDirector_ControllerListenerBase_onControllerAdded(ControllerListenerBase jself, Controller controller) {
        jself.onControllerAdded(controller);
    }

    public static void SwigDirector_ControllerListenerBase_onControllerChanged(ControllerListenerBase jself, Controller controller) {
        jself.onControllerChanged(controller);
    }

    public static void SwigDirector_ControllerListenerBase_onControllerRemoved(ControllerListenerBase jself, Controller controller) {
        jself.onControllerRemoved(controller);
    }

    //ControllerManager
    public final static native long ControllerManager_getController(int jarg1);

    /**
     * Remote emulation is a global flag whose getter and setter take no pointer.
     */
    public final static native boolean ControllerManager_getRemoteEmulation();

    /**
     * Register and unregister take both the listener's pointer and the listener object.
     */
    public final static native void ControllerManager_registerControllerListener(long jarg1, ControllerListenerBase jarg2);

    public final static native void ControllerManager_setRemoteEmulation(boolean jarg1);

    public final static native void ControllerManager_unregisterControllerListener(long jarg1, ControllerListenerBase jarg2);

    public final static native void delete_ControllerManager(long jarg1);

    //Entitlements
    public final static native void Entitlements_isUserEntitledToApplication(long jarg1, MessageListenerBase jarg1_);

    public final static native void delete_Entitlements(long jarg1);

    //Error
    public final static native int Error_getCode(long jarg1, Error jarg1_);

    public final static native String Error_getDisplayableMessage(long jarg1, Error jarg1_);

    public final static native int Error_getHttpCode(long jarg1, Error jarg1_);

    public final static native String Error_getMessage(long jarg1, Error jarg1_);

    public final static native void delete_Error(long jarg1);

    public final static native long new_Error(long jarg1, Error jarg1_);

    //HeadsetController
    public final static native void delete_HeadsetController(long jarg1);

    public final static native long HeadsetController_SWIGUpcast(long jarg1);

    // Message
    public final static native void delete_Message(long jarg1);

    /**
     * Message_getError returns a pointer for an Error wrapper; Message_isError reports a boolean.
     */
    public final static native long Message_getError(long jarg1, Message jarg1_);

    public final static native boolean Message_isError(long jarg1, Message jarg1_);

    //MessageListenerBase
    public final static native void delete_MessageListenerBase(long jarg1);

    public final static native void MessageListenerBase_onMessage(long jarg1, MessageListenerBase jarg1_, Message jarg2);

    public final static native void MessageListenerBase_change_ownership(MessageListenerBase jarg1, long jarg1_, boolean jarg2);

    public final static native void MessageListenerBase_director_connect(MessageListenerBase jarg1, long jarg1_, boolean jarg2, boolean jarg3);

    public final static native long new_MessageListenerBase();

    //NetworkingPeer
    public final static native void delete_NetworkingPeer(long jarg1);

    public final static native void NetworkingPeer_accept(long jarg1);

    /**
     * The ForCurrentRoom variants take no peer id, while accept, close, connect and isConnected
     * take a long.
     */
    public final static native boolean NetworkingPeer_acceptForCurrentRoom();

    public final static native void NetworkingPeer_close(long jarg1);

    public final static native void NetworkingPeer_closeForCurrentRoom();

    public final static native void NetworkingPeer_connect(long jarg1);

    public final static native int NetworkingPeer_getConnectionState(long jarg1, NetworkingPeer jarg1_);

    public final static native long NetworkingPeer_getId(long jarg1, NetworkingPeer jarg1_);

    public final static native boolean NetworkingPeer_isConnected(long jarg1);

    public final static native long NetworkingPeer_readPacket();

    public final static native boolean NetworkingPeer_sendPacket(long jarg1, ByteBuffer jarg2, int jarg3);

    public final static native boolean NetworkingPeer_sendPacketToCurrentRoom(ByteBuffer jarg1, int jarg2);

    //NetworkingPeerMessage
    public final static native void delete_NetworkingPeerMessage(long jarg1);

    public final static native long NetworkingPeerMessage_SWIGUpcast(long jarg1);

    public final static native long NetworkingPeerMessage_getNetworkingPeer(long jarg1, NetworkingPeerMessage jarg1_);

    //OvrVersion
    public final static native void delete_OvrVersion(long jarg1);

    /**
     * Each OvrVersion field has its own getter that returns an int.
     */
    public final static native int OvrVersion_mBuild_get(long jarg1, OvrVersion jarg1_);

    public final static native int OvrVersion_mDriver_get(long jarg1, OvrVersion jarg1_);

    public final static native int OvrVersion_mMajor_get(long jarg1, OvrVersion jarg1_);

    public final static native int OvrVersion_mMinor_get(long jarg1, OvrVersion jarg1_);

    public final static native int OvrVersion_mPatch_get(long jarg1, OvrVersion jarg1_);

    public final static native int OvrVersion_mProduct_get(long jarg1, OvrVersion jarg1_);

    //Packet
    public final static native void delete_Packet(long jarg1);

    public final static native ByteBuffer Packet_getData(long jarg1, Packet jarg1_);

    public final static native int Packet_getSendPolicy(long jarg1, Packet jarg1_);

    public final static native long Packet_getSenderId(long jarg1, Packet jarg1_);

    //Platform
    public final static native void delete_Platform(long jarg1);

    /**
     * Platform calls are global and take no pointer; initialize takes a string and returns an int.
     */
    public final static native String Platform_getAppId();

    public final static native long Platform_getVersion();

    public final static native int Platform_initialize(String jarg1);

    public final static native boolean Platform_isInitialized();

    public final static native void Platform_processMessages();

    public final static native void Platform_shutdown();

    //Room
    public final static native void delete_Room(long jarg1);

    /**
     * Room uses these readers. getJoinPolicy, getJoinability and getType return ints that Room
     * maps to enum constants by index. getInvitedUsers, getOwner and getUsers return pointers that
     * Room wraps with ownership.
     */
    public final static native long Room_getApplicationId(long jarg1, Room jarg1_);

    public final static native String Room_getDescription(long jarg1, Room jarg1_);

    public final static native long Room_getId(long jarg1, Room jarg1_);

    public final static native long Room_getInvitedUsers(long jarg1, Room jarg1_);

    public final static native int Room_getJoinPolicy(long jarg1, Room jarg1_);

    public final static native int Room_getJoinability(long jarg1, Room jarg1_);

    public final static native long Room_getMaxUsers(long jarg1, Room jarg1_);

    public final static native String Room_getName(long jarg1, Room jarg1_);

    public final static native long Room_getOwner(long jarg1, Room jarg1_);

    public final static native int Room_getType(long jarg1, Room jarg1_);

    public final static native long Room_getUsers(long jarg1, Room jarg1_);

    public final static native long Room_getVersion(long jarg1, Room jarg1_);

    /**
     * Room passes MessageListenerBase.getCPtr(listener) along with the listener, which is null
     * when no listener was given.
     */
    public final static native void Room_setRoomInviteListener(long jarg1, MessageListenerBase jarg1_);

    //RoomArray
    public final static native void delete_RoomArray(long jarg1);

    /**
     * Returns the whole Room array at once; RoomArray caches it after the first call.
     */
    public final static native Room[] RoomArray_getRooms(long jarg1, RoomArray jarg1_);

    //RoomMessage
    public final static native void delete_RoomMessage(long jarg1);

    public final static native long RoomMessage_SWIGUpcast(long jarg1);

    /**
     * Returns a room pointer that RoomMessage wraps in an owning Room.
     */
    public final static native long RoomMessage_getRoom(long jarg1, RoomMessage jarg1_);

    //StringMessage
    public final static native long StringMessage_SWIGUpcast(long jarg1);

    public final static native void delete_StringMessage(long jarg1);

    public final static native String StringMessage_getString(long jarg1, StringMessage jarg1_);

    //SystemVoipState
    public final static native void delete_SystemVoipState(long jarg1);

    public final static native int SystemVoipState_getVoipMuteState(long jarg1, SystemVoipState jarg1_);

    public final static native int SystemVoipState_getVoipStatus(long jarg1, SystemVoipState jarg1_);

    //SystemVoipStateMessage
    public final static native void delete_SystemVoipStateMessage(long jarg1);

    public final static native long SystemVoipStateMessage_SWIGUpcast(long jarg1);

    /**
     * Returns a state pointer that SystemVoipStateMessage wraps in an owning SystemVoipState.
     */
    public final static native long SystemVoipStateMessage_getSystemVoipState(long jarg1, SystemVoipStateMessage jarg1_);

    //TrackedRemoteController
    public final static native void delete_TrackedRemoteController(long jarg1);

    public final static native int TrackedRemoteController_getBatteryPercentRemaining(long jarg1, TrackedRemoteController jarg1_);

    public final static native long TrackedRemoteController_getButtonsState(long jarg1, TrackedRemoteController jarg1_);

    public final static native int TrackedRemoteController_getRecenterCount(long jarg1, TrackedRemoteController jarg1_);

    /**
     * Trackpad position comes back as a float array, which TrackedRemoteController passes to
     * SGVector2f.
     */
    public final static native float[] TrackedRemoteController_getTrackpadPosition(long jarg1, TrackedRemoteController jarg1_);

    public final static native boolean TrackedRemoteController_getTrackpadStatus(long jarg1, TrackedRemoteController jarg1_);

    public final static native long TrackedRemoteController_SWIGUpcast(long jarg1);

    //User
    public final static native void delete_User(long jarg1);

    public final static native void User_get(long jarg1, long jarg1_, MessageListenerBase jarg2);

    public final static native void User_getAccessToken(long jarg1, MessageListenerBase jarg1_);

    public final static native long User_getId(long jarg1, User jarg1_);

    public final static native String User_getImageUrl(long jarg1, User jarg1_);

    public final static native String User_getInviteToken(long jarg1, User jarg1_);

    public final static native void User_getLoggedInUser(long jarg1, MessageListenerBase jarg1_);

    /**
     * Returns the logged-in user id directly, with no listener.
     */
    public final static native long User_getLoggedInUserId();

    public final static native String User_getOculusId(long jarg1, User jarg1_);

    public final static native String User_getPresence(long jarg1, User jarg1_);

    public final static native int User_getPresenceStatus(long jarg1, User jarg1_);

    public final static native String User_getSmallImageUrl(long jarg1, User jarg1_);

    //UserArray
    public final static native void delete_UserArray(long jarg1);

    /**
     * Like RoomArray_getRooms, returns a whole Java array of users.
     */
    public final static native User[] UserArray_getUsers(long jarg1, UserArray jarg1_);

    //UserArrayMessage
    public final static native void delete_UserArrayMessage(long jarg1);

    public final static native long UserArrayMessage_SWIGUpcast(long jarg1);

    public final static native long UserArrayMessage_getUserArray(long jarg1, UserArrayMessage jarg1_);

    //UserMessage
    public final static native void delete_UserMessage(long jarg1);

    public final static native long UserMessage_SWIGUpcast(long jarg1);

    public final static native long UserMessage_getUser(long jarg1, UserMessage jarg1_);

    //VoipFilterBase
    public final static native void delete_VoipFilterBase(long jarg1);

    public final static native void VoipFilterBase_onFilter(long jarg1, VoipFilterBase jarg1_, ByteBuffer jarg2, int jarg3, int jarg4);

    public final static native void VoipFilterBase_change_ownership(VoipFilterBase jarg1, long jarg1_, boolean jarg2);

    public final static native void VoipFilterBase_director_connect(VoipFilterBase jarg1, long jarg1_, boolean jarg2, boolean jarg3);

    public final static native long new_VoipFilterBase();

    /**
     * asShortBuffer is a view over the same memory, so edits made by the filter change the native
     * PCM data. The native samples are in the device's byte order, while a buffer made by native
     * code starts big-endian, so the order is set first. It reads byte pairs from its position, so
     * 960 remaining bytes give 480 samples.
     */
    public static void SwigDirector_VoipFilterBase_onFilter(VoipFilterBase jself, ByteBuffer PCMData, int frequency, int numChannels) {
        jself.onFilter(PCMData.order(ByteOrder.nativeOrder()).asShortBuffer(), frequency, numChannels);
    }

    /**
     * Called only from the static initializer, after SGConfiguration.initLibrary.
     */
    private final static native void swig_module_init();

    //Voip
    public final static native void delete_Voip(long jarg1);

    /**
     * Voip calls split into those taking a long argument first and global ones that take none.
     */
    public final static native long Voip_getOutputBufferMaxSize();

    public final static native void Voip_accept(long jarg1);

    /**
     * Writes into the given ShortBuffer, or a FloatBuffer in the next method, and returns a long.
     */
    public final static native long Voip_getPCM(long jarg1, ShortBuffer jarg2);

    public final static native long Voip_getPCMFloat(long jarg1, FloatBuffer jarg2);

    public final static native long Voip_getPCMSize(long jarg1);

    public final static native int Voip_getSystemVoipMicrophoneMuted();

    public final static native int Voip_getSystemVoipStatus();

    public final static native void Voip_setConnectRequestListener(long jarg1, MessageListenerBase jarg2);

    public final static native void Voip_setMicrophoneFilter(long jarg1, VoipFilterBase jarg2);

    public final static native void Voip_setMicrophoneMuted(int jarg1);

    public final static native void Voip_setOutputSampleRate(int jarg1);

    public final static native void Voip_setStateChangeListener(long jarg1, MessageListenerBase jarg2);

    public final static native void Voip_setSystemVoipSuppressed(boolean jarg1, long jarg2, MessageListenerBase jarg3);

    public final static native void Voip_start(long jarg1);

    public final static native void Voip_stop(long jarg1);
}
