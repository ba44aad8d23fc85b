package nu.brivotra.wberg.chica.play;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream systemOut = System.out;

    @BeforeEach
    void captureOut() {
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restoreOut() {
        System.setOut(systemOut);
    }

    private List<String> played() {
        List<String> lines = List.of(out.toString().split("\n"));
        out.reset();
        // Splitting empty output gives one empty string, which counts here as no notes played.
        return lines.get(0).isEmpty() ? List.of() : lines;
    }

    private static String noteOn(int number) {
        // Command 144 is a MIDI note-on, and channel 3 with velocity 100 matches the notes
        // TestStyles builds.
        return "MIDI out: command 144 channel 3 data " + number + " 100";
    }

    @Test
    void clockPlaysOneTickWhileContinueAndStopStartAndStopAtTickZero() throws Exception {
        Play play = new Play();
        play.setOutputMidiPortName("Stand-in MIDI out");
        play.setPatternPicker(new PatternPicker(TestStyles.twoPatternPhrase()));
        PlayingReceiver timing = new PlayingReceiver(play);
        ShortMessage clock = new ShortMessage(ShortMessage.TIMING_CLOCK);

        // Before any CONTINUE or START, a clock plays nothing.
        timing.send(clock, -1);
        assertEquals(List.of(), played());

        timing.send(new ShortMessage(ShortMessage.CONTINUE), -1);
        timing.send(clock, -1);
        assertEquals(List.of(noteOn(40)), played());
        // the next pattern is filled in the background while this one plays
        Thread.sleep(300);
        // Ticks 1 to 94 are empty, and tick 95 is "late a" at step 15 * 6 + 5.
        for (int tick = 1; tick < 95; tick++) timing.send(clock, -1);
        assertEquals(List.of(), played());
        timing.send(clock, -1);
        assertEquals(List.of(noteOn(41)), played());
        // The 96th clock after starting is B's tick 0.
        timing.send(clock, -1);
        assertEquals(List.of(noteOn(42)), played());

        timing.send(new ShortMessage(ShortMessage.STOP), -1);
        timing.send(clock, -1);
        assertEquals(List.of(), played());
        timing.send(new ShortMessage(ShortMessage.CONTINUE), -1);
        timing.send(clock, -1);
        // Clocks sent while stopped did not advance play, and it resumes at B's tick 0, so note 42
        // plays again.
        assertEquals(List.of(noteOn(42)), played());

        timing.send(new ShortMessage(ShortMessage.STOP), -1);
        // START after STOP also resumes at B's tick 0 rather than at the phrase's first pattern A.
        timing.send(new ShortMessage(ShortMessage.START), -1);
        timing.send(clock, -1);
        assertEquals(List.of(noteOn(42)), played());
    }
}
