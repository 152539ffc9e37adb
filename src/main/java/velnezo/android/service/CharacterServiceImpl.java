/*
 * Builds a fixed table of six character descriptors at construction and serves them by id. Ids 1
 * to 3 use the man1 to man3 drawables and ids 4 to 6 the woman1 to woman3 ones; every entry is
 * filled the same way, with five face drawables, one sleep animation and a dead animation passed
 * to the constructor, then pointing and misfire animations and three head images set afterwards.
 */
package velnezo.android.service;

import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import velnezo.android.R;
import velnezo.android.component.CharacterDescriptor;

/**
 * A service that provides the characters and their descriptions.
 * 
 */
@Singleton
public class CharacterServiceImpl implements CharacterService {

	/**
	 * Written only in the constructor; getDescriptor only reads it.
	 */
	private final Map<Integer, CharacterDescriptor> descriptors;
	
	public CharacterServiceImpl() {
		descriptors = new HashMap<Integer, CharacterDescriptor>();
		
		// The faces are listed with suffixes 01, 02, 05, 06, 04, not in suffix order, and each
		// character repeats that order, so a given array position holds the same-suffixed face for
		// every character.
		CharacterDescriptor descr1 = new CharacterDescriptor(new int[] {
				R.drawable.man1_face_01,
				R.drawable.man1_face_02,
				R.drawable.man1_face_05,
				R.drawable.man1_face_06,
				R.drawable.man1_face_04 }, new int[] {
				R.drawable.man1_sleep_anim }, R.drawable.man1_dead_anim
		);
		descr1.setFireprepareAnimationId(R.drawable.man1_pointing_anim);
		descr1.setMisfireAnimationId(R.drawable.man1_not_shooted_anim);
		descr1.setHeadLose(R.drawable.man1_lose);
		descr1.setHeadScary(R.drawable.man1_scary);
		descr1.setHeadWin(R.drawable.man1_win);
		// Keys are plain ints autoboxed to Integer, matching the Integer id that getDescriptor
		// takes.
		descriptors.put(1, descr1);
		
		CharacterDescriptor descr2 = new CharacterDescriptor(new int[] {
				R.drawable.man2_face_01,
				R.drawable.man2_face_02,
				R.drawable.man2_face_05,
				R.drawable.man2_face_06,
				R.drawable.man2_face_04 }, new int[] {
				R.drawable.man2_sleep_anim }, R.drawable.man2_dead_anim
		);
		descr2.setFireprepareAnimationId(R.drawable.man2_pointing_anim);
		descr2.setMisfireAnimationId(R.drawable.man2_not_shooted_anim);
		descr2.setHeadLose(R.drawable.man2_lose);
		descr2.setHeadScary(R.drawable.man2_scary);
		descr2.setHeadWin(R.drawable.man2_win);
		descriptors.put(2, descr2);	
		
		CharacterDescriptor descr3 = new CharacterDescriptor(new int[] {
				R.drawable.man3_face_01,
				R.drawable.man3_face_02,
				R.drawable.man3_face_05,
				R.drawable.man3_face_06,
				R.drawable.man3_face_04 }, new int[] {
				R.drawable.man3_sleep_anim }, R.drawable.man3_dead_anim
		);
		descr3.setFireprepareAnimationId(R.drawable.man3_pointing_anim);
		descr3.setMisfireAnimationId(R.drawable.man3_not_shooted_anim);
		descr3.setHeadLose(R.drawable.man3_lose);
		descr3.setHeadScary(R.drawable.man3_scary);
		descr3.setHeadWin(R.drawable.man3_win);
		descriptors.put(3, descr3);
		
		// From id 4 on, the woman drawables fill the same slots that ids 1 to 3 fill with man
		// drawables.
		CharacterDescriptor descr4 = new CharacterDescriptor(new int[] {
				R.drawable.woman1_face_01,
				R.drawable.woman1_face_02,
				R.drawable.woman1_face_05,
				R.drawable.woman1_face_06,
				R.drawable.woman1_face_04 }, new int[] {
				R.drawable.woman1_sleep_anim }, R.drawable.woman1_dead_anim
		);
		descr4.setFireprepareAnimationId(R.drawable.woman1_pointing_anim);
		descr4.setMisfireAnimationId(R.drawable.woman1_not_shooted_anim);
		descr4.setHeadLose(R.drawable.woman1_lose);
		descr4.setHeadScary(R.drawable.woman1_scary);
		descr4.setHeadWin(R.drawable.woman1_win);
		descriptors.put(4, descr4);

		CharacterDescriptor descr5 = new CharacterDescriptor(new int[] {
				R.drawable.woman2_face_01,
				R.drawable.woman2_face_02,
				R.drawable.woman2_face_05,
				R.drawable.woman2_face_06,
				R.drawable.woman2_face_04 }, new int[] {
				R.drawable.woman2_sleep_anim }, R.drawable.woman2_dead_anim
		);
		descr5.setFireprepareAnimationId(R.drawable.woman2_pointing_anim);
		descr5.setMisfireAnimationId(R.drawable.woman2_not_shooted_anim);
		descr5.setHeadLose(R.drawable.woman2_lose);
		descr5.setHeadScary(R.drawable.woman2_scary);
		descr5.setHeadWin(R.drawable.woman2_win);
		descriptors.put(5, descr5);
		
		CharacterDescriptor descr6 = new CharacterDescriptor(new int[] {
				R.drawable.woman3_face_01,
				R.drawable.woman3_face_02,
				R.drawable.woman3_face_05,
				R.drawable.woman3_face_06,
				R.drawable.woman3_face_04 }, new int[] {
				R.drawable.woman3_sleep_anim }, R.drawable.woman3_dead_anim
		);
		descr6.setFireprepareAnimationId(R.drawable.woman3_pointing_anim);
		descr6.setMisfireAnimationId(R.drawable.woman3_not_shooted_anim);
		descr6.setHeadLose(R.drawable.woman3_lose);
		descr6.setHeadScary(R.drawable.woman3_scary);
		descr6.setHeadWin(R.drawable.woman3_win);
		// Six entries in all; a new character needs a block like these under an unused key, since
		// put replaces any descriptor already stored under the same key.
		descriptors.put(6, descr6);
	}
	
	/**
	 * Returns null for any id other than 1 to 6, including a null id, which HashMap accepts as a
	 * key; callers must handle that null.
	 */
	public CharacterDescriptor getDescriptor(Integer id) {
		return descriptors.get(id);
	}
	
}
