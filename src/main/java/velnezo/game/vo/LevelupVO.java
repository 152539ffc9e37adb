/*
 * Holds a new level, an experience range given by expFrom and expTo, and a money bonus. Only the
 * implicit no-argument constructor exists, so all four start at zero and are filled through
 * setters, and nothing checks that expFrom is below expTo.
 */
package velnezo.game.vo;

public class LevelupVO {
	public static final String TYPE = "levelup";

	private int expFrom;
	private int expTo;
	private int level;
	private long moneyBonus;

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getExpFrom()
	{
		return expFrom;
	}

	public void setExpFrom(int expFrom)
	{
		this.expFrom = expFrom;
	}

	public int getExpTo()
	{
		return expTo;
	}

	public void setExpTo(int expTo)
	{
		this.expTo = expTo;
	}

	public long getMoneyBonus()
	{
		return moneyBonus;
	}

	public void setMoneyBonus(long moneyBonus)
	{
		this.moneyBonus = moneyBonus;
	}
}
