// Stand-in for the native oculus platform library behind oculus.platform.SGJNI: the sign-in and
// licence service, users, rooms, voip, networking peers and the controller device. A Robolectric
// shadow that implements every native method in Java (no C). Native objects are handles into this
// stand-in's own table; requests are answered on the next Platform.processMessages through the
// request's listener; the licence service always refuses the entitlement. Tests reach the device
// side (controllers, microphone, room invites) through the public static methods at the end.
package com.samsung.android.sdk.sgi.oculus.platform;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.*;

@Implements(className = "com.samsung.android.sdk.sgi.oculus.platform.SGJNI", isInAndroidSdk = false)
public class ShadowPlatformSGJNI {
    static final int CONNECTED = 1, CLOSED = 3, MUTED = 1, SUPPRESSED = 2, ACTIVE = 3, CAPTURE_RATE = 48000, PCM_MAX = 48000;

    static final class Dir { WeakReference<Object> ref = new WeakReference<>(null); }
    record Err(int code, int http, String msg, String shown) {}
    record Msg(Err err, Object body) {}
    record Usr(long id) {}
    record Arr(Object[] items) {}
    record Rm(long id, String name, int maxUsers, long owner, List<Long> users, List<Long> invited, int policy, int type) {}
    record Peer(long id, int state) {}
    record Pkt(long sender, byte[] data, int policy) {}
    record VState(int status, int mute) {}
    record Reply(long listener, Class<?> type, Msg msg) {}
    static final class Ctl {
        int id, battery = 100, recenter; boolean tracked, touched; long buttons;
        long caps = Capability.HASORIENTATIONTERACKING | Capability.RIGHTHAND, buttonCaps = Button.A | Button.ENTER | Button.BACK;
        int[] padMax = {300, 300}; float[] padSize = {300f, 300f}, padPos = {0f, 0f}, transform = identity();
        Ctl(int i, boolean t) { id = i; tracked = t; }
    }
    private static final Dir NO_DIR = new Dir();
    private static final Err NO_ERR = new Err(0, 0, "", "");
    private static final Msg NO_MSG = new Msg(null, null);
    private static final Usr NO_USER = new Usr(0);
    private static final Arr NO_ARR = new Arr(new Object[0]);
    private static final Rm NO_ROOM = new Rm(0, "", 0, 0, List.of(), List.of(), 0, 0);
    private static final Peer NO_PEER = new Peer(0, 0);
    private static final Pkt NO_PKT = new Pkt(0, new byte[0], 0);
    private static final VState NO_VSTATE = new VState(0, 0);
    private static final Ctl NO_CTL = new Ctl(0, false);
    private static final int[] VERSION = {1, 0, 0, 1, 0, 1}; // major, minor, patch, build, driver, product

    // ---- the stand-in's table and state ----
    private static final Map<Long, Object> objs = Collections.synchronizedMap(new HashMap<>());
    private static long next = 1L << 40; // never reset, so a late finalizer cannot free a newer handle
    private static final List<Reply> pending = new ArrayList<>();
    private static final Map<Integer, Ctl> controllers = new LinkedHashMap<>();
    private static final Set<Long> controllerListeners = new LinkedHashSet<>();
    private static final Map<Long, Integer> peers = new HashMap<>(), voip = new HashMap<>();
    private static final Map<Long, ArrayDeque<Short>> pcm = new HashMap<>();
    private static final ArrayDeque<Pkt> packets = new ArrayDeque<>();
    private static boolean initialized, remoteEmulation;
    private static String appId = "";
    private static long loggedInUser, roomInviteListener, voipConnectListener, voipStateListener, micFilter;
    private static int voipStatus = ACTIVE, micMute = 2;

