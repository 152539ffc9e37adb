package velnezo.android.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class JsonEncoder extends OneToOneEncoder {
    private final GsonBuilder gsonBuilder = new GsonBuilder();

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        Gson gson = gsonBuilder.create();
        // auth messages carry the auth key, keep them out of the log
        boolean sensitive = msg instanceof MessageVO && "auth".equals(((MessageVO) msg).getType());
        if (!sensitive) {
            Log.d("msg >", msg.toString());
        }
        String json = gson.toJson(msg);
        if (!sensitive) {
            Log.d("json >", json);
        }
        return json + "\u0000";
    }
}
