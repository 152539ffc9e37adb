/*
 * Empty class with no fields, constants or methods; an instance carries nothing.
 */
package velnezo.game.vo;

public class FriendPlayerVO {
}
