/*
 * Plays patterns to a MIDI output port in time with clock pulses from a MIDI input port. Each
 * incoming clock calls tick, which sends NOTE_ON messages for the current tick of one of two note
 * buffers. While one buffer plays, a single background thread fills the other from the pattern
 * picker at the start of each pattern, and the roles swap when the next pattern begins. The
 * pattern picker and both ports must be set before the clock starts; stop resets the tick count
 * and the picker's phrase so playback restarts at a pattern's first tick.
 */
package nu.brivotra.wberg.chica.play;

import com.sun.media.sound.MidiInDeviceProvider;
import com.sun.media.sound.MidiOutDeviceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.spi.MidiDeviceProvider;

public class Play {

    /**
     * At the standard MIDI clock rate of 24 pulses per quarter note, one pattern spans four
     * quarter notes.
     */
    public static final int TICKS_PER_PATTERN = 96;

    /**
     * One thread, so fills run one after another in the order they were queued.
     */
    private ExecutorService executorService;
    private Receiver outputMidiReceiver;
    private PatternPicker patternPicker;
    private MidiDevice timingMidiDevice;
    private MidiDevice outputMidiDevice;
    // Volatile: filled on the worker thread, read and switched on the clock thread, and set by
    // the GUI.
    private volatile List<List<PlayNote>> buffer1;
    private volatile List<List<PlayNote>> buffer2;
    /**
     * True when buffer1 is the one being played and buffer2 the one being filled.
     */
    private volatile boolean playingBuffer1;
    private volatile boolean playing;
    /**
     * Counts clock pulses since the last stop or resetTick; the pattern tick is this value modulo
     * 96.
     */
    private volatile int tick;

    public Play() {
        executorService = Executors.newFixedThreadPool(1);
        buffer1 = new ArrayList<>();
        buffer2 = new ArrayList<>();
        playingBuffer1 = true;
        tick = 0;
    }

    boolean in = true;
    
    /**
     * Called once per clock pulse; does nothing while stopped, so pulses that arrive before a
     * start are not counted.
     */
    public void tick() {

        if( ! playing ) return;
        
        // For example tick 200 gives pattern tick 8, the ninth tick of the third pattern.
        int patternTick = tick % TICKS_PER_PATTERN;

        // Buffers switch as the next pattern starts, which gives the fill queued at the previous
        // pattern's tick 0 the whole pattern to finish.
        if (patternTick == 0 && tick > 0) {
            // The test on tick skips the swap at the very first pulse, so the buffer filled by
            // setPatternPicker plays first.
            playingBuffer1 = !playingBuffer1;
        }

        // Fill the buffer that is not being played in the background
        if (patternTick == 0) {
            if (playingBuffer1) {
                executorService.execute(
                        () -> buffer2 = patternPicker.getNextNoteDataArray() 
                );
            } else {
                executorService.execute(
                        () -> buffer1 = patternPicker.getNextNoteDataArray() 
                );
            }
        }

        List<List<PlayNote>> currentBuffer; 
        if( playingBuffer1 ) currentBuffer = buffer1; else currentBuffer = buffer2;

        // A buffer still null (no pattern available) gives silence for this tick, but the tick
        // still advances so timing stays aligned.
        if (currentBuffer == null) {
            tick++;
            return;
        }

        try {
            for (PlayNote playNote : currentBuffer.get(patternTick)) {
                MidiMessage midiMessage = new ShortMessage(ShortMessage.NOTE_ON, playNote.getChannelNumber(),
                        playNote.getNoteNumber(), playNote.getNoteVelocity());
                // A timestamp of -1 asks the receiver to send the message without timing.
                outputMidiReceiver.send(midiMessage, -1);
            }
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
        tick++;
    }

    public boolean isPlaying() {
        return playing;
    }
    
    /**
     * Calls the picker, so setPatternPicker must have run before a stop arrives.
     */
    public void stop() {
        playing = false;
        patternPicker.resetPhrase();
        tick = 0;
    }

    /**
     * Leaves tick as it is, so after a stop playback resumes at tick 0.
     */
    public void play() {
        playing = true;
    }
    

    /**
     * Fills a buffer on the calling thread before the picker is stored. While playing it fills the
     * idle buffer so the new picker's first pattern starts at the next pattern boundary; while
     * stopped it fills the buffer that will play first.
     */
    public void setPatternPicker(PatternPicker patternPicker) {
        if (playing) {
            if (playingBuffer1)
                buffer2 = patternPicker.getNextNoteDataArray();
            else
                buffer1 = patternPicker.getNextNoteDataArray();
        } else {
            if (playingBuffer1)
                buffer1 = patternPicker.getNextNoteDataArray();
            else
                buffer2 = patternPicker.getNextNoteDataArray();
        }
        this.patternPicker = patternPicker;
    }

    public void resetTick() {
        tick = 0;
    }

    /**
     * Matches the port by the exact text of its device info; on a match the old timing device is
     * closed and the new one's clock messages go to a PlayingReceiver. Without a match nothing
     * changes and an exception is thrown.
     */
    public void setTimingMidiPortName(String portName) throws MidiUnavailableException {
        MidiDeviceProvider midiInDeviceProvider = new MidiInDeviceProvider();
        MidiDevice.Info[] infos = midiInDeviceProvider.getDeviceInfo();

        for (MidiDevice.Info info : infos) {
            if (portName.equals(info.toString())) {
                MidiDevice midiDevice = MidiSystem.getMidiDevice(info);
                // The port set before stops sending clock pulses to this player.
                if (timingMidiDevice != null) timingMidiDevice.close();
                midiDevice.open();
                midiDevice.getTransmitter().setReceiver(new PlayingReceiver(this));
                timingMidiDevice = midiDevice;
                return;
            }
        }

        throw new MidiUnavailableException("Unable to find device name " + portName);
    }

    public void setOutputMidiPortName(String portName) throws MidiUnavailableException {
        MidiDeviceProvider midiOutDeviceProvider = new MidiOutDeviceProvider();
        MidiDevice.Info[] infos = midiOutDeviceProvider.getDeviceInfo();

        for (MidiDevice.Info info : infos) {
            if (portName.equals(info.toString())) {
                MidiDevice midiDevice = MidiSystem.getMidiDevice(info);
                // The old output device is closed only once a matching new one is found, so a
                // failed lookup keeps the current output.
                if (outputMidiDevice != null) outputMidiDevice.close();
                midiDevice.open();
                outputMidiReceiver = midiDevice.getReceiver();
                outputMidiDevice = midiDevice;
                return;
            }
        }

        throw new MidiUnavailableException("Unable to find device name " + portName);
    }
}
