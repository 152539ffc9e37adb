/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package velnezo.game.vo;

public class TournamentShootoutInfoVO {
}
