package velnezo.android.service;

import velnezo.android.component.CharacterDescriptor;

/**
 * A service that provides the characters and their descriptors.
 * <p> 
 * Character: Man or Woman. 
 * 
 */
public interface CharacterService {

	/**
	 * Returns null for an id that has no descriptor.
	 */
	CharacterDescriptor getDescriptor(Integer id);
	
}
