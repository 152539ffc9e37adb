/*
 * Runs the match screen for a betting-and-revolver game. Server messages arrive as typed events
 * through the global event manager, and each has a listener here that redraws the row of character
 * views, the bank and money texts, the countdowns, and the pane shown by a view flipper with six
 * panes. Listeners are registered in onStart and removed in onStop, and a static reference to the
 * last started instance lets a new instance unregister the old one first. The player's choices go
 * back through the communication service as typed messages, and the screen then returns to the
 * fight pane. Animated steps take a named fire lock on the event manager and release it when their
 * animation or timer ends, and game outcomes start another activity and finish this one.
 */
package velnezo.android.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import velnezo.android.R;
import velnezo.android.component.AnimationDrawableListener;
import velnezo.android.component.CharacterDescriptor;
import velnezo.android.component.CharacterView;
import velnezo.android.component.ScheduledTimer;
import velnezo.android.event.ActivityEventListener;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.ActivitySupportService;
import velnezo.android.service.ApplicationSettingsService;
import velnezo.android.service.CharacterService;
import velnezo.android.service.CommunicationService;
import velnezo.android.service.FontService;
import velnezo.android.service.PlayerService;
import velnezo.android.service.RevolverMechanics;
import velnezo.android.service.SoundService;
import velnezo.game.messaging.vo.MakeAllInVO;
import velnezo.game.messaging.vo.MakeBetVO;
import velnezo.game.messaging.vo.MakeCallVO;
import velnezo.game.messaging.vo.MakeCheckVO;
import velnezo.game.messaging.vo.MakeFoldVO;
import velnezo.game.messaging.vo.PlayNowVO;
import velnezo.game.vo.AbstractBetState;
import velnezo.game.vo.AllInPlayerVO;
import velnezo.game.vo.BetPlayerVO;
import velnezo.game.vo.BetStateVO;
import velnezo.game.vo.CheckBetPlayerVO;
import velnezo.game.vo.ChooseAvatarStateVO;
import velnezo.game.vo.CurrentBetPlayerVO;
import velnezo.game.vo.CurrentShotPlayerVO;
import velnezo.game.vo.DailyAwardVO;
import velnezo.game.vo.DeadPlayerVO;
import velnezo.game.vo.FoldPlayerVO;
import velnezo.game.vo.JoinPlayerVO;
import velnezo.game.vo.KickOffVO;
import velnezo.game.vo.LoseStateVO;
import velnezo.game.vo.NoBetVO;
import velnezo.game.vo.NoGameVO;
import velnezo.game.vo.PendingStateVO;
import velnezo.game.vo.PlayerProfileOverviewVO;
import velnezo.game.vo.PlayerVO;
import velnezo.game.vo.RestoreStateVO;
import velnezo.game.vo.ShotWaitStateVO;
import velnezo.game.vo.StartGameVO;
import velnezo.game.vo.StartRoundVO;
import velnezo.game.vo.SurvivedPlayerVO;
import velnezo.game.vo.TournamentFinishedVO;
import velnezo.game.vo.WinStateVO;

import roboguice.activity.RoboActivity;
import roboguice.event.EventListener;
import roboguice.inject.InjectView;

public class FightActivity extends RoboActivity {

    /**
     * Fire lock name released in onWindowFocusChanged on each gain or loss of window focus.
     */
    public static final String LOCK_NAME = "fightActivity";

    /**
     * Boolean intent extra read once in onStart; when true, a tournament start request is sent to
     * the server.
     */
    public static final String LAUNCH_TOURNAMENT_PARAM = "launch_tournament";
    /**
     * Boolean intent extra read once in onStart; when true, a play-now request is sent.
     */
    public static final String LAUNCH_GAME_PARAM = "launch_game";

    /**
     * Six panes selected by index: 0 fight, 1 revolver, 2 round banner, 3 bet setup, 4 no-bet, 5
     * tournament round banner.
     */
    @InjectView(R.id.fightFlipper)
    private ViewFlipper viewFlipper;

    /**
     * Shows the shot countdown on the revolver pane; only showShotTurn's timer writes to it.
     */
    @InjectView(R.id.revolverTimer)
    private TextView revolverTimer;

    @InjectView(R.id.characterScaryImage)
    private ImageView characterScaryImage;

    @InjectView(R.id.revolverImage)
    private ImageView revolverImage;

    @InjectView(R.id.revolverView)
    private View revolverView;

    @InjectView(R.id.moneyText)
    private TextView moneyText;

    @InjectView(R.id.gameInfo)
    private TableLayout gameInfo;

    @InjectView(R.id.nobetText)
    private TextView nobetText;

    @InjectView(R.id.nobetShopButton)
    private Button nobetShopButton;

    @InjectView(R.id.backNobetButton)
    private Button backNobetButton;

    @InjectView(R.id.roundNumberText)
    private TextView roundNumberText;

    @InjectView(R.id.roundTitleText)
    private TextView roundTitleText;

    @InjectView(R.id.tournamentRoundNumberText)
    private TextView tournamentRoundNumberText;

