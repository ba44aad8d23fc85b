/*
 * Declares a single callback for clock ticks.
 */
package nu.brivotra.wberg.chica.play;

public interface TickListener {
    void tick();
}
