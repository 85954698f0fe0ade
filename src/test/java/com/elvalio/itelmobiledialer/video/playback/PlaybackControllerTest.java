/*
 * Feeds hand-built RTP packets to the H.264 and H.263 playback controllers. Each controller is
 * wired to a DefaultVideoPlayer whose shadow decoder records every input, and the recorded frames,
 * joined as hex, are compared with the expected reassembly.
 */
package com.elvalio.itelmobiledialer.video.playback;

import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.video.player.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    final List<byte[]> decoded = new ArrayList<>();

    VideoPlayer player(int codecType, String mime) {
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 16, 0, (in, out) -> {
            decoded.add(new byte[in.remaining()]);
            in.get(decoded.get(decoded.size() - 1));
        }));
        VideoPlayer player = new DefaultVideoPlayer(codecType, null);
        player.setSurface(new RenderingSurface(new ShadowSurfaceView.FakeSurfaceHolder()));
        player.start();
        return player;
    }

    static byte[] rtp(int seq, int time, boolean marker, String payload) {
        // Builds a 12-byte header: 80, then e0 with the marker or 60 without (type 96), the 2-byte
        // sequence, a timestamp whose low byte is time, and a zero SSRC; e.g. rtp(1, 2, true, ...)
        // starts 80e00001 00000002 00000000.
        return HexFormat.of().parseHex(String.format("80%s%04x000000%02x00000000", marker ? "e0" : "60", seq, time) + payload);
    }

    /** Frames come whole in sequence order across the wrap; one with a lost packet is dropped, a late packet ignored; RFC 2190
     *  headers of mode A and B go, SBIT bits join the byte the packet before ended with. */
    @Test
    public void framesReassembledDespiteReorderAndLoss() {
        PlaybackController c = new H264PlaybackController(player(264, "video/avc"));
        c.receive(rtp(65534, 1, true, "410102"));       // A
        c.receive(rtp(65535, 2, false, "7c850a0b"));    // B: FU-A start, end, middle
        c.receive(rtp(1, 2, true, "7c450d"));
        c.receive(rtp(0, 2, false, "7c050c"));
        c.receive(rtp(2, 3, false, "4103"));            // C, 3 lost
        c.receive(rtp(4, 3, true, "4105"));
        c.receive(rtp(5, 4, true, "4107"));             // D
        c.receive(rtp(3, 3, false, "4104"));            // too late
        c = new H263PlaybackController(player(263, "video/3gpp"));
        c.receive(rtp(7, 1, false, "04000000" + "000080f0"));         // mode A, EBIT 4
        c.receive(rtp(8, 1, true, "a000000000000000" + "0abc"));      // mode B, SBIT 4
        // A gains a start code. B's 7c and 85 give NAL header 7c & e0 | 05 = 65, with parts
        // ordered 65535, 0, 1. C is missing 3 and is dropped. 0x04 gives EBIT 4 and 0xa0 gives
        // SBIT 4, so f0 and the low nibble of 0a join into fa.
        assertEquals("00000001410102 00000001650a0b0c0d 000000014107 000080fabc",
                String.join(" ", decoded.stream().map(HexFormat.of()::formatHex).toList()));
    }
}