    @InjectView(R.id.tournamentTitleText)
    private TextView tournamentTitleText;

    @InjectView(R.id.tournamentRoundTitleText)
    private TextView tournamentRoundTitleText;

    @InjectView(R.id.bankText)
    private TextView bankText;

    /**
     * Holds only CharacterView children, one per player; findByPlayerId and the loops over it cast
     * every child to that type.
     */
    @InjectView(R.id.charactersView)
    private LinearLayout charactersView;

    @InjectView(R.id.fightView)
    private RelativeLayout fightLayout;

    /**
     * Progress runs from 0 to maxBet - minBet and is read as an offset above minBet.
     */
    @InjectView(R.id.betSeekBar)
    private SeekBar betSeekBar;

    @InjectView(R.id.setupBetBtn)
    private Button setupBetBtn;

    @InjectView(R.id.backBetButton)
    private Button backBetButton;

    @InjectView(R.id.currentBetText)
    private TextView currentBetText;

    @InjectView(R.id.minBetText)
    private TextView minBetText;

    @InjectView(R.id.maxBetText)
    private TextView maxBetText;

    @InjectView(R.id.gameTimer)
    private TextView gameTimer;

    @InjectView(R.id.betTimer)
    private TextView betTimer;

    @InjectView(R.id.betButtonsView)
    private RelativeLayout betButtonsView;

    @InjectView(R.id.foldBtn)
    private Button foldBtn;

    @InjectView(R.id.checkBtn)
    private Button checkBtn;

    @InjectView(R.id.callBtn)
    private Button callBtn;

    @InjectView(R.id.betBtn)
    private Button betBtn;

    @InjectView(R.id.allInBtn)
    private Button allInBtn;

    @InjectView(R.id.bannerLayout)
    private LinearLayout bannerLayout;

    @Inject
    private SoundService soundService;

    @Inject
    private GlobalEventManager globalEventManager;

    @Inject
    private ActivitySupportService activitySupportService;

    @Inject
    private FontService fontService;

    @Inject
    private CharacterService characterService;

    @Inject
    private PlayerService playerService;

    @Inject
    private CommunicationService communicationService;

    /**
     * Created in onCreate, asked for a new ad on each switch to the bet layout, and destroyed in
     * onDestroy.
     */
    private AdView adView;

    /**
     * Lowest bet the server allows for the current turn; set only by updateBetScreen.
     */
    private long minBet;
    private long maxBet;
    /**
     * Amount sent with MakeBetVO; set by updateBetScreen and then by every seek bar change.
     */
    private long currentBet;

    /**
     * One countdown shared by the game, bet, shot and round-banner timers, so a new countdown
     * stops the one before it.
     */
    private ScheduledTimer gameTimerScheduler;

    /**
     * Indexed directly by the server's backgroundId in initFightScreen, so only ids 0 to 3 are
     * valid and any other id throws IndexOutOfBoundsException.
     */
    private final List<Integer> backgrounds = Arrays.asList(R.drawable.background1, R.drawable.background2, R.drawable.background3, R.drawable.background4);

    /**
     * Tournament end: passes round, place and money to the tournament-lose screen along with the
     * scary head of the current player's avatar, then finishes this activity.
     */
    private final ActivityEventListener<TournamentFinishedVO> tournamentFinishEventListener = new ActivityEventListener<TournamentFinishedVO>(this) {
        @Override
        protected void executeEventInUI(TournamentFinishedVO event) {
            PlayerProfileOverviewVO cp = playerService.getCurrentPlayer();
            CharacterDescriptor descr = characterService.getDescriptor(cp.getAvatarId());
            Intent intent = new Intent(FightActivity.this, TournamentLoseActivity.class);
            intent.putExtra(TournamentLoseActivity.ROUND_PARAM, event.getRoundNo());
            intent.putExtra(TournamentLoseActivity.PLACE_PARAM, event.getPlace());
            intent.putExtra(TournamentLoseActivity.MONEY_PARAM, event.getMoney());
            intent.putExtra(TournamentLoseActivity.HEAD_PARAM, descr.getHeadScary());
            startActivity(intent);
            finish();
        }
    };

    /**
     * Locked while the daily award message is shown and unlocked in onStart, which runs again when
     * this activity returns to the foreground.
     */
    public static final String DAILY_AWARD_LOCK_NAME = "dailyAward_FightActivity";

    private final ActivityEventListener<DailyAwardVO> dailyAwardEventListener = new ActivityEventListener<DailyAwardVO>(this) {
        @Override
        protected void executeEventInUI(DailyAwardVO event) {
            // The lock is taken before the message screen starts, so it is already held when this
            // activity stops.
            globalEventManager.lockFire(DAILY_AWARD_LOCK_NAME);
            Intent intent = new Intent(FightActivity.this, MessageActivity.class);
            intent.putExtra(MessageActivity.TEXT_PARAM, "You have got daily money award $" + event.getMoneyAmount() + "!");
            intent.putExtra(MessageActivity.BUTTON_PARAM, MessageActivity.Buttons.OK);
            startActivity(intent);
        }
    };

