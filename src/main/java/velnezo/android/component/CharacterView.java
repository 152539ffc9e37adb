/*
 * Builds one player's seat as a vertical stack of status, bet, money, body image and name views,
 * and drives the body image through three states. In IDLE, a Handler runnable shows a random pose
 * from the CharacterDescriptor and reposts itself after that pose's delay. BET and SHOOT highlight
 * the labels and end that loop. Shot, misfire and death play frame animations whose end is
 * reported through AnimationDrawableHelper to an AnimationDrawableListener. Money and bet are kept
 * here as running totals and echoed into their labels with a dollar sign.
 */
package velnezo.android.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Random;

import velnezo.android.R;
import velnezo.android.component.CharacterDescriptor.CharacterAnimationInfo;
import velnezo.game.vo.PlayerVO;

public class CharacterView extends LinearLayout {
	private final CharacterDescriptor characterDescriptor;
	/**
	 * Shared by all character views, so every idle loop draws from one generator.
	 */
	private final static Random RANDOM = new SecureRandom();

	private enum State {
		BET, SHOOT, IDLE
	}

	private ImageView image;
	/**
	 * Only showIdleState sets IDLE, and the idle runnable reposts itself only while the state is
	 * IDLE.
	 */
	private State state = State.IDLE;
	private TextView moneyView;
	private TextView nameView;
	private TextView betView;
	/**
	 * The idle loop currently posted, kept so it can be removed from the handler before a new loop
	 * starts or when the view leaves idle.
	 */
	private Runnable handlerCallback;
	private final Handler handler = new Handler();
	private final Long playerId;
	private Long money;
	private Long bet = 0L;
	private TextView statusView;

	/**
	 * The create calls run in display order, top to bottom. showIdleState comes last because it
	 * restyles all four labels and sets the first image.
	 */
	public CharacterView(Activity context, PlayerVO playerVO, CharacterDescriptor descr) {
		super(context);
		playerId = playerVO.getId();
		characterDescriptor = descr;

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		money = playerVO.getMoney();
		createStatusText();
		createBetText();
		createMoneyText(money);
		createBodyImage();
		createNameText(playerVO.getName());

		showIdleState();
	}

	private void createStatusText() {
		statusView = new TextView(getContext());
		// INVISIBLE keeps the status row's height, so the stack does not shift when a status
		// appears. The bet row uses GONE and takes no space until a bet is shown.
		statusView.setVisibility(View.INVISIBLE);
		statusView.setBackgroundResource(R.drawable.name_rounded_edges);

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final float density = getResources().getDisplayMetrics().density;
		// One dp in pixels, truncated: density 1.5 gives 1 px and density 3 gives 3 px.
		lp.setMargins(0, 0, 0, (int) (1 * density));
		statusView.setLayoutParams(lp);
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		statusView.setGravity(Gravity.CENTER);
		statusView.setTextColor(Color.WHITE);

		addView(statusView);
	}

	private void createNameText(String name) {
		nameView = new TextView(getContext());
		nameView.setBackgroundResource(R.drawable.name_rounded_edges);
		// Two fixed lines keep every name tag the same height, and longer names end with an
		// ellipsis.
		nameView.setLines(2);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		nameView.setText(name);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextColor(Color.WHITE);

		addView(nameView);
	}

	private void createBodyImage() {
		image = new ImageView(getContext());
		image.setAdjustViewBounds(true);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(image);
	}

	private void createMoneyText(Long money) {
		moneyView = new TextView(getContext());
		moneyView.setBackgroundResource(R.drawable.name_rounded_edges);
		moneyView.setTextColor(Color.WHITE);

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final float density = getResources().getDisplayMetrics().density;
		// Five dp below the money row separates it from the image; density 1.5 gives 7 px after
		// truncation.
		lp.setMargins(0, 0, 0, (int) (5 * density));
		moneyView.setLayoutParams(lp);
		moneyView.setText("$" + money);
		moneyView.setGravity(Gravity.CENTER);
		moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		addView(moneyView);
	}

	private void createBetText() {
		betView = new TextView(getContext());
		betView.setBackgroundResource(R.drawable.name_rounded_edges);
		betView.setTextColor(Color.WHITE);

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final float density = getResources().getDisplayMetrics().density;
		lp.setMargins(0, 0, 0, (int) (1 * density));
		betView.setLayoutParams(lp);
		betView.setGravity(Gravity.CENTER);
		betView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		betView.setVisibility(View.GONE);

		addView(betView);
	}

	private void showActive() {
		moneyView.setTextColor(0xFFFEC200);
		moneyView.setBackgroundResource(R.drawable.name_rounded_edges_highlight);
		betView.setTextColor(0xFFFEC200);
		betView.setBackgroundResource(R.drawable.name_rounded_edges_highlight);
		nameView.setTextColor(Color.BLACK);
		nameView.setBackgroundResource(R.drawable.name_rounded_edges_selected);
		statusView.setTextColor(0xFFFEC200);
		statusView.setBackgroundResource(R.drawable.name_rounded_edges_highlight);
	}

