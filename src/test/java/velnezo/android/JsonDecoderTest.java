package velnezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velnezo.android.service.JsonDecoder;
import velnezo.android.service.MessageVO;
import velnezo.game.vo.BetPlayerVO;

@RunWith(RobolectricTestRunner.class)
public class JsonDecoderTest {

    @Test
    public void framedMessageBecomesItsVO() {
        DecoderEmbedder<MessageVO> decoder = new DecoderEmbedder<MessageVO>(
                new DelimiterBasedFrameDecoder(8192, Delimiters.nulDelimiter()), new StringDecoder(), new JsonDecoder());
        String wire = "{\"type\":\"bet_player\",\"data\":{\"playerId\":7,\"bet\":50,\"bank\":300}}\u0000"
                + "{\"type\":\"unknown\",\"data\":{}}\u0000";
        decoder.offer(ChannelBuffers.copiedBuffer(wire, StandardCharsets.UTF_8));

        MessageVO bet = decoder.poll();
        assertEquals("bet_player", bet.getType());
        BetPlayerVO vo = (BetPlayerVO) bet.getData();
        assertEquals(Long.valueOf(7), vo.getPlayerId());
        assertEquals(50, vo.getBet());
        assertEquals(300, vo.getBank());

        MessageVO unknown = decoder.poll();
        assertEquals("unknown", unknown.getType());
        assertTrue(unknown.getData() == null);
    }
}
