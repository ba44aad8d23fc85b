/*
 * Forwards incoming MIDI system real-time messages to a Play: clock pulses advance it, stop halts
 * it, and both start and continue resume it; every other message is ignored.
 */
package nu.brivotra.wberg.chica.play;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class PlayingReceiver implements Receiver {

    private Play play;

    public PlayingReceiver(Play play) {
        this.play = play;
    }

    @Override
    public void send(MidiMessage message, long timeStamp) {
        if( message instanceof ShortMessage ) {
            handle( (ShortMessage) message );
        }
    }

    @Override
    public void close() {
    }
    
    // System real-time messages: 0xF8 clock, 0xFA start, 0xFB continue, 0xFC stop
    public void handle( ShortMessage message ) {
        // For a status of 0xF8, getCommand keeps the high nibble (0xF0 = 240) and getChannel the
        // low nibble (8).
        switch( message.getCommand() ) {
        case 240:
            switch( message.getChannel() ) {
            case 8:
                play.tick();
                return;
            case 12:
                play.stop();
                return;
            case 10:
            case 11:
                play.play();
                return;
            }
            // Other system messages, such as active sensing, fall through and are ignored.
            return;
        }

    }

}
