// Stand-in for a sound device, for machines without one: a mixer whose output lines (a new one for
// each caller) take PCM sound at its playing speed (a write blocks for as long as the sound lasts,
// and while the line is stopped) and play it nowhere.
package stubsound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * A mixer that also acts as its own source line: getLine hands out a fresh instance, and write
 * blocks while the line is open but stopped, then sleeps for as long as the bytes would play and
 * adds their frames to the position the getters report.
 */
public class SilentDevice implements Mixer, SourceDataLine {

    private static final Mixer.Info INFO = new Mixer.Info("Silent", "stand-in", "A device that plays nothing", "1") { };
    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100, 16, 2, true, false);
    private static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class, DEFAULT_FORMAT);

    private AudioFormat format = DEFAULT_FORMAT;
    private boolean open;
    private boolean running;
    private long frames;

    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {LINE};
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) {
        return info.getLineClass().isAssignableFrom(SourceDataLine.class);
    }

    /**
     * Any Line.Info gives a new line here, even an unsupported one, whereas a Java Sound mixer
     * throws IllegalArgumentException for a line it does not support.
     */
    public Line getLine(Line.Info info) {
        return new SilentDevice();
    }

    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? 1 : 0;
    }

    public Line[] getSourceLines() {
        return open ? new Line[] {this} : new Line[0];
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("no synchronization");
    }

    public void unsynchronize(Line[] lines) {
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public Line.Info getLineInfo() {
        return LINE;
    }

    public synchronized void open(AudioFormat format, int bufferSize) {
        open(format);
    }

    public synchronized void open(AudioFormat format) {
        this.format = format;
        open = true;
        frames = 0;
    }

    public void open() {
        open(DEFAULT_FORMAT);
    }

    public synchronized void close() {
        open = false;
        running = false;
        notifyAll();
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }

    /** Takes the bytes as fast as they would play; waits while the line is stopped. */
    public int write(byte[] b, int off, int len) {
        int frameSize = format.getFrameSize() == AudioSystem.NOT_SPECIFIED ? 4 : format.getFrameSize();
        try {
            synchronized (this) {
                while (open && !running) {
                    wait();
                }
                if (!open) {
                    return 0;
                }
            }
            Thread.sleep((long) (1000L * len / frameSize / format.getFrameRate()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        synchronized (this) {
            frames += len / frameSize;
        }
        return len;
    }

    /**
     * Returns at once, whereas a Java Sound drain blocks until the queued data has played.
     */
    public void drain() {
    }

    public void flush() {
    }

    public synchronized void start() {
        running = true;
        notifyAll();
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isActive() {
        return running;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return (int) format.getFrameRate() * 4;
    }

    public int available() {
        return getBufferSize();
    }

    public synchronized int getFramePosition() {
        return (int) frames;
    }

    public synchronized long getLongFramePosition() {
        return frames;
    }

    public synchronized long getMicrosecondPosition() {
        return (long) (frames * 1000000L / format.getFrameRate());
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }
}
