/*
 * Lets the player pick one of six avatars and sends the choice to the server. Each thumbnail view
 * is mapped to an avatar number and a face drawable. Tapping a thumbnail makes it the only
 * selected view and shows its face in the large preview. The select button finds the selected
 * view, sends a ChooseAvatarVO with its number through CommunicationService, calls the event
 * manager's lockFire with PlayerMenuActivity's lock name, opens that screen and finishes this one.
 */
package velnezo.android.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.IdentityHashMap;
import java.util.Map;

import velnezo.android.R;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.CommunicationService;
import velnezo.android.service.FontService;
import velnezo.game.messaging.vo.ChooseAvatarVO;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Activity for choosing user avatar.
 * 
 */
public class PersonChooseActivity extends RoboActivity {

    @InjectView(R.id.currentCharacter)
    private ImageView currentCharacter;

    @InjectView(R.id.character1)
    private ImageView character1View;

    @InjectView(R.id.character2)
    private ImageView character2View;

    @InjectView(R.id.character3)
    private ImageView character3View;

    @InjectView(R.id.character4)
    private ImageView character4View;

    @InjectView(R.id.character5)
    private ImageView character5View;

    @InjectView(R.id.character6)
    private ImageView character6View;

    @InjectView(R.id.selectTitleText)
    private TextView selectTitleText;

    @InjectView(R.id.selectCharacterButton)
    private Button selectCharacterButton;

    @Inject
    private CommunicationService communicationService;

    @Inject
    private FontService fontService;

    @Inject
    private GlobalEventManager globalEventManager;

    /**
     * Keyed by view identity and sized for the six avatar views. It is filled in onCreate after
     * setContentView, because the injected views exist only after the layout is set.
     */
    private final Map<ImageView, CharacterDescriptor> avatarIdMap = new IdentityHashMap<ImageView, CharacterDescriptor>(
            6);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose);

        // Avatar numbers 1 to 6 follow the view order. For example, tapping character4 sends
        // avatar 4 and previews woman1_face_01.
        avatarIdMap.put(character1View, new CharacterDescriptor(1,
                R.drawable.man1_face_01));
        avatarIdMap.put(character2View, new CharacterDescriptor(2,
                R.drawable.man2_face_01));
        avatarIdMap.put(character3View, new CharacterDescriptor(3,
                R.drawable.man3_face_01));
        avatarIdMap.put(character4View, new CharacterDescriptor(4,
                R.drawable.woman1_face_01));
        avatarIdMap.put(character5View, new CharacterDescriptor(5,
                R.drawable.woman2_face_01));
        avatarIdMap.put(character6View, new CharacterDescriptor(6,
                R.drawable.woman3_face_01));

        // The first avatar starts out selected, so the select button has a choice even before any
        // tap.
        this.character1View.setSelected(true);
        loadGameFont();
        setupClickHandlers();
    }

    private void loadGameFont() {
        Typeface tf = fontService.getCommunistTypeface();
        selectTitleText.setTypeface(tf);
    }

    private void setupClickHandlers() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every other selection first so that at most one view is selected, which
                // the select button's loop relies on.
                for (ImageView view : PersonChooseActivity.this.avatarIdMap
                        .keySet()) {
                    if (view.isSelected()) {
                        view.setSelected(false);
                    }
                }
                v.setSelected(true);
                // Only views from avatarIdMap get this listener, so this lookup always finds a
                // descriptor.
                CharacterDescriptor descr = avatarIdMap.get(v);
                currentCharacter.setImageResource(descr.getImageResourceId());
            }
        };

        for (ImageView view : avatarIdMap.keySet()) {
            view.setOnClickListener(listener);
        }
        selectCharacterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                // Scans all six entries for the selected view. With exactly one selected, the send
                // and screen change happen once, and with none, nothing happens.
                for (Map.Entry<ImageView, CharacterDescriptor> entry : PersonChooseActivity.this.avatarIdMap
                        .entrySet()) {
                    if (entry.getKey().isSelected()) {
                        final CharacterDescriptor descr = entry.getValue();
                        ChooseAvatarVO vo = new ChooseAvatarVO(descr
                                .getAvatarId());
                        PersonChooseActivity.this.communicationService
                                .sendMessage(ChooseAvatarVO.TYPE, vo);
                        // lockFire with PlayerMenuActivity's lock name is called before that
                        // screen starts, the same way MainActivity opens FightActivity.
                        globalEventManager.lockFire(PlayerMenuActivity.LOCK_NAME);
                        Intent intent = new Intent(PersonChooseActivity.this,
                                PlayerMenuActivity.class);
                        startActivity(intent);
                        // Finishing here removes the chooser from the back stack, so back from the
                        // player menu skips it.
                        PersonChooseActivity.this.finish();
                    }

                }

            }
        });
    }

    /**
     * Pairs the number sent to the server with the drawable shown in the preview. Both are fixed
     * when the object is constructed.
     */
    private class CharacterDescriptor {
        private int avatarId;
        private int imageResourceId;

        public CharacterDescriptor(int avatarId, int imageResourceId) {
            this.avatarId = avatarId;
            this.imageResourceId = imageResourceId;
        }

        public int getAvatarId() {
            return avatarId;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }
    }
}
