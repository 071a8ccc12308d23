package free.tube.music.player.cloud.downloader.remote;

import android.media.audiofx.Visualizer;

/**
 * Polls the audio session's output through android.media.audiofx.Visualizer. Type 0 captures
 * the waveform, type 1 the FFT.
 */
public class AudioVisualizer {
    private static final int TYPE_FFT = 1;

    private final int type;
    private Visualizer visualizer;
    private byte[] captureData;
    private int[] formattedData;

    public AudioVisualizer(int type, int captureSize, int audioSessionId) {
        this.type = type;
        try {
            visualizer = new Visualizer(audioSessionId);
            int[] range = Visualizer.getCaptureSizeRange();
            visualizer.setCaptureSize(Math.max(range[0], Math.min(range[1], captureSize)));
            captureData = new byte[visualizer.getCaptureSize()];
        } catch (RuntimeException e) {
            // no capture on this device or session: getFormattedData answers null
            visualizer = null;
        }
    }

    public void start() {
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }
    }

    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    /**
     * The latest capture scaled by num/den: waveform bytes as signed samples (unsigned 8 bit minus
     * 128), FFT as magnitudes of the real/imaginary pairs. Null before any capture.
     */
    public int[] getFormattedData(int num, int den) {
        if (visualizer == null || !visualizer.getEnabled()) {
            return null;
        }
        int status = type == TYPE_FFT ? visualizer.getFft(captureData) : visualizer.getWaveForm(captureData);
        if (status != Visualizer.SUCCESS) {
            return null;
        }
        if (type == TYPE_FFT) {
            int len = captureData.length / 2;
            if (formattedData == null || formattedData.length != len) {
                formattedData = new int[len];
            }
            for (int i = 0; i < len; i++) {
                int re = captureData[2 * i];
                int im = captureData[2 * i + 1];
                formattedData[i] = (int) Math.sqrt(re * re + im * im) * num / den;
            }
        } else {
            int len = captureData.length;
            if (formattedData == null || formattedData.length != len) {
                formattedData = new int[len];
            }
            for (int i = 0; i < len; i++) {
                formattedData[i] = ((captureData[i] & 0xff) - 128) * num / den;
            }
        }
        return formattedData;
    }
}
