/*
 * Read-only profile without setters: boxed id, avatarId and money stay null if never set, and
 * unboxing such a getter result throws NullPointerException, while level, exp and expTo default to
 * 0.
 */
package velnezo.game.vo;

/**
 * The local player as the server describes it at game_init and on update_player.
 */
public class PlayerProfileOverviewVO {
	private Long id;
	private String socialId;
	private Integer avatarId;
	private Long money;
	private int level;
	private long exp;
	private long expTo;

	public Long getId() {
		return id;
	}

	public String getSocialId() {
		return socialId;
	}

	public Integer getAvatarId() {
		return avatarId;
	}

	public Long getMoney() {
		return money;
	}

	public int getLevel() {
		return level;
	}

	public long getExp() {
		return exp;
	}

	public long getExpTo() {
		return expTo;
	}
}