    @Resetter
    public static synchronized void reset() {
        objs.clear(); synchronized (pending) { pending.clear(); }
        controllers.clear(); controllerListeners.clear(); peers.clear(); voip.clear(); pcm.clear(); packets.clear();
        initialized = remoteEmulation = false; appId = "";
        loggedInUser = roomInviteListener = voipConnectListener = voipStateListener = micFilter = 0;
        voipStatus = ACTIVE; micMute = 2;
    }

    static synchronized long put(Object o) { if (o == null) return 0; objs.put(++next, o); return next; }
    @SuppressWarnings("unchecked")
    static <T> T as(Object x, T dflt) { return dflt.getClass().isInstance(x) ? (T) x : dflt; }
    static <T> T o(long h, T dflt) { return as(objs.get(h), dflt); }
    static long part(long msg, Class<?> c) { Object b = o(msg, NO_MSG).body; return c.isInstance(b) ? put(b) : 0; }
    static void free(long h) { objs.remove(h); }
    static Object director(long h) { return o(h, NO_DIR).ref.get(); }
    static long director(Object self, long h) { o(h, NO_DIR).ref = new WeakReference<>(self); return h; }
    static float[] identity() { float[] m = new float[16]; m[0] = m[5] = m[10] = m[15] = 1f; return m; }
    static boolean online(long id) { return id != 0 && (id == loggedInUser || Objects.equals(peers.get(id), CONNECTED) || Objects.equals(voip.get(id), CONNECTED)); }
    static long numericAppId() { try { return Long.parseLong(appId); } catch (NumberFormatException e) { return 0; } }
    static Object[] users(List<Long> ids) { return ids.stream().map(Usr::new).toArray(); }
    @SuppressWarnings("unchecked")
    static <T> T[] wrapAll(Class<T> c, Object[] items) {
        T[] r = (T[]) java.lang.reflect.Array.newInstance(c, items.length);
        for (int i = 0; i < items.length; i++) r[i] = (T) SGJNI.createObjectFromNativePtr(c, put(items[i]), true);
        return r;
    }

    /** Queues the answer to a request; it reaches the listener on the next processMessages. */
    static void answer(long listener, Class<?> type, Object body) {
        Msg m = initialized ? new Msg(null, body) : new Msg(new Err(1, 0, "Platform is not initialized", "The platform is not ready."), null);
        post(listener, type, m);
    }
    static void post(long listener, Class<?> type, Msg m) { if (listener != 0) synchronized (pending) { pending.add(new Reply(listener, type, m)); } }

    @Implementation protected static void swig_module_init() {}

    // ---- Platform, version ----
    @Implementation protected static int Platform_initialize(String id) {
        if (id == null || id.isEmpty()) return 8; // APPLICATION_ID_INVALID
        // Any non-empty id succeeds, and the signed-in user is always id 1, with no account or
        // Oculus service consulted. The real platform depends on the account and service present
        // on the device.
        appId = id; initialized = true; loggedInUser = 1; // the account signed in on the device
        return 0;
    }
    @Implementation protected static boolean Platform_isInitialized() { return initialized; }
    @Implementation protected static String Platform_getAppId() { return appId; }
    /**
     * Every call reports the same version table, whatever is installed, whereas the real library
     * reports the version of the installed platform.
     */
    @Implementation protected static long Platform_getVersion() { return put(VERSION); }
    @Implementation protected static void Platform_shutdown() { initialized = false; loggedInUser = 0; synchronized (pending) { pending.clear(); } }
    @Implementation protected static void Platform_processMessages() {
        List<Reply> now;
        synchronized (pending) { now = new ArrayList<>(pending); pending.clear(); }
        for (Reply r : now)
            if (director(r.listener()) instanceof MessageListenerBase l)
                SGJNI.SwigDirector_MessageListenerBase_onMessage(l, (Message) SGJNI.createObjectFromNativePtr(r.type(), put(r.msg()), true));
    }
    @Implementation protected static void delete_Platform(long h) { free(h); }
    @Implementation protected static void delete_OvrVersion(long h) { free(h); }
    @Implementation protected static int OvrVersion_mMajor_get(long h, OvrVersion v) { return o(h, new int[6])[0]; }
    @Implementation protected static int OvrVersion_mMinor_get(long h, OvrVersion v) { return o(h, new int[6])[1]; }
    @Implementation protected static int OvrVersion_mPatch_get(long h, OvrVersion v) { return o(h, new int[6])[2]; }
    @Implementation protected static int OvrVersion_mBuild_get(long h, OvrVersion v) { return o(h, new int[6])[3]; }
    @Implementation protected static int OvrVersion_mDriver_get(long h, OvrVersion v) { return o(h, new int[6])[4]; }
    @Implementation protected static int OvrVersion_mProduct_get(long h, OvrVersion v) { return o(h, new int[6])[5]; }

