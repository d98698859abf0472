// Stand-in for Epic Fight's yesman.epicfight.world.damagesource.StunType: how hard a hit staggers its target.
package yesman.epicfight.world.damagesource;

/**
 * Fewer values than Epic Fight's.
 */
public enum StunType {
    NONE, SHORT, LONG, KNOCKDOWN
}