    /**
     * The server asks for an avatar choice, so the match screen is replaced by the character
     * picker.
     */
    private final ActivityEventListener<ChooseAvatarStateVO> avatarEventListener = new ActivityEventListener<ChooseAvatarStateVO>(this) {
        @Override
        protected void executeEventInUI(ChooseAvatarStateVO event) {
            Intent intent = new Intent(FightActivity.this, PersonChooseActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Full bet-phase state: rebuilds players, background and bank, then shows the bet controls or
     * the waiting view.
     */
    private final EventListener<BetStateVO> betStateEventListener = new ActivityEventListener<BetStateVO>(this) {
        @Override
        protected void executeEventInUI(BetStateVO event) {
            initFightScreen(event.getPlayerVOs(), event.getBackgroundId(), event.getTotalBank());
            showBetState(event);
        }
    };

    /**
     * A player pulled the trigger on an empty chamber: plays the dry fire sound, stops and hides
     * the game countdown, and keeps its lock until the not-shot animation ends.
     */
    private final EventListener<SurvivedPlayerVO> survivedEventListener = new ActivityEventListener<SurvivedPlayerVO>(this) {
        @Override
        protected void executeEventInUI(SurvivedPlayerVO event) {
            Log.d("survivedEventListener", "survivedEventListener");
            switchToFightLayout();
            globalEventManager.lockFire("survivedEventListener");
            soundService.playDryfire();
            // Throws if no character view has this player id.
            final CharacterView component = findByPlayerId(event.getPlayerId());
            gameTimerScheduler.stop();
            gameTimer.setVisibility(View.INVISIBLE);
            component.showNotShooted(new AnimationDrawableListener() {
                @Override
                public void onFinish() {
                    globalEventManager.unlockFire("survivedEventListener");
                }
            });
        }
    };

    private final EventListener<CheckBetPlayerVO> checkBetEventListener = new ActivityEventListener<CheckBetPlayerVO>(this) {
        @Override
        protected void executeEventInUI(CheckBetPlayerVO event) {
            // Marks the player as having checked; money, bets and bank stay unchanged.
            CharacterView cv = findByPlayerId(event.getPlayerId());
            cv.showCheckStatus();
        }
    };

    private final EventListener<AllInPlayerVO> allInEventListener = new ActivityEventListener<AllInPlayerVO>(this) {
        @Override
        protected void executeEventInUI(AllInPlayerVO event) {
            CharacterView cv = findByPlayerId(event.getPlayerId());
            // The stake moves from the player's money to the bet shown on their view; the bank
            // text uses the server's total and is not summed here.
            cv.showAllInStatus();
            cv.addBet(event.getBet());
            cv.addMoney(-event.getBet());
            bankText.setText("$" + event.getBank());
        }
    };

    private final EventListener<NoBetVO> nobetEventListener = new ActivityEventListener<NoBetVO>(this) {

        @Override
        protected void executeEventInUI(NoBetVO event) {
            // The player can't afford a bet, so the no-bet pane with shop and back buttons is
            // shown.
            switchToNobetLayout();
        }
    };


    /**
     * Restores a match that is in its shooting phase, then starts the shot turn of the player
     * named by the server.
     */
    private final EventListener<ShotWaitStateVO> shotWaitEventListener = new ActivityEventListener<ShotWaitStateVO>(this) {

        @Override
        protected void executeEventInUI(ShotWaitStateVO event) {
            initFightScreen(event.getPlayerVOs(), event.getBackgroundId(), event.getBank());
            // initFightScreen has just made gameInfo visible, so the tournament hide must come
            // after that call.
            if (event.isTournament()) {
                gameInfo.setVisibility(View.INVISIBLE);
            }
            showTimer(event.getExpiredOn());
            showShotTurn(event.getCurrentPlayerId(), event.getExpiredOn());
        }
    };

    private final EventListener<BetPlayerVO> betEventListener = new ActivityEventListener<BetPlayerVO>(this) {
        @Override
        protected void executeEventInUI(BetPlayerVO event) {
            // Same bookkeeping as all-in, with the bet status label instead.
            CharacterView cv = findByPlayerId(event.getPlayerId());
            cv.showBetStatus();
            cv.addMoney(-event.getBet());
            cv.addBet(event.getBet());
            bankText.setText("$" + event.getBank());
        }
    };

    private final EventListener<FoldPlayerVO> foldEventListener = new ActivityEventListener<FoldPlayerVO>(this) {
        @Override
        protected void executeEventInUI(FoldPlayerVO event) {
            // The current player's own view is kept, so later lookups by their id, such as in the
            // lose handler, still find it.
            if (!playerService.getCurrentPlayer().getId().equals(event.getPlayerId())) {
                removePlayer(event.getPlayerId());
            }
        }
    };

    /**
     * Shows the round number for two seconds, then clears every player's bet and returns to the
     * fight pane; its lock is held for the whole two seconds.
     */
    private final EventListener<StartRoundVO> startRoundEventListener = new ActivityEventListener<StartRoundVO>(this) {

        @Override
        protected void executeEventInUI(StartRoundVO event) {
            globalEventManager.lockFire("startRoundEventListener");
            switchToRoundLayout(event.getRoundNo());
            // Stopping first keeps a running bet or shot countdown from still firing during the
            // banner.
            gameTimerScheduler.stop();
            gameTimerScheduler.run(2L, new ScheduledTimer.TimerListener() {
                @Override
                public void onFinish() {
                    for (int i = 0; i < charactersView.getChildCount(); i++) {
                        CharacterView ch = (CharacterView) charactersView.getChildAt(i);
                        ch.removeBet();
                    }
                    switchToFightLayout();
                    globalEventManager.unlockFire("startRoundEventListener");
                }
            });

        }
    };

    private final EventListener<CurrentBetPlayerVO> currentBetEventListener = new ActivityEventListener<CurrentBetPlayerVO>(this) {

        @Override
        protected void executeEventInUI(CurrentBetPlayerVO event) {
            // The bet turn moved to another player; showBetState decides whether the bet buttons
            // appear.
            showBetState(event);
        }
    };

    private final EventListener<NoGameVO> noGameEventListener = new ActivityEventListener<NoGameVO>(this) {
        @Override
        protected void executeEventInUI(NoGameVO event) {
            // The player menu's lock is taken before that activity is started, and it holds it
            // until released elsewhere.
            globalEventManager.lockFire(PlayerMenuActivity.LOCK_NAME);
            showPlayerMenuActivity();
        }
    };

    private final EventListener<StartGameVO> startGameEventListener = new ActivityEventListener<StartGameVO>(this) {
        @Override
        protected void executeEventInUI(StartGameVO event) {
            // Timeout checks run for the length of a game and are turned off again in the win and
            // lose handlers.
            communicationService.turnCheckTimeoutOn();
            initFightScreen(event.getPlayers(), event.getBackgroundId(), event.getBank());
            showTimer(event.getExpiredOn());
            // For a tournament, game info is hidden and the tournament round banner is shown for
            // two seconds over the game countdown just started.
            if (event.isTournament()) {
                gameInfo.setVisibility(View.INVISIBLE);
                switchToTournamentRoundLayout(event.getTournamentRoundNo());
                gameTimerScheduler.run(2L, new ScheduledTimer.TimerListener() {
                    @Override
                    public void onFinish() {
                        switchToFightLayout();
                    }
                });
            }
        }
    };

    private final EventListener<WinStateVO> winPlayerEventListener = new ActivityEventListener<WinStateVO>(this) {

        // Another player's win is ignored here; only the current player's win leads to the win
        // screen.
        @Override
        protected void executeEventInUI(WinStateVO event) {
            // Looked up before the id check, so a winner with no view throws even when it isn't
            // the current player.
            CharacterView characterView = findByPlayerId(event.getPlayerId());

            if (event.getPlayerId().equals(playerService.getCurrentPlayer().getId())) {
                switchToWinLayout(characterView.getHeadWinId(), event.getWinMoney());
                communicationService.turnCheckTimeoutOff();
            }
        }
    };

    private final EventListener<LoseStateVO> loseStateEventListener = new ActivityEventListener<LoseStateVO>(this) {

        @Override
        protected void executeEventInUI(LoseStateVO event) {
            // Uses the current player's own view, which the fold and dead handlers never remove,
            // to pick the scary head.
            CharacterView characterView = findByPlayerId(playerService.getCurrentPlayer().getId());
            switchToLoseLayout(characterView.getHeadScaryId(), event.getMoney());
            communicationService.turnCheckTimeoutOff();
        }
    };

    /**
     * A shot hit: plays the shot sound, stops and hides the countdown, and after the death
     * animation removes the player's view unless it is the current player.
     */
    private final EventListener<DeadPlayerVO> deadPlayerEventListener = new ActivityEventListener<DeadPlayerVO>(this) {

        @Override
        protected void executeEventInUI(DeadPlayerVO event) {
            switchToFightLayout();
            globalEventManager.lockFire("deadPlayerEventListener");
            soundService.playShot();
            // Captured as final so the animation callback can compare and remove it after this
            // handler has returned.
            final Long playerId = event.getDeadPlayer().getId();
            CharacterView player = findByPlayerId(playerId);
            gameTimerScheduler.stop();
            gameTimer.setVisibility(View.INVISIBLE);
            player.showDead(new AnimationDrawableListener() {

                @Override
                public void onFinish() {
                    if (!playerService.getCurrentPlayer().getId().equals(playerId)) {
                        removePlayer(playerId);
                    }
                    globalEventManager.unlockFire("deadPlayerEventListener");
                }
            });
        }
    };

    /**
     * Works out whose bet turn it is. For the current player, each of the five buttons is shown
     * only if its bit is set in the possible-bet-types mask; for a mask with the all-in and call
     * bits, only All-In and Call appear, and All-In is labelled with the minimum bet. Other
     * players' turns show the plain fight pane. The loop then starts the countdown on the turn
     * holder's view and resets any other view still in bet state to idle.
     */
    private void showBetState(AbstractBetState event) {
        if (event.getCurrentPlayer().getId().equals(playerService.getCurrentPlayer().getId())) {
            // Must run before the bet layout is shown, so the setup pane already has this turn's
            // range if Bet is chosen.
            updateBetScreen(event.getMinBet(), event.getMaxBet());
            if ((event.getPossibleBetTypes() & AbstractBetState.ALL_IN_TYPE) != 0) {
                allInBtn.setText("AllIn (" + event.getMinBet() + ")");
                allInBtn.setVisibility(View.VISIBLE);
            } else {
                allInBtn.setVisibility(View.GONE);
            }

            if ((event.getPossibleBetTypes() & AbstractBetState.BET_TYPE) != 0) {
                betBtn.setVisibility(View.VISIBLE);
            } else {
                betBtn.setVisibility(View.GONE);
            }

            if ((event.getPossibleBetTypes() & AbstractBetState.CALL_TYPE) != 0) {
                callBtn.setText("Call (" + event.getCallBet() + ")");
                callBtn.setVisibility(View.VISIBLE);
            } else {
                callBtn.setVisibility(View.GONE);
            }

            if ((event.getPossibleBetTypes() & AbstractBetState.CHECK_TYPE) != 0) {
                checkBtn.setVisibility(View.VISIBLE);
            } else {
                checkBtn.setVisibility(View.GONE);
            }

            if ((event.getPossibleBetTypes() & AbstractBetState.FOLD_TYPE) != 0) {
                foldBtn.setVisibility(View.VISIBLE);
            } else {
                foldBtn.setVisibility(View.GONE);
            }

            switchToBetLayout();

        } else {
            switchToFightLayout();
        }

        for (int i = 0; i < charactersView.getChildCount(); i++) {
            CharacterView cv = (CharacterView) charactersView.getChildAt(i);
            if (cv.getPlayerId().equals(event.getCurrentPlayer().getId())) {
                // Seconds left until the server's expiry time, converted by the player service.
                int seconds = playerService.getExpiredSeconds(event.getExpiredOn());
                gameTimer.setVisibility(View.VISIBLE);
                gameTimerScheduler.stop();
                // The countdown writes to both timers, since the player may be on the bet buttons
                // or on the setup pane.
                gameTimerScheduler.run(seconds, new ScheduledTimer.TimerListener() {
                    @Override
                    public void onTick(int seconds) {
                        String time = DateUtils.formatElapsedTime(seconds);
                        betTimer.setText(time);
                        gameTimer.setText(time);
                    }
                });
                cv.showBetState();
            } else if (cv.isInBetState()) {
                cv.showIdleState();
            }
        }

    }

    /**
     * Last started instance, kept so the next onStart can remove its observers first.
     */
    private static FightActivity previousActivity;

    private void showPlayerMenuActivity() {
        Intent intent = new Intent(this, PlayerMenuActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Hides the bet buttons, which overlay the fight pane, and shows pane 0.
     */
    private void switchToFightLayout() {
        betButtonsView.setVisibility(View.INVISIBLE);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Replaced on every switch to the revolver pane; the revolver touch listener hands every touch
     * to the current instance.
     */
    private RevolverMechanics revolverMechanics;

    /**
     * Shows the revolver pane with the given scary head. The new mechanics get a callback that
     * sends make_shot with an empty body and returns to the fight pane.
     */
    private void switchToVelnezoLayout(int headId) {
        characterScaryImage.setImageResource(headId);
        this.revolverMechanics = new RevolverMechanics(this, soundService, revolverImage, new Runnable() {

            @Override
            public void run() {
                communicationService.sendMessage("make_shot", Collections.emptyMap());
                switchToFightLayout();
            }
        });

        betButtonsView.setVisibility(View.INVISIBLE);
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Shows the round banner pane with the round number and hides the bet buttons.
     */
    private void switchToRoundLayout(int roundNumber) {
        betButtonsView.setVisibility(View.INVISIBLE);
        roundNumberText.setText(String.valueOf(roundNumber));
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * Shows the fight pane first, which hides the buttons, then requests a fresh banner ad and
     * shows the buttons on top.
     */
    private void switchToBetLayout() {
        switchToFightLayout();

        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

        betButtonsView.setVisibility(View.VISIBLE);
    }

    /**
     * Hands over to the win screen with the winner's win-head image and prize, and finishes this
     * activity.
     */
    private void switchToWinLayout(int headId, long winMoney) {
        Intent intent = new Intent(this, WinActivity.class);
        intent.putExtra(WinActivity.HEAD_PARAM, headId);
        intent.putExtra(WinActivity.MONEY_PARAM, winMoney);
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-over for a loss, using the scary head and the money lost.
     */
    private void switchToLoseLayout(int headId, long loseMoney) {
        Intent intent = new Intent(this, LoseActivity.class);
        intent.putExtra(LoseActivity.HEAD_PARAM, headId);
        intent.putExtra(LoseActivity.MONEY_PARAM, loseMoney);
        startActivity(intent);
        finish();
    }

    /**
     * Pane 3 holds the seek bar and the confirm button for a custom bet.
     */
    private void switchToBetSetupLayout() {
        betButtonsView.setVisibility(View.INVISIBLE);
        viewFlipper.setDisplayedChild(3);
    }

    /**
     * Unlike the other pane switches, this leaves the bet buttons' visibility as it is.
     */
    private void switchToNobetLayout() {
        viewFlipper.setDisplayedChild(4);
    }

    /**
     * Pane 5 shows the tournament round number in the game font.
     */
    private void switchToTournamentRoundLayout(int roundNumber) {
        tournamentRoundNumberText.setText(String.valueOf(roundNumber));
        viewFlipper.setDisplayedChild(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views marked with InjectView are only filled in once setContentView has run, so every
        // call using them comes after it.
        super.onCreate(savedInstanceState);

        // Keeps the display awake during countdowns and animations.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before the content view because no listener can run until onStart registers
        // them.
        gameTimerScheduler = new ScheduledTimer(this);
        setContentView(R.layout.fight);

        // init game font
        loadGameFont();

        // init views
        switchToFightLayout();

        // setup click listeners
        setupClickListeners();

        // banner ad
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // The ad view is built in code and added to the banner container; it loads nothing until
        // the first bet layout.
        bannerLayout.addView(adView);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Observers of an older instance are removed before this one registers, so one event is
        // never handled by two screens.
        Log.d("Fight", "start");

        if (previousActivity != null) {
            globalEventManager.unregisterObservers(previousActivity);
        }

        super.onStart();
        globalEventManager.registerObserver(this, TournamentFinishedVO.class, tournamentFinishEventListener);

        globalEventManager.registerObserver(this, ChooseAvatarStateVO.class, this.avatarEventListener);
        globalEventManager.registerObserver(this, BetStateVO.class, this.betStateEventListener);
        globalEventManager.registerObserver(this, ShotWaitStateVO.class, this.shotWaitEventListener);
        globalEventManager.registerObserver(this, PendingStateVO.class, this.pendingEventListener);
        globalEventManager.registerObserver(this, StartGameVO.class, this.startGameEventListener);

        globalEventManager.registerObserver(this, DailyAwardVO.class, dailyAwardEventListener);

        globalEventManager.registerObserver(this, LoseStateVO.class, loseStateEventListener);

        globalEventManager.registerObserver(this, CheckBetPlayerVO.class, checkBetEventListener);
        globalEventManager.registerObserver(this, NoBetVO.class, nobetEventListener);
        globalEventManager.registerObserver(this, AllInPlayerVO.class, allInEventListener);
        globalEventManager.registerObserver(this, BetPlayerVO.class, betEventListener);
        globalEventManager.registerObserver(this, FoldPlayerVO.class, foldEventListener);

        globalEventManager.registerObserver(this, KickOffVO.class, kickOffEventListener);
        globalEventManager.registerObserver(this, JoinPlayerVO.class, joinEventListener);
        globalEventManager.registerObserver(this, CurrentShotPlayerVO.class, currentShotEventListener);
        globalEventManager.registerObserver(this, WinStateVO.class, winPlayerEventListener);
        globalEventManager.registerObserver(this, DeadPlayerVO.class, deadPlayerEventListener);

        globalEventManager.registerObserver(this, NoGameVO.class, noGameEventListener);
        globalEventManager.registerObserver(this, StartRoundVO.class, startRoundEventListener);
        globalEventManager.registerObserver(this, CurrentBetPlayerVO.class, currentBetEventListener);
        globalEventManager.registerObserver(this, SurvivedPlayerVO.class, survivedEventListener);

        // Lets a held daily award message through once this screen is back in front.
        globalEventManager.unlockFire(DAILY_AWARD_LOCK_NAME);

        // Each launch flag sends its own message, so an intent with several flags set sends
        // several requests. The flags are then dropped, so a return from the shop or the daily
        // award message sends nothing again.
        boolean startTournament = getIntent().getBooleanExtra(LAUNCH_TOURNAMENT_PARAM, false);
        if (startTournament) {
            communicationService.sendMessage("start_tournament", Collections.emptyMap());
        }
        boolean startGame = getIntent().getBooleanExtra(LAUNCH_GAME_PARAM, false);
        if (startGame) {
            communicationService.sendMessage(PlayNowVO.TYPE, Collections.emptyMap());
        }
        boolean restoreState = getIntent().getBooleanExtra(ApplicationSettingsService.RESTORE_STATE_PARAM, false);
        if (restoreState) {
            communicationService.sendMessage(RestoreStateVO.TYPE);
        }
        // With the extras cleared, a restart of this same instance reads every launch flag as
        // false.
        getIntent().replaceExtras((Bundle) null);
        previousActivity = this;
    }

    private void loadGameFont() {
        // Applies one shared typeface to the round and tournament banner texts.
        Typeface tf = fontService.getCommunistTypeface();
        roundTitleText.setTypeface(tf);
        roundNumberText.setTypeface(tf);
        tournamentRoundNumberText.setTypeface(tf);
        tournamentRoundTitleText.setTypeface(tf);
        tournamentTitleText.setTypeface(tf);
    }

    private void setupClickListeners() {
        // Every touch on the revolver area goes to the revolver mechanics and is consumed, so the
        // view gets no click handling of its own.
        revolverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                revolverMechanics.handler(ev);
                return true;
            }
        });

        // The shop opens without finishing this screen, so returning runs onStart again with the
        // extras already cleared.
        nobetShopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FightActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });

        // The on-screen back button is the only way out of the no-bet pane, because the hardware
        // back key does nothing here.
        backNobetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends the all-in request and hides the buttons at once; the view is updated only when
        // the server's AllInPlayerVO arrives.
        allInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicationService.sendMessage(MakeAllInVO.TYPE);
                switchToFightLayout();
            }
        });

        // Bet opens the setup pane instead of sending anything; the amount goes out from the
        // confirm button.
        betBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBetSetupLayout();
            }
        });

        foldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current player's own fold event does not remove their view, so the screen
                // stays on the fight pane.
                communicationService.sendMessage(MakeFoldVO.TYPE);
                switchToFightLayout();
            }
        });

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicationService.sendMessage(MakeCheckVO.TYPE);
                switchToFightLayout();
            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicationService.sendMessage(MakeCallVO.TYPE);
                switchToFightLayout();
            }
        });

        // Returning from setup shows the bet buttons again and requests another ad.
        backBetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBetLayout();
            }
        });

        // Listeners for the setup pane's seek bar and confirm button.
        initBetScreen();
    }

    private final EventListener<JoinPlayerVO> joinEventListener = new ActivityEventListener<JoinPlayerVO>(this) {

        @Override
        protected void executeEventInUI(JoinPlayerVO event) {
            // Adds a new player's view to the end of the row and updates the bank from the server.
            addCharacter(event.getPlayerVO());
            bankText.setText("$" + event.getBank());
        }
    };

    private final EventListener<CurrentShotPlayerVO> currentShotEventListener = new ActivityEventListener<CurrentShotPlayerVO>(this) {
        @Override
        protected void executeEventInUI(CurrentShotPlayerVO event) {
            // The bet phase is over: any view left in bet state goes back to idle, status labels
            // are cleared, and the shot turn starts.
            switchToFightLayout();
            for (int i = 0; i < charactersView.getChildCount(); i++) {
                CharacterView cv = (CharacterView) charactersView.getChildAt(i);
                if (cv.isInBetState()) {
                    cv.showIdleState();
                }
                cv.hideStatus();
            }
            showShotTurn(event.getCurrentPlayer().getId(), event.getExpiredOn());
        }
    };

    private final EventListener<KickOffVO> kickOffEventListener = new ActivityEventListener<KickOffVO>(this) {

        @Override
        protected void executeEventInUI(KickOffVO event) {
            // The server removed this player from the game, so the screen goes to the player menu
            // and finishes.
            showPlayerMenuActivity();
        }
    };

    private final EventListener<PendingStateVO> pendingEventListener = new ActivityEventListener<PendingStateVO>(this) {

        @Override
        protected void executeEventInUI(PendingStateVO event) {
            // Waiting for a game to start: builds the row and starts the game countdown, with no
            // bet or shot turn yet.
            initFightScreen(event.getPlayers(), event.getBackgroundId(), event.getBank());
            if (event.isTournament()) {
                gameInfo.setVisibility(View.INVISIBLE);
            }
            showTimer(event.getExpiredOn());
        }
    };

    /**
     * Starts the shot countdown on the fight and revolver timers and plays the shooting animation
     * on the shooter's view, holding its lock until the animation ends. Only if the shooter is the
     * current player does the revolver pane open then, with their scary head.
     */
    private void showShotTurn(final Long playerId, Long expiredOn) {
        globalEventManager.lockFire("showShotTurn");
        final CharacterView shootCharacter = findByPlayerId(playerId);
        int seconds = playerService.getExpiredSeconds(expiredOn);
        gameTimerScheduler.stop();
        gameTimer.setVisibility(View.VISIBLE);
        gameTimerScheduler.run(seconds, new ScheduledTimer.TimerListener() {
            @Override
            public void onTick(int seconds) {
                String time = DateUtils.formatElapsedTime(seconds);
                gameTimer.setText(time);
                revolverTimer.setText(time);
            }
        });
        shootCharacter.showShootState(new AnimationDrawableListener() {

            @Override
            public void onFinish() {
                if (playerService.getCurrentPlayer().getId().equals(playerId)) {
                    switchToVelnezoLayout(shootCharacter.getHeadScaryId());
                }
                globalEventManager.unlockFire("showShotTurn");
            }
        });
    }

    /**
     * Sets the allowed range and starts the seek bar in the middle: for min 100 and max 500, the
     * bar max is 400, progress 200 and the starting bet 300. Integer division rounds down, so for
     * 101 to 200 half is 49 and the bet is 150.
     */
    private void updateBetScreen(Long min, Long max) {
        this.minBet = min;
        this.maxBet = max;
        minBetText.setText("$" + Long.toString(this.minBet));
        maxBetText.setText("$" + Long.toString(this.maxBet));
        // The range is cast to int because SeekBar takes int values.
        final int half = (int) ((this.maxBet - this.minBet) / 2);
        betSeekBar.setMax((int) (maxBet - minBet));
        betSeekBar.setProgress(half);
        // setMax may already have called the listener, so the start is set here as well.
        currentBet = this.minBet + half;
        currentBetText.setText("$" + Long.toString(currentBet));
    }

    private void initFightScreen(Collection<PlayerVO> players, int backgroundId, long bank) {
        // Replaces the whole character row, so earlier status and bet displays are dropped.
        updatePlayers(players);

        // Only the entry with the current player's id sets the money text; if none matches, the
        // old text stays.
        for (PlayerVO playerVO : players) {
            if (playerVO.getId().equals(playerService.getCurrentPlayer().getId())) {
                moneyText.setText("$" + playerVO.getMoney());
            }
        }

        // gameInfo is shown here on every call; tournament callers hide it again afterwards.
        fightLayout.setBackgroundResource(backgrounds.get(backgroundId));
        gameInfo.setVisibility(View.VISIBLE);
        bankText.setText("$" + bank);
        switchToFightLayout();
    }

    private void initBetScreen() {
        // Sends the bet currently chosen on the seek bar and goes back to the fight pane.
        setupBetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicationService.sendMessage(MakeBetVO.TYPE, new MakeBetVO(currentBet));
                switchToFightLayout();
            }
        });
        betSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives minBet and the bar maximum gives maxBet.
                currentBet = progress + minBet;
                currentBetText.setText("$" + Long.toString(currentBet));
            }
        });
    }

    @Override
    protected void onStop() {
        // The observers of this instance are removed when it stops, so a stopped screen handles no
        // events.
        super.onStop();
        // Clears the static reference, unless a newer instance has set it, so the next onStart has
        // nothing to unregister.
        globalEventManager.unregisterObservers(this);
        if (previousActivity == this) {
            previousActivity = null;
        }
        Log.d("Fight", "stop");
    }

    /**
     * Game countdown on the fight pane only; the bet and revolver timers are left unchanged.
     */
    private void showTimer(long expiredOn) {
        // Seconds remaining, passed to the timer as a long, while its ticks report an int.
        final long seconds = playerService.getExpiredSeconds(expiredOn);

        gameTimerScheduler.stop();
        gameTimer.setVisibility(View.VISIBLE);
        gameTimerScheduler.run(seconds, new ScheduledTimer.TimerListener() {
            @Override
            public void onTick(int second) {
                String time = DateUtils.formatElapsedTime(second);
                gameTimer.setText(time);
            }
        });
    }

    /**
     * Builds a view from the player's avatar descriptor and appends it to the row. Every view but
     * the first gets a 2 dp left margin, and all get a 3 dp bottom margin; at density 2.0 that is
     * 4 px left and 6 px bottom.
     */
    private void addCharacter(PlayerVO playerVO) {
        CharacterDescriptor descr = characterService.getDescriptor(playerVO.getAvatarId());
        CharacterView cv = new CharacterView(FightActivity.this, playerVO, descr);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float density = getResources().getDisplayMetrics().density;
        // One-based position of the new view; index 1 means the row is empty.
        int index = charactersView.getChildCount() + 1;
        int leftMargin = 0;
        if (index > 1) {
            leftMargin = (int) (2.0f * density);
        }
        params.setMargins(leftMargin, 0, 0, (int) (3.0f * density));
        charactersView.addView(cv, params);
    }

    /**
     * Linear search by player id using Long.equals, so boxed ids compare by value.
     */
    private CharacterView findByPlayerId(Long id) {
        for (int i = 0; i < charactersView.getChildCount(); i++) {
            CharacterView cv = (CharacterView) charactersView.getChildAt(i);
            if (cv.getPlayerId().equals(id)) {
                return cv;
            }
        }
        // A missing view is an error for every caller, none of which checks for null.
        throw new RuntimeException("Can't find view for " + id);
    }

    /**
     * Throws through findByPlayerId if the id has no view.
     */
    private void removePlayer(Long id) {
        CharacterView cv = findByPlayerId(id);
        charactersView.removeView(cv);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus loss as well as gain, so the lock is released either way.
        globalEventManager.unlockFire(LOCK_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the connection on every return to the foreground.
        communicationService.checkInternetConnection(this);
    }

    /**
     * Clears the row and adds one view per player, in the collection's iteration order.
     */
    private void updatePlayers(Collection<PlayerVO> playersVO) {
        charactersView.removeAllViews();
        for (PlayerVO playerVO : playersVO) {
            addCharacter(playerVO);
        }
    }

    public static enum RevolverState {
        SPIN, PULL
    }
}