    // ---- entitlement: the licence service always refuses ----
    @Implementation protected static void Entitlements_isUserEntitledToApplication(long l, MessageListenerBase self) {
        post(l, Message.class, new Msg(new Err(3, 403, "User " + loggedInUser + " is not entitled to application '" + appId + "'",
                "You don't have a licence for this application."), null));
    }
    @Implementation protected static void delete_Entitlements(long h) { free(h); }

    // ---- messages, errors, listeners ----
    @Implementation protected static long new_MessageListenerBase() { return put(new Dir()); }
    /**
     * The listener or filter object is always held through a weak reference, whatever the own and
     * weak flags say, while a SWIG director connected with weak set to false keeps a strong global
     * reference. So a listener that nothing in Java still references can be collected here, and
     * after that it silently receives nothing.
     */
    @Implementation protected static void MessageListenerBase_director_connect(MessageListenerBase self, long h, boolean own, boolean weak) { director(self, h); }
    @Implementation protected static void MessageListenerBase_change_ownership(MessageListenerBase self, long h, boolean take) {}
    @Implementation protected static void MessageListenerBase_onMessage(long h, MessageListenerBase self, Message m) {} // the base does nothing
    @Implementation protected static void delete_MessageListenerBase(long h) { free(h); }
    @Implementation protected static void delete_Message(long h) { free(h); }
    @Implementation protected static boolean Message_isError(long h, Message m) { return o(h, NO_MSG).err() != null; }
    @Implementation protected static long Message_getError(long h, Message m) { return put(o(h, NO_MSG).err()); }
    @Implementation protected static long new_Error(long h, Error e) { return put(objs.get(h)); }
    @Implementation protected static void delete_Error(long h) { free(h); }
    @Implementation protected static int Error_getCode(long h, Error e) { return o(h, NO_ERR).code(); }
    @Implementation protected static int Error_getHttpCode(long h, Error e) { return o(h, NO_ERR).http(); }
    @Implementation protected static String Error_getMessage(long h, Error e) { return o(h, NO_ERR).msg(); }
    @Implementation protected static String Error_getDisplayableMessage(long h, Error e) { return o(h, NO_ERR).shown(); }
    @Implementation protected static long StringMessage_SWIGUpcast(long h) { return h; }
    @Implementation protected static void delete_StringMessage(long h) { free(h); }
    @Implementation protected static String StringMessage_getString(long h, StringMessage m) { return as(o(h, NO_MSG).body(), ""); }
    @Implementation protected static long UserMessage_SWIGUpcast(long h) { return h; }
    @Implementation protected static void delete_UserMessage(long h) { free(h); }
    @Implementation protected static long UserMessage_getUser(long h, UserMessage m) { return part(h, Usr.class); }
    @Implementation protected static long UserArrayMessage_SWIGUpcast(long h) { return h; }
    @Implementation protected static void delete_UserArrayMessage(long h) { free(h); }
    @Implementation protected static long UserArrayMessage_getUserArray(long h, UserArrayMessage m) { return part(h, Arr.class); }
    @Implementation protected static long RoomMessage_SWIGUpcast(long h) { return h; }
    @Implementation protected static void delete_RoomMessage(long h) { free(h); }
    @Implementation protected static long RoomMessage_getRoom(long h, RoomMessage m) { return part(h, Rm.class); }
    @Implementation protected static long NetworkingPeerMessage_SWIGUpcast(long h) { return h; }
    @Implementation protected static void delete_NetworkingPeerMessage(long h) { free(h); }
    @Implementation protected static long NetworkingPeerMessage_getNetworkingPeer(long h, NetworkingPeerMessage m) { return part(h, Peer.class); }
    @Implementation protected static long SystemVoipStateMessage_SWIGUpcast(long h) { return h; }
    @Implementation protected static void delete_SystemVoipStateMessage(long h) { free(h); }
    @Implementation protected static long SystemVoipStateMessage_getSystemVoipState(long h, SystemVoipStateMessage m) { return part(h, VState.class); }

