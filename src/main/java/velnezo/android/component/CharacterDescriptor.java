/*
 * Holds the drawable resource ids for one character: idle poses, idle animations, and the death,
 * fire-prepare, misfire and head images. The constructor builds a weighted table of idle poses.
 * Each pose pairs a resource id with a display time in milliseconds, and CharacterView picks from
 * the table at random to animate a waiting player. Ids not passed to the constructor start at zero
 * and are filled in through setters.
 */
package velnezo.android.component;

public class CharacterDescriptor {
	/**
	 * Marks whether an id names a frame animation to start or a still image to show, and how long
	 * the pose holds before the next pick.
	 */
	public static class CharacterAnimationInfo {
		public static CharacterAnimationInfo createImage(int id, int delay) {
			final CharacterAnimationInfo info = new CharacterAnimationInfo();
			info.id = id;
			info.delay = delay;
			return info;
		}

		public static CharacterAnimationInfo createAnim(int id, int delay) {
			final CharacterAnimationInfo info = new CharacterAnimationInfo();
			info.id = id;
			info.delay = delay;
			info.anim = true;
			return info;
		}

		private boolean anim;
		private int delay;
		private int id;

		public boolean isAnim() {
			return this.anim;
		}

		public int getDelay() {
			return this.delay;
		}

		public int getId() {
			return this.id;
		}
	}

	private int diedAnimationId;
	private int fireprepareAnimationId;
	private int headLose;
	private int headScary;
	private int headWin;
	private int[] idleAnimationIds;
	private int[] idleImageIds;
	private CharacterAnimationInfo[] mimicIdsSequence;
	private int misfireAnimationId;

	/**
	 * Needs at least five idle image ids and one idle animation id, since indexes 0 to 4 and index
	 * 0 are read here; shorter arrays throw ArrayIndexOutOfBoundsException. The arrays are kept by
	 * reference, not copied.
	 */
	public CharacterDescriptor(int[] idleImageIds, int[] idleAnimationIds, int diedAnimationId) {
		super();
		this.idleImageIds = idleImageIds;
		this.idleAnimationIds = idleAnimationIds;
		this.diedAnimationId = diedAnimationId;
		// @formatter:off
		final CharacterAnimationInfo SLEEPING = 
			    CharacterAnimationInfo.createAnim(this.idleAnimationIds[0], 3000);
		final CharacterAnimationInfo SAD = 
			    CharacterAnimationInfo.createImage(idleImageIds[0], 1500);
		final CharacterAnimationInfo SUSPECT =
				CharacterAnimationInfo.createImage(idleImageIds[1], 1500);// Sherlock-like
		// SMILE holds twice as long as the other still images, 3000 ms, the same as the sleeping
		// animation.
		final CharacterAnimationInfo SMILE =
				CharacterAnimationInfo.createImage(idleImageIds[2], 2 * 1500);
		final CharacterAnimationInfo SCARED =
				CharacterAnimationInfo.createImage(idleImageIds[3], 1500);
		final CharacterAnimationInfo CLOSED_EYES =
				CharacterAnimationInfo.createImage(idleImageIds[4], 1500);
		// The idle loop picks uniformly from this array, so repeats weight the choice. SMILE comes
		// up 3 times in 9 and SUSPECT 2 times in 9.
		this.mimicIdsSequence = 
				new CharacterAnimationInfo[] {SAD, SUSPECT, SUSPECT, SMILE, SMILE, SMILE, SCARED, SLEEPING, CLOSED_EYES};
		// @formatter:on
	}

	public CharacterAnimationInfo[] getMimicIdsSequence() {
		return this.mimicIdsSequence;
	}

	/**
	 * The head ids stay zero unless set, and CharacterView passes them on without checking.
	 */
	public int getHeadWin() {
		return this.headWin;
	}

	public void setHeadWin(int headWin) {
		this.headWin = headWin;
	}

	public int getHeadLose() {
		return this.headLose;
	}

	public void setHeadLose(int headLose) {
		this.headLose = headLose;
	}

	public int getHeadScary() {
		return this.headScary;
	}

	public void setHeadScary(int headScary) {
		this.headScary = headScary;
	}

	public int[] getIdleImageIds() {
		return this.idleImageIds;
	}

	public int[] getIdleAnimationIds() {
		return this.idleAnimationIds;
	}

	public int getDiedAnimationId() {
		return this.diedAnimationId;
	}

	public void setDiedAnimationId(int diedAnimationId) {
		this.diedAnimationId = diedAnimationId;
	}

	/**
	 * Stays zero until set. CharacterView loads this id, and the misfire id, as animation
	 * drawables, so both must be set before a shot is prepared or a misfire is shown.
	 */
	public int getFireprepareAnimationId() {
		return this.fireprepareAnimationId;
	}

	public void setFireprepareAnimationId(int fireprepareAnimationId) {
		this.fireprepareAnimationId = fireprepareAnimationId;
	}

	public int getMisfireAnimationId() {
		return this.misfireAnimationId;
	}

	public void setMisfireAnimationId(int misfireAnimationId) {
		this.misfireAnimationId = misfireAnimationId;
	}
}
