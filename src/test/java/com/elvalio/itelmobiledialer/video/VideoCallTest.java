/*
 * Fakes a phone's two cameras and video codecs with Robolectric shadows. It opens
 * VideoCallFrameActivity on a connected call whose static SIPProvider.rtpSocket is connected to a
 * local UDP peer, feeds camera frames and sends the RTP packets back. The check is that the
 * decoder receives exactly what the encoder produced. device(), surfaces(), cameraFrame() and the
 * encoded and decoded lists are shared with VideoCallerScreenTest. open() sets static call state
 * and close() resets it, and tests call close() between opens so each open starts fresh.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.view.*;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreen;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.video.encoding.*;
import com.elvalio.itelmobiledialer.video.playback.*;
import com.elvalio.itelmobiledialer.video.player.AlternateVideoPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    final AppHost host = new AppHost();
    /**
     * The codec callbacks add to these lists while the test reads them; encoded gets each encoder
     * output and decoded each decoder input.
     */
    final List<byte[]> encoded = new CopyOnWriteArrayList<>(), decoded = new CopyOnWriteArrayList<>();
    DatagramSocket peer;

    /** The phone: 2 cameras; per type an encoder (a header, 3000 input bytes), a decoder and a software one. */
    void device() {
        for (int id = 0; id < 2; id++) ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
        // The avc encoder's output is 00 00 00 01 67 00 00 00 01 65 followed by the 3000 frame
        // bytes; the h263 encoder's is 00 00 80 02 followed by the same bytes.
        codec("video/avc", "hw.avc.encoder", true, (in, out) -> encoded.add(encode(in, out, 0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x65)));
        codec("video/3gpp", "hw.h263.encoder", true, (in, out) -> encoded.add(encode(in, out, 0, 0, 0x80, 2)));
        for (String mime : new String[] {"video/avc", "video/3gpp"}) {
            // Each mime gets two decoders that both record their whole input: one registered under
            // the mime and one listed as a c2.android. codec.
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 16, 0, (in, out) -> decoded.add(get(in))));
            codec(mime, "c2.android." + mime, false, (in, out) -> decoded.add(get(in)));
        }
    }

    void codec(String mime, String name, boolean encoder, ShadowMediaCodec.CodecConfig.Codec codec) {
        // Each codec is listed with a 320x240 format of its mime and color format 19. With
        // CodecConfig(input size, output size, codec), encoders get 262144-byte input and
        // 65536-byte output buffers, and decoders get 65536-byte input and 0 output.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(encoder).setMediaFormat(MediaFormat.createVideoFormat(mime, 320, 240)).setColorFormats(new int[] {19}).build()).build());
        if (encoder) ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(1 << 18, 1 << 16, codec));
        else ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1 << 16, 0, codec));
    }

    static byte[] encode(ByteBuffer in, ByteBuffer out, int... head) {
        for (int b : head) out.put((byte) b);
        // Only 3000 of the 115200 frame bytes are taken: the limit moves to position + 3000, so
        // put copies just those bytes.
        in.limit(in.position() + 3000);
        out.put(in);
        // Flipping a duplicate reads out from 0 up to what was written without moving out itself;
        // the copy returned is what encoded records.
        return get(out.duplicate().flip());
    }

    static byte[] get(ByteBuffer in) {
        byte[] frame = new byte[in.remaining()];
        in.get(frame);
        return frame;
    }

    /** Opens the screen as VideoCallerScreen does, on a call whose media socket leads to peer. */
    VideoCallFrameActivity open(String codecType) throws Exception {
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // peer gets a free loopback port and a 2 s timeout, so a missing packet makes receive fail
        // instead of hang.
        peer.setSoTimeout(2000);
        // rtpSocket binds the same address and connects to peer, so everything the screen sends
        // reaches peer.
        SIPProvider.rtpSocket = new DatagramSocket(0, peer.getLocalAddress());
        SIPProvider.rtpSocket.connect(peer.getLocalSocketAddress());
        SIPProvider.phoneState = CallState.CONNECTED;
        VideoCallFrameActivity activity = host.launch(VideoCallFrameActivity.class,
                new Intent().putExtra("number", "8801000000001").putExtra("codec_type", codecType));
        return surfaces(activity);
    }

    /** The screen's surfaces come up: the camera, the encoder and the player start. */
    static VideoCallFrameActivity surfaces(VideoCallFrameActivity activity) {
        // Calls surfaceCreated on a copy of each view's callback list, so callbacks that change
        // the list meanwhile do not disturb the loop.
        for (SurfaceView view : new SurfaceView[] {activity.cameraPreviewView, activity.videoPlayerView})
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()))
                callback.surfaceCreated(view.getHolder());
        return activity;
    }

    /** The camera takes a frame (320x240, all 7). */
    static void cameraFrame() {
        // The frame is 115200 bytes: 320*240 luma plus half that again for chroma (12 bits a
        // pixel), every byte 7.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 7);
        // The camera is read from CameraManager's static field, so surfaces() must have opened it
        // first; the frame goes to whatever preview callback the screen registered.
        shadowOf((Camera) ReflectionHelpers.getStaticField(CameraManager.class, "camera")).invokePreviewCallback(frame);
    }

    @After
    public void close() {
        // Resets the static call state so the next open, in this test or the next, starts from
        // scratch; the null checks let it run when nothing was opened.
        VideoCallFrameActivity.sendKillBroadcast(host.app, "call over");
        host.step();
        if (peer != null) peer.close();
        if (SIPProvider.rtpSocket != null) SIPProvider.rtpSocket.close();
        SIPProvider.phoneState = CallState.READY;
        host.close();
    }

    /** Camera frames leave as RTP, the peer echoes them (all but the first in reverse), the player (then the fallback) decodes them whole. */
    @Test
    public void framesGoOutAsRtpAndEchoedOnesReachThePlayer() throws Exception {
        device();
        // Each row holds the codec_type extra, the RTP payload type, the expected encoder class
        // and the expected playback controller class.
        Object[][] codecs = {{"264", 96, H264Encoder.class, H264PlaybackController.class}, {"2631998", 97, H263Encoder.class, H2631998PlaybackController.class}};
        for (Object[] c : codecs) {
            VideoCallFrameActivity activity = open((String) c[0]);
            assertEquals(c[2], activity.encoder.getClass());
            assertEquals(c[3], activity.playbackController.getClass());
            for (int round = 0; round < 2; round++) {
                encoded.clear();
                cameraFrame();
                List<DatagramPacket> packets = new ArrayList<>();
                DatagramPacket p;
                do {
                    peer.receive(p = new DatagramPacket(new byte[2000], 2000));
                    assertEquals(c[1], p.getData()[1] & 0x7f);
                    packets.add(p);
                } while (p.getData()[1] >= 0);
                // All but the first packet go back reversed, e.g. packets 1,2,3 are sent as 1,3,2,
                // so the marker packet arrives before the ones it ends and the receiver must
                // reorder by sequence number.
                Collections.reverse(packets.subList(1, packets.size()));
                for (DatagramPacket q : packets)
                    peer.send(new DatagramPacket(q.getData(), q.getLength(), SIPProvider.rtpSocket.getLocalSocketAddress()));
                assertTrue(host.runUntil(3000, () -> !decoded.isEmpty()));
                // One encoder output must come out of the decoder whole, header bytes included.
                assertArrayEquals(encoded.get(0), decoded.remove(0));
                // The open-decoder broadcast switches the screen to AlternateVideoPlayer, so round
                // 1 sends the same frames through that player.
                VideoCallFrameActivity.sendOpenDecoderBroadcast(activity);
                host.step();
            }
            assertEquals(AlternateVideoPlayer.class, activity.videoPlayer.getClass());
            close();
        }
        VideoCallFrameActivity activity = open("263"); // no encoder: the screen closes
        assertTrue(activity.isFinishing());
        assertEquals(H263PlaybackController.class, activity.playbackController.getClass());
    }

    /** The player fills the width on screens taller than 4:3, else the height. */
    @Test
    public void playerSizeFollowsScreenShape() throws Exception {
        device();
        // Each row is width dp, height dp, expected width and expected height. 320x640 is taller
        // than 4:3, so the width stays 320 and the height is 320*4/3 = 426 truncated. 480x560 is
        // not, so the height stays 560 and the width is 560*3/4 = 420. mdpi makes dp equal px.
        for (int[] s : new int[][] {{320, 640, 320, 426}, {480, 560, 420, 560}}) {
            RuntimeEnvironment.setQualifiers("w" + s[0] + "dp-h" + s[1] + "dp-mdpi");
            SurfaceView player = open("264").videoPlayerView;
            assertEquals(s[2], player.getLayoutParams().width);
            assertEquals(s[3], player.getLayoutParams().height);
            close();
        }
    }

    /** With a camera and an encoder the service offers video, no "not supported" toast. */
    @Test
    public void serviceOffersVideoWithCameraAndEncoder() {
        device();
        // Launching SplashScreen and one step runs the app's start; with two cameras and
        // hw.avc.encoder present it must enable video, show no toast and store that encoder's name
        // in MobileDialer preferences.
        host.launch(SplashScreen.class, null);
        host.step();
        assertTrue(VideoUtils.videoEnabled);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("hw.avc.encoder", host.app.getSharedPreferences("MobileDialer", 0).getString("video_selected_codec_for_next_run_for_h264", ""));
    }
}