    // ---- users: built from the asked id and the signed-in account ----
    @Implementation protected static long User_getLoggedInUserId() { return loggedInUser; }
    @Implementation protected static void User_getLoggedInUser(long l, MessageListenerBase self) { answer(l, UserMessage.class, new Usr(loggedInUser)); }
    @Implementation protected static void User_get(long id, long l, MessageListenerBase self) {
        if (id == 0) post(l, UserMessage.class, new Msg(new Err(2, 404, "No user with id 0", "User not found."), null));
        else answer(l, UserMessage.class, new Usr(id));
    }
    /**
     * The token is built locally from the app id and the user id rather than issued by the
     * service, so it matches no real access token.
     */
    @Implementation protected static void User_getAccessToken(long l, MessageListenerBase self) { answer(l, StringMessage.class, appId + ":" + loggedInUser); }
    @Implementation protected static void delete_User(long h) { free(h); }
    @Implementation protected static long User_getId(long h, User u) { return o(h, NO_USER).id(); }
    @Implementation protected static String User_getOculusId(long h, User u) { long id = o(h, NO_USER).id(); return id == 0 ? "" : "user" + id; }
    /**
     * Image URLs are always empty here, while a real user record carries the profile image
     * addresses that the service supplies.
     */
    @Implementation protected static String User_getImageUrl(long h, User u) { return ""; }
    @Implementation protected static String User_getSmallImageUrl(long h, User u) { return ""; }
    @Implementation protected static String User_getInviteToken(long h, User u) { return ""; }
    /**
     * Presence comes only from local state: the signed-in user and any peer connected by
     * networking or voip count as online. The real value comes from the service's presence data.
     */
    @Implementation protected static String User_getPresence(long h, User u) { return online(o(h, NO_USER).id()) ? "online" : ""; }
    @Implementation protected static int User_getPresenceStatus(long h, User u) { long id = o(h, NO_USER).id(); return id == 0 ? 0 : online(id) ? 1 : 2; }
    @Implementation protected static void delete_UserArray(long h) { free(h); }
    @Implementation protected static User[] UserArray_getUsers(long h, UserArray a) { return wrapAll(User.class, o(h, NO_ARR).items()); }

