/*
 * Turns each text frame from the server into a MessageVO whose data is already the matching value
 * object. The constructor maps every known message type string to its class and registers this
 * object as Gson's adapter for MessageVO. decode hands the frame to Gson, which calls back into
 * deserialize, where the envelope's "type" picks the class used to parse "data". Types missing
 * from the map give a message with its type set and its data left null.
 */
package velnezo.android.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

import velnezo.game.vo.AllInPlayerVO;
import velnezo.game.vo.AndroidPurchaseConfirmVO;
import velnezo.game.vo.AndroidShopItemsVO;
import velnezo.game.vo.BetPlayerVO;
import velnezo.game.vo.BetStateVO;
import velnezo.game.vo.CheckBetPlayerVO;
import velnezo.game.vo.ChooseAvatarStateVO;
import velnezo.game.vo.CurrentBetPlayerVO;
import velnezo.game.vo.CurrentShotPlayerVO;
import velnezo.game.vo.DailyAwardVO;
import velnezo.game.vo.DeadPlayerVO;
import velnezo.game.vo.FoldPlayerVO;
import velnezo.game.vo.GameInitVO;
import velnezo.game.vo.JoinPlayerVO;
import velnezo.game.vo.KickOffVO;
import velnezo.game.vo.LoseStateVO;
import velnezo.game.vo.NoBetVO;
import velnezo.game.vo.NoGameVO;
import velnezo.game.vo.PendingStateVO;
import velnezo.game.vo.PlayerExpUpdateVO;
import velnezo.game.vo.ServerVersionVO;
import velnezo.game.vo.ShotWaitStateVO;
import velnezo.game.vo.StartGameVO;
import velnezo.game.vo.StartRoundVO;
import velnezo.game.vo.SurvivedPlayerVO;
import velnezo.game.vo.TopPlayersVO;
import velnezo.game.vo.TournamentFinishedVO;
import velnezo.game.vo.UpdatePlayerVO;
import velnezo.game.vo.WinStateVO;

public class JsonDecoder extends OneToOneDecoder implements JsonDeserializer<MessageVO> {
    /**
     * Keys must match the server's type strings exactly as written. A new message type needs an
     * entry here before its payload can reach observers, because CommunicationServiceImpl fires
     * the data object itself.
     */
    private final Map<String, Class<?>> typeRegistry = new HashMap<String, Class<?>>();

    private final GsonBuilder gsonBuilder = new GsonBuilder();

    public JsonDecoder() {
        typeRegistry.put("chat_message", ChatMessageVO.class);
        typeRegistry.put("player_exp_update", PlayerExpUpdateVO.class);
        typeRegistry.put("daily_award", DailyAwardVO.class);
        typeRegistry.put("server_version", ServerVersionVO.class);
        typeRegistry.put("send_android_shop_items", AndroidShopItemsVO.class);
        typeRegistry.put("android_purchase_confirm", AndroidPurchaseConfirmVO.class);
        typeRegistry.put("all_in_player", AllInPlayerVO.class);
        typeRegistry.put("current_shot_player", CurrentShotPlayerVO.class);
        typeRegistry.put("dead_player", DeadPlayerVO.class);
        typeRegistry.put("bet_state", BetStateVO.class);
        typeRegistry.put("game_init", GameInitVO.class);
        typeRegistry.put("join_player", JoinPlayerVO.class);
        typeRegistry.put("kickoff", KickOffVO.class);
        typeRegistry.put("no_bet", NoBetVO.class);
        typeRegistry.put("no_game", NoGameVO.class);
        typeRegistry.put("penging_state", PendingStateVO.class);
        typeRegistry.put("shot_wait_state", ShotWaitStateVO.class);
        typeRegistry.put("start_game", StartGameVO.class);
        typeRegistry.put("win", WinStateVO.class);
        typeRegistry.put("start_round", StartRoundVO.class);
        typeRegistry.put("check_bet_player", CheckBetPlayerVO.class);
        typeRegistry.put("current_bet_player", CurrentBetPlayerVO.class);
        typeRegistry.put("fold_player", FoldPlayerVO.class);
        typeRegistry.put("lose", LoseStateVO.class);
        typeRegistry.put("top_players", TopPlayersVO.class);
        typeRegistry.put("update_player", UpdatePlayerVO.class);
        typeRegistry.put("bet_player", BetPlayerVO.class);
        typeRegistry.put("choose_avatar_state", ChooseAvatarStateVO.class);
        typeRegistry.put("survived_player", SurvivedPlayerVO.class);
        typeRegistry.put("tournament_finished", TournamentFinishedVO.class);
        typeRegistry.put("auth", AuthVO.class);

        // After this, any Gson built from the builder routes MessageVO values to deserialize,
        // including the Gson that parses the inner data.
        gsonBuilder.registerTypeAdapter(MessageVO.class, this);
    }


    @Override
    public MessageVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        MessageVO messageVO = new MessageVO();

        JsonObject jsonObject = json.getAsJsonObject();
        // The envelope must be a JSON object that carries "type"; apart from "data", its other
        // fields are ignored.
        JsonElement jsonTypeElement = jsonObject.get("type");
        messageVO.setType(jsonTypeElement.getAsString());

        JsonElement jsonDataElement = jsonObject.get("data");

        // Every incoming message is logged in full at debug level, auth replies included.
        Log.d("> json", json.toString());

        Class<?> clazz = typeRegistry.get(messageVO.getType());

        if (clazz != null) {
            // A fresh Gson is built from the shared builder for each parse.
            Gson gson = gsonBuilder.create();
            Object fromJson = gson.fromJson(jsonDataElement, clazz);
            messageVO.setData(fromJson);
        }

        return messageVO;
    }


    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        Gson gson = gsonBuilder.create();
        // The cast holds because StringDecoder sits before this handler in the pipeline, so msg is
        // always the frame's text.
        return gson.fromJson((String) msg, MessageVO.class);
    }
}
