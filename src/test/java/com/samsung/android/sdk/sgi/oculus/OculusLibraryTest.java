/*
 * Tests the Oculus platform, networking, VoIP, controller and avatar wrappers under Robolectric.
 * ShadowPlatformSGJNI calls inject room invites, microphone samples and tracked-remote changes.
 * Replies to asynchronous requests go to callbacks that append to got. Each test reads got only
 * after Platform.processMessages or AvatarManager.processMessages, so the indices it checks follow
 * the order in which requests and listeners were set up. Controller and component listeners log
 * plain strings into events. Those logs are then compared whole or by containment.
 */
package com.samsung.android.sdk.sgi.oculus;

import static org.junit.Assert.*;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.oculus.avatar.*;
import com.samsung.android.sdk.sgi.oculus.platform.*;
import com.samsung.android.sdk.sgi.oculus.platform.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OculusLibraryTest {
    /**
     * Messages in the order the callbacks received them. JUnit builds a new instance for each
     * test, so every test starts with an empty list.
     */
    private final List<Message> got = new ArrayList<>();
    /**
     * Strings logged by the controller and component listeners, such as "added 3".
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void platformStartsAndRefusesTheEntitlement() {
        assertEquals(InitializeResult.SUCCESS, Platform.initialize("1234567890"));
        assertTrue(Platform.isInitialized());
        assertEquals("1234567890", Platform.getAppId());
        assertTrue(Platform.getVersion().getMMajor() > 0);
        // The reply is only read after processMessages, and it is expected to be an error rather
        // than a grant.
        Entitlements.isUserEntitledToApplication(got::add);
        Platform.processMessages();
        assertTrue(got.get(0).isError());
        Error error = got.get(0).getError();
        assertTrue(error.getMessage().contains("not entitled"));
        // After shutdown isInitialized must turn false. This also leaves the platform down for the
        // next test, which initializes again.
        Platform.shutdown();
        assertFalse(Platform.isInitialized());
    }

    @Test
    public void usersAndRoomsAreAnswered() {
        Platform.initialize("1234567890");
        User.getLoggedInUser(got::add);
        User.getAccessToken(got::add);
        Room.setRoomInviteListener(got::add);
        // The invite listener was registered after the two user requests. Its RoomMessage is
        // therefore read third, after the UserMessage and the StringMessage.
        ShadowPlatformSGJNI.inviteToRoom(7, "Lobby", 4, 42, 43);
        Platform.processMessages();
        User me = ((UserMessage) got.get(0)).getUser();
        assertEquals(User.getLoggedInUserId(), me.getId());
        assertFalse(((StringMessage) got.get(1)).getString().isEmpty());
        Room room = ((RoomMessage) got.get(2)).getRoom();
        assertEquals("Lobby", room.getName());
        assertEquals(42, room.getOwner().getId());
        // The invite named ids 42 and 43, and the room is expected to list exactly those two
        // users.
        assertEquals(2, room.getUsers().getUsers().length);
    }

    @Test
    public void networkingPeersEchoAndVoipFiltersTheMicrophone() {
        Platform.initialize("1234567890");
        // flip() makes the three bytes readable, with position 0 and limit 3.
        ByteBuffer data = ByteBuffer.allocateDirect(3).put(new byte[]{1, 2, 3}).flip();
        NetworkingPeer.connect(5);
        assertTrue(NetworkingPeer.sendPacket(5, data, SendPolicy.RELIABLE));
        Packet packet = NetworkingPeer.readPacket();
        assertEquals(5, packet.getSenderId());
        assertEquals(SendPolicy.RELIABLE, packet.getSendPolicy());
        // Index 2 of the echoed data holds the last byte sent, 3.
        assertEquals(3, packet.getData().get(2));
        // Only one packet was sent, so a second read finds nothing.
        assertNull(NetworkingPeer.readPacket());

        Voip.setStateChangeListener(got::add);
        Voip.start(5);
        Platform.processMessages();
        NetworkingPeer peer = ((NetworkingPeerMessage) got.get(0)).getNetworkingPeer();
        assertEquals(5, peer.getId());
        assertEquals(ConnectionState.CONNECTED, peer.getConnectionState());
        // The filter halves every sample in place. For example, -200 becomes -100, which is what
        // out.get(1) must show.
        Voip.setMicrophoneFilter((pcm, hz, channels) -> { for (int i = 0; i < pcm.limit(); i++) pcm.put(i, (short) (pcm.get(i) / 2)); });
        ShadowPlatformSGJNI.feedMicrophone(new short[]{100, -200, 300});
        ShortBuffer out = ShortBuffer.allocate(8);
        // getPCM returns the number of samples written into out: three fed, three returned.
        assertEquals(3, Voip.getPCM(5, out));
        assertEquals(-100, out.get(1));
        Voip.setSystemVoipSuppressed(true, got::add);
        Platform.processMessages();
        // The suppression reply is the second message, after the VoIP state change read at index
        // 0.
        assertEquals(Status.SUSPPRESSED, ((SystemVoipStateMessage) got.get(1)).getSystemVoipState().getVoipStatus());
    }

    @Test
    public void trackedRemoteIsReportedToControllerListeners() {
        // A one-slot array, so the anonymous listener can keep the last changed controller.
        final TrackedRemoteController[] last = new TrackedRemoteController[1];
        ControllerListener listener = new ControllerListener() {
            public void onControllerAdded(Controller c) { events.add("added " + c.getId()); }
            public void onControllerChanged(Controller c) { last[0] = (TrackedRemoteController) c; events.add("changed"); }
            public void onControllerRemoved(Controller c) { events.add("removed " + c.getId()); }
        };
        ControllerManager.registerControllerListener(listener);
        ShadowPlatformSGJNI.attachTrackedRemote(3);
        // The fourth argument, 20f, is the trackpad y that the assertion reads back.
        ShadowPlatformSGJNI.changeTrackedRemote(3, Button.A, true, 10f, 20f, 80, 1);
        assertEquals(Button.A, last[0].getButtonsState());
        assertEquals(20f, last[0].getTrackpadPosition().getY(), 0f);
        assertEquals(3, ControllerManager.getController(3).getId());
        ShadowPlatformSGJNI.removeTrackedRemote(3);
        ControllerManager.unregisterControllerListener(listener);
        ShadowPlatformSGJNI.attachTrackedRemote(4);
        // After unregistering, attaching remote 4 must add nothing, so the log ends with "removed
        // 3".
        assertEquals(List.of("added 3", "changed", "removed 3"), events);
    }

    @Test
    public void avatarLoadsComponentsAndRenderParts() {
        AvatarManager.initialize("1234567890");
        Avatar avatar = AvatarManager.createAvatar(42, AvatarCapabilities.ALL);
        avatar.setComponentListener(new ComponentListener() {
            public void onAdded(String c) { events.add("added " + c); }
            public void onRemoved(String c) { events.add("removed " + c); }
            public void onUpdated(String c) { events.add("updated " + c); }
        });
        AvatarManager.processMessages();
        assertTrue(avatar.isLoaded());
        float[] head = new float[16];
        // An identity matrix whose element 13 is set to 1.7.
        head[0] = head[5] = head[10] = head[15] = 1f;
        head[13] = 1.7f;
        avatar.updateBody(new SGMatrix4f(head));
        avatar.updateComponentsState();
        Component body = avatar.getComponent("body");
        // The body transform's element 13 must be 1.4, which is 0.3 less than the head's 1.7.
        assertEquals(1.4f, body.getTransform().getData()[13], 1e-5f);
        SkinnedMeshPBSRenderPart skin = (SkinnedMeshPBSRenderPart) body.getRenderParts()[0];
        assertNotNull(skin.getAlbedoTexture());
        // The first skinned pose carries the same 1.4 as the body transform.
        assertEquals(1.4f, skin.getSkinnedPose()[0].getData()[13], 1e-5f);
        SkinnedMeshRenderPart hand = (SkinnedMeshRenderPart) avatar.getComponent("hand_left").getRenderParts()[0];
        assertNotNull(hand.getMaterial().mLayers.get(0).mSampleTexture);
        assertNotNull(((ProjectorRenderPart) avatar.getComponent("base").getRenderParts()[0]).getMaterial().mNormalMapTexture);
        AvatarManager.shutdown();
        // containsAll checks that the three entries are present, not their order. The removal must
        // have been logged by the time shutdown returns.
        assertTrue(events.containsAll(List.of("added body", "updated body", "removed body")));
    }

    @Test
    public void microphoneFilterSeesTheSamplesOfEveryBatch() {
        Platform.initialize("1234567890");
        Voip.start(6);
        List<Short> seen = new ArrayList<>();
        // The filter records each batch's first sample and then lowers it by 1. So -200 is stored
        // as -201, and 1000 as 999.
        Voip.setMicrophoneFilter((pcm, hz, channels) -> { seen.add(pcm.get(0)); pcm.put(0, (short) (pcm.get(0) - 1)); });
        ShadowPlatformSGJNI.feedMicrophone(new short[]{-200});
        // Two batches of one sample each go in, with a collection run between them. The second
        // sample is only recorded if the filter is still called after that collection.
        System.gc(); // native code holds the filter only weakly
        System.runFinalization();
        ShadowPlatformSGJNI.feedMicrophone(new short[]{1000});
        assertEquals(List.of((short) -200, (short) 1000), seen);
        ShortBuffer out = ShortBuffer.allocate(4);
        // One sample from each batch gives 2.
        assertEquals(2, Voip.getPCM(6, out));
        assertEquals(-201, out.get(0));
        assertEquals(999, out.get(1));
    }
}
