/*
 * Declares a MIDI output port class that has no members.
 */
package nu.brivotra.wberg.chica.midi;

public class OutputMidiPort {
}
