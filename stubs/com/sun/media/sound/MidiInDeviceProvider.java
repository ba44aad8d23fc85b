/*
 * Stand-in for the machine's MIDI input ports, for machines without MIDI hardware. It lists one
 * port, "Stand-in MIDI clock": once opened, it sends a MIDI timing clock (0xF8) to the receiver of
 * each of its transmitters 48 times a second (24 a quarter note at 120 BPM), as a drum machine's
 * clock output does. It is compiled into target/stubs and patched into java.desktop in place of
 * the JDK's own provider (see README.md).
 */
package com.sun.media.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

public final class MidiInDeviceProvider extends MidiDeviceProvider {
    private static final int CLOCKS_PER_SECOND = 48;
    /**
     * MidiSystem matches infos by identity, so the port keeps this one.
     */
    private static final MidiDevice.Info INFO = new MidiDevice.Info("Stand-in MIDI clock", "chica",
            "Stand-in for a MIDI clock input port", "1.0") {};

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] { INFO };
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        return new ClockDevice();
    }

    private static final class ClockDevice implements MidiDevice {
        private final List<Transmitter> transmitters = new CopyOnWriteArrayList<>();
        private ScheduledExecutorService clock;

        private void sendClock() {
            for (Transmitter transmitter : transmitters) {
                Receiver receiver = transmitter.getReceiver();
                // A failing receiver does not stop the clock for the others, as with a real port.
                try {
                    if (receiver != null) receiver.send(new ShortMessage(ShortMessage.TIMING_CLOCK), -1);
                } catch (InvalidMidiDataException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Info getDeviceInfo() {
            return INFO;
        }

        @Override
        public synchronized void open() {
            if (clock != null) return;
            clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "Stand-in MIDI clock");
                thread.setDaemon(true);
                return thread;
            });
            clock.scheduleAtFixedRate(this::sendClock, 0, 1_000_000 / CLOCKS_PER_SECOND, TimeUnit.MICROSECONDS);
        }

        @Override
        public synchronized void close() {
            if (clock != null) clock.shutdownNow();
            clock = null;
        }

        @Override
        public synchronized boolean isOpen() {
            return clock != null;
        }

        @Override
        public long getMicrosecondPosition() {
            return -1;
        }

        @Override
        public int getMaxReceivers() {
            return 0;
        }

        @Override
        public int getMaxTransmitters() {
            return -1;
        }

        @Override
        public Receiver getReceiver() throws MidiUnavailableException {
            throw new MidiUnavailableException("An input port has no receivers");
        }

        @Override
        public List<Receiver> getReceivers() {
            return List.of();
        }

        @Override
        public Transmitter getTransmitter() {
            Transmitter transmitter = new Transmitter() {
                private volatile Receiver receiver;

                @Override
                public void setReceiver(Receiver receiver) {
                    this.receiver = receiver;
                }

                @Override
                public Receiver getReceiver() {
                    return receiver;
                }

                @Override
                public void close() {
                    transmitters.remove(this);
                }
            };
            transmitters.add(transmitter);
            return transmitter;
        }

        @Override
        public List<Transmitter> getTransmitters() {
            return List.copyOf(transmitters);
        }
    }
}
