package nu.brivotra.wberg.chica.model;

import java.io.Serializable;

/**
 * One MIDI hit of a note: its MIDI note number, velocity and delay in ticks after the step.
 */
public class Hit implements Serializable {
    private int number;
    private int velocity;
    private int delay;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getVelocity() {
        return velocity;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