	private void showInactive() {
		moneyView.setTextColor(Color.WHITE);
		moneyView.setBackgroundResource(R.drawable.name_rounded_edges);
		betView.setTextColor(Color.WHITE);
		betView.setBackgroundResource(R.drawable.name_rounded_edges);
		nameView.setTextColor(Color.WHITE);
		nameView.setBackgroundResource(R.drawable.name_rounded_edges);
		statusView.setTextColor(Color.WHITE);
		statusView.setBackgroundResource(R.drawable.name_rounded_edges);
	}

	/**
	 * Bets add up until removeBet: 50 then 25 shows $75. A null value throws NullPointerException
	 * on unboxing.
	 */
	public void addBet(Long value) {
		bet += value;
		betView.setVisibility(View.VISIBLE);
		betView.setText("$" + bet);
	}

	public void removeBet() {
		bet = 0L;
		betView.setText("");
		betView.setVisibility(View.GONE);
	}

	/**
	 * Negative values take money away: 100 plus -30 shows $70.
	 */
	public void addMoney(Long value) {
		money += value;
		moneyView.setText("$" + money);
	}

	private CharacterAnimationInfo randomElement(CharacterAnimationInfo[] array) {
		// nextInt returns 0 to length minus 1, so every slot can be picked. An empty array makes
		// nextInt throw IllegalArgumentException.
		return array[RANDOM.nextInt(array.length)];
	}

	public void showIdleState() {
		showInactive();
		// Removing the old runnable first keeps a single idle loop running when this is called
		// again.
		handler.removeCallbacks(handlerCallback);
		handlerCallback = new Runnable() {
			@Override
			public void run() {
				// A run already queued when the state changed falls through here and posts
				// nothing, so the loop ends.
				if (state == State.IDLE) {
					final CharacterAnimationInfo info = randomElement(characterDescriptor.getMimicIdsSequence());
					if (info.isAnim()) {
						// The cast needs the id to name a frame animation resource, which
						// createAnim marks through isAnim.
						final AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(info.getId());
						image.setImageDrawable(anim);
						anim.start();
					} else {
						image.setImageResource(info.getId());
					}
					// The delay is in milliseconds, so SMILE holds for 3000 ms before the next
					// pick.
					handler.postDelayed(this, info.getDelay());
				}
			}
		};
		state = State.IDLE;
		// The first pose is set at once, so a bet or shot state that follows still has an image.
		handlerCallback.run();
	}

	/**
	 * When the misfire animation ends, the view returns to idle first and only then notifies the
	 * caller.
	 */
	public void showNotShooted(final AnimationDrawableListener listener) {
		final AnimationDrawable notShootedAnim = (AnimationDrawable) getResources().getDrawable(
				characterDescriptor.getMisfireAnimationId());
		AnimationDrawableHelper.addFinishListener(notShootedAnim, image, new AnimationDrawableListener() {
			@Override
			public void onFinish() {
				showIdleState();
				listener.onFinish();
			}
		});
		notShootedAnim.start();
	}

	public boolean isInBetState() {
		return state.equals(State.BET);
	}

	public boolean isInShootState() {
		return state.equals(State.SHOOT);
	}

	/**
	 * Stops the pose animation now on screen and drops any queued idle run; callers set the new
	 * state before calling it.
	 */
	private void hideIdleState() {
		Log.d("CharacterView", "hideIdleState for " + this);
		final Drawable drawable = image.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		handler.removeCallbacks(handlerCallback);
	}

	/**
	 * A view removed from the table, or left by a closed screen, ends its idle loop.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(handlerCallback);
	}

	public void hideStatus() {
		statusView.setVisibility(View.INVISIBLE);
		statusView.setText("");
	}

	public void showCheckStatus() {
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("CHECK");
	}

	public void showBetStatus() {
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("BET");
	}

	public void showAllInStatus() {
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("ALL-IN");
	}

	public void showBetState() {
		showActive();
		// The callback is removed and the state is changed as well, so the idle loop cannot resume
		// until showIdleState runs.
		this.state = State.BET;
		hideIdleState();
	}

	/**
	 * Plays the death animation on the body image and reports its end to the listener; the state
	 * and idle loop are left as they are.
	 */
	public void showDead(AnimationDrawableListener listener) {
		AnimationDrawable deadAnim = (AnimationDrawable) getResources().getDrawable(
				characterDescriptor.getDiedAnimationId());
		AnimationDrawableHelper.addFinishListener(deadAnim, image, listener);
		deadAnim.start();
	}

	public void showShootState(AnimationDrawableListener listener) {
		showActive();
		this.state = State.SHOOT;
		// The idle loop is stopped before the fire-prepare animation replaces the image, and the
		// listener hears when that animation ends.
		hideIdleState();
		AnimationDrawable readyToShootAnim = (AnimationDrawable) getResources().getDrawable(
				characterDescriptor.getFireprepareAnimationId());
		AnimationDrawableHelper.addFinishListener(readyToShootAnim, image, listener);
		readyToShootAnim.start();
	}

	public int getHeadLoseId() {
		return characterDescriptor.getHeadLose();
	}

	public int getHeadWinId() {
		return characterDescriptor.getHeadWin();
	}

	public int getHeadScaryId() {
		return characterDescriptor.getHeadScary();
	}

	public Long getPlayerId() {
		return playerId;
	}
}
