package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.mediators.MediaMediator;
import com.torvirex.gnutella.gui.util.PrimeFactory;
import com.torvirex.gnutella.settings.SharingSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a media file into the incomplete folder, telling its status row the size and speed,
 * then converts it with ffmpeg into the file chosen, telling the row how much is converted each
 * second; the row is finished with the file's path. Stopping ends either step and drops the
 * partial files; so does a failure, which also ends the row as a cancel does. A video that needs a
 * sign-in is not fetched: its row opens the sign-in tab instead.
 */
public class DownloadConvertWorker implements Runnable {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)");

    private final StatusDescriptor _Descriptor;
    private final String _URL;
    private final File _Target;
    private final List<String> _Options;
    private final Map<String, String> _Cookies;
    private volatile boolean _ShouldStop = false;
    private Process _Converter;

    /**
     * @param options ffmpeg's output options, such as the codec and bitrate
     */
    public DownloadConvertWorker(StatusDescriptor descriptor, String url, File target, List<String> options, Map<String, String> cookies) {
        _Descriptor = descriptor;
        _URL = url;
        _Target = target;
        _Options = options;
        _Cookies = cookies;
    }

    public void run() {
        File download = new File(SharingSettings.INCOMPLETE_DIRECTORY.getValue(), "T-" + _Descriptor.getRemoteID() + "-" + _Target.getName());
        download.getParentFile().mkdirs();
        MediaMediator media = MediaMediator.instance();
        if (media.isURLFlagged(media.getURLWatch(_Descriptor.getRemoteID())) != null) {
            GUIMediator.safeInvokeLater(new Runnable() {
                public void run() {
                    _Descriptor.flaggedURLPreview();
                }
            });
            return;
        }
        if (!PrimeFactory.getWebFacade().downloadCancelableFile(_URL, download.getPath(), this, _Cookies) || _ShouldStop) {
            download.delete();
            fail();
            return;
        }
        setStatus("STATUS_DESCRIPTOR_CONVERTING");
        try {
            List<String> command = new ArrayList<String>();
            command.add("ffmpeg");
            command.add("-y");
            command.add("-i");
            command.add(download.getPath());
            command.addAll(_Options);
            command.add(_Target.getPath());
            _Target.getAbsoluteFile().getParentFile().mkdirs();
            // Started only while not stopped, so a stop cannot slip in before the converter exists.
            synchronized (this) {
                if (_ShouldStop) {
                    return;
                }
                _Converter = new ProcessBuilder(command).redirectErrorStream(true).start();
            }
            BufferedReader out = new BufferedReader(new InputStreamReader(_Converter.getInputStream(), "UTF-8"));
            int converted = 0;
            long reported = System.currentTimeMillis();
            int sinceReport = 0;
            // ffmpeg ends its progress lines with a carriage return; each gives the time converted.
            for (int c; (c = out.read()) != -1;) {
                StringBuilder line = new StringBuilder();
                for (; c != -1 && c != '\r' && c != '\n'; c = out.read()) {
                    line.append((char) c);
                }
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    int now = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
                    sinceReport += now - converted;
                    converted = now;
                    if (System.currentTimeMillis() - reported >= 1000) {
                        _Descriptor.setTimeConvertedPerSecond(sinceReport);
                        sinceReport = 0;
                        reported = System.currentTimeMillis();
                    }
                }
            }
            if (_Converter.waitFor() != 0 || _ShouldStop) {
                _Target.delete();
                fail();
                return;
            }
        } catch (Exception e) {
            _Target.delete();
            fail();
            return;
        } finally {
            download.delete();
        }
        _Descriptor.setFinalPathname(_Target.getPath());
        setStatus("STATUS_DESCRIPTOR_FINISHED");
    }

    private void setStatus(final String key) {
        GUIMediator.safeInvokeLater(new Runnable() {
            public void run() {
                _Descriptor.setStatus(GUIMediator.getStringResource(key));
            }
        });
    }

    /**
     * Ends the row of a download that failed, not stopped, as a cancel does.
     */
    private void fail() {
        if (!_ShouldStop) {
            MediaMediator.instance().cancelDownloadMP3(_Descriptor);
            GUIMediator.safeInvokeLater(new Runnable() {
                public void run() {
                    _Descriptor.downloadFailed();
                }
            });
        }
    }

    public void reportSize(int size) {
        _Descriptor.setDownloadSize(size);
    }

    public void reportBytesPerSecond(int bytesPerSecond) {
        _Descriptor.setBytesPerSecond(bytesPerSecond);
    }

    public boolean getShouldStop() {
        return _ShouldStop;
    }

    public synchronized void stop() {
        _ShouldStop = true;
        if (_Converter != null) {
            _Converter.destroy();
        }
    }
}
