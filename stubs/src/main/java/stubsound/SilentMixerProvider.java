// Stand-in for a sound device, for machines without one: offers the SilentDevice to Java Sound
// (registered in META-INF/services) so that audio lines can be had; the real devices come first.
package stubsound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

    private static final SilentDevice DEVICE = new SilentDevice();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {DEVICE.getMixerInfo()};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (DEVICE.getMixerInfo().equals(info)) {
            return DEVICE;
        }
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }
}