    // ---- rooms: a room reaches the device only by an invite (inviteToRoom); none is joined ----
    @Implementation protected static void Room_setRoomInviteListener(long l, MessageListenerBase self) { roomInviteListener = l; }
    @Implementation protected static void delete_Room(long h) { free(h); }
    @Implementation protected static long Room_getApplicationId(long h, Room r) { return o(h, NO_ROOM) == NO_ROOM ? 0 : numericAppId(); }
    @Implementation protected static String Room_getDescription(long h, Room r) { Rm m = o(h, NO_ROOM); return m == NO_ROOM ? "" : "Room of user" + m.owner(); }
    @Implementation protected static long Room_getId(long h, Room r) { return o(h, NO_ROOM).id(); }
    @Implementation protected static String Room_getName(long h, Room r) { return o(h, NO_ROOM).name(); }
    @Implementation protected static long Room_getMaxUsers(long h, Room r) { return o(h, NO_ROOM).maxUsers(); }
    @Implementation protected static long Room_getOwner(long h, Room r) { return put(new Usr(o(h, NO_ROOM).owner())); }
    @Implementation protected static long Room_getUsers(long h, Room r) { return put(new Arr(users(o(h, NO_ROOM).users()))); }
    @Implementation protected static long Room_getInvitedUsers(long h, Room r) { return put(new Arr(users(o(h, NO_ROOM).invited()))); }
    @Implementation protected static int Room_getJoinPolicy(long h, Room r) { return o(h, NO_ROOM).policy(); }
    @Implementation protected static int Room_getType(long h, Room r) { return o(h, NO_ROOM).type(); }
    @Implementation protected static int Room_getJoinability(long h, Room r) {
        Rm m = o(h, NO_ROOM); return m == NO_ROOM ? 0 : m.users().size() >= m.maxUsers() ? 4 : 3; // IS_FILL : CAN_JOIN
    }
    @Implementation protected static long Room_getVersion(long h, Room r) { return o(h, NO_ROOM) == NO_ROOM ? 0 : 1; }
    @Implementation protected static void delete_RoomArray(long h) { free(h); }
    @Implementation protected static Room[] RoomArray_getRooms(long h, RoomArray a) { return wrapAll(Room.class, o(h, NO_ARR).items()); }

    // ---- networking peers: a connected peer echoes each packet back ----
    @Implementation protected static void NetworkingPeer_connect(long id) { peers.put(id, CONNECTED); }
    @Implementation protected static void NetworkingPeer_accept(long id) { peers.put(id, CONNECTED); }
    @Implementation protected static void NetworkingPeer_close(long id) { peers.put(id, CLOSED); }
    @Implementation protected static boolean NetworkingPeer_isConnected(long id) { return Objects.equals(peers.get(id), CONNECTED); }
    @Implementation protected static boolean NetworkingPeer_acceptForCurrentRoom() { return false; } // no room is joined
    @Implementation protected static void NetworkingPeer_closeForCurrentRoom() {}
    /**
     * Always refuses because no room is ever joined here, and closeForCurrentRoom likewise does
     * nothing. The real calls act on the members of the current room.
     */
    @Implementation protected static boolean NetworkingPeer_sendPacketToCurrentRoom(ByteBuffer b, int policy) { return false; }
    /**
     * The packet never leaves the process. Its bytes are copied and queued with the target as
     * sender, so readPacket hands it back as if the peer had sent it. The send policy does not
     * change delivery here, whereas the real library sends over the network, where an unreliable
     * policy can lose packets.
     */
    @Implementation protected static boolean NetworkingPeer_sendPacket(long id, ByteBuffer b, int policy) {
        if (b == null || !NetworkingPeer_isConnected(id)) return false;
        byte[] d = new byte[b.remaining()];
        b.duplicate().get(d);
        synchronized (packets) { packets.add(new Pkt(id, d, policy)); }
        return true;
    }
    @Implementation protected static long NetworkingPeer_readPacket() { synchronized (packets) { return put(packets.poll()); } }
    @Implementation protected static void delete_NetworkingPeer(long h) { free(h); }
    @Implementation protected static int NetworkingPeer_getConnectionState(long h, NetworkingPeer p) { return o(h, NO_PEER).state(); }
    @Implementation protected static long NetworkingPeer_getId(long h, NetworkingPeer p) { return o(h, NO_PEER).id(); }
    @Implementation protected static void delete_Packet(long h) { free(h); }
    @Implementation protected static ByteBuffer Packet_getData(long h, Packet p) { byte[] d = o(h, NO_PKT).data(); return ByteBuffer.allocateDirect(d.length).put(d).flip(); }
    @Implementation protected static int Packet_getSendPolicy(long h, Packet p) { return o(h, NO_PKT).policy(); }
    @Implementation protected static long Packet_getSenderId(long h, Packet p) { return o(h, NO_PKT).sender(); }

