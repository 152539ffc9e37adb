/*
 * Describes one player with a boxed id, money and avatar id, a name, a social id, a level and a
 * long turnBet. It implements Serializable with a fixed serialVersionUID, so edits to its fields
 * affect Java serialization of stored or transmitted instances. The seven-argument constructor
 * sets every field, and each field has a matching getter and setter.
 */
package velnezo.game.vo;

import java.io.Serializable;

public class PlayerVO implements Serializable {
	/**
	 * An explicit value keeps the stream identifier stable across edits to the class, instead of
	 * letting Java derive one from its members.
	 */
	private static final long serialVersionUID = -147715958968361995L;
	private Long id;
	private String name;
	/**
	 * Boxed like id and avatarId, so it can be null, unlike the primitive turnBet and level, which
	 * default to zero.
	 */
	private Long money;
	private Integer avatarId;
	private long turnBet;
	private String socialId;
	private int level;
	public PlayerVO() {
	}
	public PlayerVO(Long id, String name, Long money, Integer avatarId,long turnBet, String socialId, int level) {
		this.id = id;
		this.name = name;
		this.money = money;
		this.avatarId = avatarId;
		this.turnBet = turnBet;
		this.socialId = socialId;
		this.level = level;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getMoney() {
		return money;
	}
	public void setMoney(Long money) {
		this.money = money;
	}
	public Integer getAvatarId() {
		return avatarId;
	}
	public void setAvatarId(Integer avatarId) {
		this.avatarId = avatarId;
	}
	public long getTurnBet() {
		return turnBet;
	}
	public void setTurnBet(long turnBet) {
		this.turnBet = turnBet;
	}
	public String getSocialId() {
		return socialId;
	}
	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