    // ---- voip: a connected peer sends back the (filtered) microphone samples ----
    static void voipState(long id, int state) { voip.put(id, state); if (state != CONNECTED) pcm.remove(id); answer(voipStateListener, NetworkingPeerMessage.class, new Peer(id, state)); }
    /**
     * Starting connects at once without a connect request reaching the other side, while the real
     * call waits for the peer to accept. The state change is queued for the state listener, as an
     * error message if the platform is not initialized.
     */
    @Implementation protected static void Voip_start(long id) { voipState(id, CONNECTED); }
    @Implementation protected static void Voip_accept(long id) { voipState(id, CONNECTED); }
    @Implementation protected static void Voip_stop(long id) { voipState(id, CLOSED); }
    @Implementation protected static void Voip_setConnectRequestListener(long l, MessageListenerBase self) { voipConnectListener = l; }
    @Implementation protected static void Voip_setStateChangeListener(long l, MessageListenerBase self) { voipStateListener = l; }
    @Implementation protected static void Voip_setMicrophoneFilter(long f, VoipFilterBase self) { micFilter = f; }
    @Implementation protected static void Voip_setMicrophoneMuted(int state) { micMute = state; }
    @Implementation protected static int Voip_getSystemVoipMicrophoneMuted() { return micMute; }
    @Implementation protected static int Voip_getSystemVoipStatus() { return voipStatus; }
    @Implementation protected static void Voip_setOutputSampleRate(int rate) {} // samples are handed out at the capture rate
    @Implementation protected static long Voip_getOutputBufferMaxSize() { return PCM_MAX; }
    @Implementation protected static synchronized long Voip_getPCMSize(long id) { ArrayDeque<Short> q = pcm.get(id); return q == null ? 0 : q.size(); }
    @Implementation protected static synchronized long Voip_getPCM(long id, ShortBuffer out) {
        ArrayDeque<Short> q = pcm.getOrDefault(id, new ArrayDeque<>());
        int n = Math.min(out.capacity(), q.size());
        for (int i = 0; i < n; i++) out.put(i, q.poll());
        return n;
    }
    @Implementation protected static synchronized long Voip_getPCMFloat(long id, FloatBuffer out) {
        ArrayDeque<Short> q = pcm.getOrDefault(id, new ArrayDeque<>());
        int n = Math.min(out.capacity(), q.size());
        for (int i = 0; i < n; i++) out.put(i, q.poll() / 32768f);
        return n;
    }
    @Implementation protected static void Voip_setSystemVoipSuppressed(boolean suppressed, long l, MessageListenerBase self) {
        voipStatus = suppressed ? SUPPRESSED : ACTIVE;
        answer(l, SystemVoipStateMessage.class, new VState(voipStatus, micMute));
    }
    @Implementation protected static void delete_Voip(long h) { free(h); }
    @Implementation protected static void delete_SystemVoipState(long h) { free(h); }
    @Implementation protected static int SystemVoipState_getVoipStatus(long h, SystemVoipState s) { return o(h, NO_VSTATE).status(); }
    @Implementation protected static int SystemVoipState_getVoipMuteState(long h, SystemVoipState s) { return o(h, NO_VSTATE).mute(); }
    @Implementation protected static long new_VoipFilterBase() { return put(new Dir()); }
    @Implementation protected static void VoipFilterBase_director_connect(VoipFilterBase self, long h, boolean own, boolean weak) { director(self, h); }
    @Implementation protected static void VoipFilterBase_change_ownership(VoipFilterBase self, long h, boolean take) {}
    @Implementation protected static void VoipFilterBase_onFilter(long h, VoipFilterBase self, ByteBuffer b, int f, int c) {}
    @Implementation protected static void delete_VoipFilterBase(long h) { free(h); }

    // ---- controllers: the device reports what is attached to it ----
    @Implementation protected static long ControllerManager_getController(int id) { return put(controllers.get(id)); }
    @Implementation protected static boolean ControllerManager_getRemoteEmulation() { return remoteEmulation; }
    @Implementation protected static void ControllerManager_setRemoteEmulation(boolean on) { remoteEmulation = on; }
    @Implementation protected static void ControllerManager_registerControllerListener(long l, ControllerListenerBase self) {
        if (controllerListeners.add(l)) for (Ctl c : new ArrayList<>(controllers.values())) notify(l, c, 0);
    }
    @Implementation protected static void ControllerManager_unregisterControllerListener(long l, ControllerListenerBase self) { controllerListeners.remove(l); }
    @Implementation protected static void delete_ControllerManager(long h) { free(h); }
    @Implementation protected static long new_ControllerListenerBase() { return put(new Dir()); }
    @Implementation protected static void ControllerListenerBase_director_connect(ControllerListenerBase self, long h, boolean own, boolean weak) { director(self, h); }
    @Implementation protected static void ControllerListenerBase_change_ownership(ControllerListenerBase self, long h, boolean take) {}
    @Implementation protected static void ControllerListenerBase_onControllerAdded(long h, ControllerListenerBase self, Controller c) {}
    @Implementation protected static void ControllerListenerBase_onControllerChanged(long h, ControllerListenerBase self, Controller c) {}
    @Implementation protected static void ControllerListenerBase_onControllerRemoved(long h, ControllerListenerBase self, Controller c) {}
    @Implementation protected static void delete_ControllerListenerBase(long h) { free(h); }
    @Implementation protected static void delete_Controller(long h) { free(h); }
    @Implementation protected static void delete_HeadsetController(long h) { free(h); }
    @Implementation protected static void delete_TrackedRemoteController(long h) { free(h); }
    @Implementation protected static long HeadsetController_SWIGUpcast(long h) { return h; }
    @Implementation protected static long TrackedRemoteController_SWIGUpcast(long h) { return h; }
    @Implementation protected static int Controller_getId(long h, Controller c) { return o(h, NO_CTL).id; }
    @Implementation protected static long Controller_getCapabilities(long h, Controller c) { return o(h, NO_CTL).caps; }
    @Implementation protected static long Controller_getButtonCapabilities(long h, Controller c) { return o(h, NO_CTL).buttonCaps; }
    @Implementation protected static int[] Controller_getTrackpadMax(long h, Controller c) { return o(h, NO_CTL).padMax.clone(); }
    @Implementation protected static float[] Controller_getTrackpadSize(long h, Controller c) { return o(h, NO_CTL).padSize.clone(); }
    /**
     * The transform stays the identity matrix unless a test calls orientTrackedRemote, because
     * nothing is tracked here. A real controller's transform follows the device's pose.
     */
    @Implementation protected static float[] Controller_getTransform(long h, Controller c) { return o(h, NO_CTL).transform.clone(); }
    /**
     * Battery, buttons, trackpad and recenter count change only through changeTrackedRemote, not
     * from hardware; battery starts at 100 and buttons at none pressed.
     */
    @Implementation protected static int TrackedRemoteController_getBatteryPercentRemaining(long h, TrackedRemoteController c) { return o(h, NO_CTL).battery; }
    @Implementation protected static long TrackedRemoteController_getButtonsState(long h, TrackedRemoteController c) { return o(h, NO_CTL).buttons; }
    @Implementation protected static int TrackedRemoteController_getRecenterCount(long h, TrackedRemoteController c) { return o(h, NO_CTL).recenter; }
    @Implementation protected static float[] TrackedRemoteController_getTrackpadPosition(long h, TrackedRemoteController c) { return o(h, NO_CTL).padPos.clone(); }
    @Implementation protected static boolean TrackedRemoteController_getTrackpadStatus(long h, TrackedRemoteController c) { return o(h, NO_CTL).touched; }

    /** Calls one controller listener: 0 added, 1 changed, 2 removed; the controller wrapper owns its own handle. */
    static void notify(long l, Ctl c, int what) {
        if (!(director(l) instanceof ControllerListenerBase self)) return;
        Controller w = (Controller) SGJNI.createObjectFromNativePtr(c.tracked ? TrackedRemoteController.class : Controller.class, put(c), true);
        if (what == 0) SGJNI.SwigDirector_ControllerListenerBase_onControllerAdded(self, w);
        else if (what == 1) SGJNI.SwigDirector_ControllerListenerBase_onControllerChanged(self, w);
        else SGJNI.SwigDirector_ControllerListenerBase_onControllerRemoved(self, w);
    }
    static void notifyAll(Ctl c, int what) { for (long l : new ArrayList<>(controllerListeners)) notify(l, c, what); }

    // ---- test-facing: the device and the outside world ----
    /** A tracked remote with this id is attached to the device; the registered listeners hear onControllerAdded. */
    public static void attachTrackedRemote(int id) { Ctl c = new Ctl(id, true); controllers.put(id, c); notifyAll(c, 0); }

    /** The attached remote reports a new state; the registered listeners hear onControllerChanged. */
    public static void changeTrackedRemote(int id, long buttons, boolean touched, float x, float y, int battery, int recenterCount) {
        Ctl c = controllers.get(id);
        if (c == null) return;
        c.buttons = buttons; c.touched = touched; c.padPos = new float[]{x, y}; c.battery = battery; c.recenter = recenterCount;
        notifyAll(c, 1);
    }

    /** The attached remote reports its orientation; Controller.getTransform() returns it as a rotation matrix. */
    public static void orientTrackedRemote(int id, SGQuaternion rotation) {
        Ctl c = controllers.get(id);
        if (c != null) c.transform = SGMatrix4f.createRotation(rotation).getData();
    }

    /** The remote is detached; the registered listeners hear onControllerRemoved (its getters keep the last state). */
    public static void removeTrackedRemote(int id) { Ctl c = controllers.remove(id); if (c != null) notifyAll(c, 2); }

    /** The microphone captures these samples (48 kHz mono): they pass through the microphone filter and, unless muted, reach every voip peer, which sends them back. */
    public static synchronized void feedMicrophone(short[] samples) {
        // The samples sit in memory in the device's byte order; the buffer handed over keeps the
        // big-endian order of a buffer made by JNI's NewDirectByteBuffer.
        ByteBuffer b = ByteBuffer.allocateDirect(samples.length * 2);
        ShortBuffer s = b.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
        s.put(samples);
        if (director(micFilter) instanceof VoipFilterBase f) SGJNI.SwigDirector_VoipFilterBase_onFilter(f, b, CAPTURE_RATE, 1);
        if (micMute == MUTED) return;
        voip.forEach((id, state) -> {
            if (state != CONNECTED) return;
            ArrayDeque<Short> q = pcm.computeIfAbsent(id, k -> new ArrayDeque<>());
            for (int i = 0; i < s.limit() && q.size() < PCM_MAX; i++) q.add(s.get(i));
        });
    }

    /** Another user invites the signed-in user to a private room; the invite listener gets it on the next processMessages. */
    public static void inviteToRoom(long roomId, String name, int maxUsers, long ownerId, long... memberIds) {
        List<Long> users = new ArrayList<>(List.of(ownerId));
        for (long m : memberIds) users.add(m);
        answer(roomInviteListener, RoomMessage.class, new Rm(roomId, name, maxUsers, ownerId, users, List.of(loggedInUser), 4, 3)); // INVITED_USERS, PRIVATE
    }
}
